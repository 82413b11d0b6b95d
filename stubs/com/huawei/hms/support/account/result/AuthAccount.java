// Stand-in for Huawei account sign-in (not served by any registry here): a signed-in account, which the stand-in
// never produces; the app sends its authorization code to its server.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
