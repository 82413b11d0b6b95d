/*
 * Replaces the internal service object of a WifiManager with a dynamic proxy. While the hook is
 * enabled, getConnectionInfo returns a WifiInfo with an empty MAC address and BSSID and an RSSI of
 * 0, which is built once and cached. All other calls, and all calls while the hook is disabled, go
 * to the real service. disableHook() only clears the flag, so the proxy stays in place and
 * forwards calls.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiMacHook {

    public static boolean hookEnabled = false;

    public static WifiInfo cachedWifiInfo;

    public static WifiInfo getCachedWifiInfo() {
        return cachedWifiInfo;
    }

    public static void setCachedWifiInfo(WifiInfo wi) {
        cachedWifiInfo = wi;
    }

    public static boolean isHookEnabled() {
        return hookEnabled;
    }

    public static void disableHook() {
        WifiMacHook.hookEnabled = false;
    }

    public static void hookWifiManager(String tag, Context context) {
        // The flag is set before trying, so it stays true even if installing the proxy fails.
        hookEnabled = true;

        try {

            Class[] classes = new Class[1];
            classes[0] = Class.forName("android.net.wifi.IWifiManager");

            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);


            WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            // Only the WifiManager obtained from this context has its service field replaced.
            Object service = field.get(wifiManager);

            Object reObj = Proxy.newProxyInstance(classes[0].getClassLoader(), classes,
                    new WifiInfoInvocationHandler(tag, "getConnectionInfo", service));

            field.set(wifiManager, reObj);

            AppLog.info(tag, "wifiManager hook success");

        } catch (Exception e) {
            AppLog.error(tag, "printStackTrace:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static class WifiInfoInvocationHandler implements InvocationHandler {

        public final String targetMethodName;

        public final String logTag;

        public Object originalService;

        public WifiInfoInvocationHandler(String logTag, String targetMethodName, Object originalService) {

            this.originalService = originalService;
            this.targetMethodName = targetMethodName;
            this.logTag = logTag;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // A call is faked only when both the method name matches and the flag is on.
            if (targetMethodName.equals(method.getName()) && isHookEnabled()) {

                WifiInfo wifiInfo = null;

                // The cached object is returned from then on, even after the hook is disabled and
                // enabled again.
                if (getCachedWifiInfo() != null) {
                    return getCachedWifiInfo();
                }

                try {
                    // If any step fails, nothing is cached and the call returns null or a partly
                    // filled object; the next call tries again.
                    wifiInfo = WifiInfo.class.newInstance();
                    Field macField = WifiInfo.class.getDeclaredField("mMacAddress");
                    macField.setAccessible(true);
                    macField.set(wifiInfo, "");

                    Field bssidField = WifiInfo.class.getDeclaredField("mBSSID");
                    bssidField.setAccessible(true);
                    bssidField.set(wifiInfo, "");

                    Field rssiField = WifiInfo.class.getDeclaredField("mRssi");
                    rssiField.setAccessible(true);
                    rssiField.set(wifiInfo, 0);

                    setCachedWifiInfo(wifiInfo);

                    AppLog.debug(logTag, "wifiInfo:" + wifiInfo);

                } catch (Exception e) {
                    AppLog.error(logTag, "WifiInfo error:" + e.getMessage());
                }

                return wifiInfo;
            }

            try {
                return method.invoke(originalService, args);
            } catch (InvocationTargetException e) {
                // The service's own exception is unwrapped so that callers see what the real call
                // would throw.
                throw e.getCause();
            }
        }
    }
}
