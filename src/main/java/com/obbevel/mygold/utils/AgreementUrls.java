package com.obbevel.mygold.utils;

/**
 * Addresses of the agreement pages, on the app's own server.
 */
public class AgreementUrls {
    public static String getVipAgreementUrl() {
        return NetworkClients.getApiRetrofit().baseUrl().resolve("/pages/vip-agreement").toString();
    }
}
