// Stand-in for the Tencent GDT ad SDK (not served by any registry here): global settings the app
// sets from its server config; the stand-in keeps them.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, String> extraUserData = new HashMap<>();
    private static int channel;

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData.clear();
        if (data != null) extraUserData.putAll(data);
    }

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }

    public static void setChannel(int ch) {
        channel = ch;
    }

    public static int getChannel() {
        return channel;
    }
}
