// Stand-in for the Ali device-security SDK net.security.device (not served by any registry here): a session answer,
// its code (10000 = success) and the device token.
package net.security.device.api;

public class SecuritySession {
    public final int code;
    public final String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
