// Stand-in for Huawei's GRS (not served by any registry here): the app's brand, which names the assets folder of
// brand-specific files; no brand is set here, so files are read from the assets root.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** The brand followed by separator, or "" when there is no brand. */
    public String getBrand(String separator) {
        return "";
    }
}
