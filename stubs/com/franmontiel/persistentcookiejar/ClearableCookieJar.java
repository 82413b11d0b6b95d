// Stand-in for PersistentCookieJar (JitPack only, not served here): the cookie-jar type NetworkClients keeps.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
