/*
 * Lets a caller hand a URL to any implementation that loads it.
 */
package com.obbevel.mygold;

public interface UrlLoader {
    void loadUrl(String url);
}
