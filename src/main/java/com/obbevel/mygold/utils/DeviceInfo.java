/*
 * Keeps device identity in a multi-process MMKV store under fixed keys (generated device id, OAID,
 * user agent, teen-mode password and flags), while system values such as Android ID, IMEI,
 * carrier, network type and version name are read fresh each time, with null or a failure turned
 * into an empty string. collect gathers these, the UuidManager ids and the Build fields into one
 * map. Several methods are aliases that return the same value as another.
 */
package com.obbevel.mygold.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obbevel.mygold.Application;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.UUID;

/**
 * Device identity and settings kept for this device: ids, channel, user agent, OAID, the teen-mode
 * password, and the device fields sent with every API request (collect).
 */
public class DeviceInfo {
    /** The channel this build is published on. */
    public static final String CHANNEL = "huawei";

    /**
     * Opens the default store in multi-process mode on each call, so the app's processes share the
     * same keys.
     */
    public static MMKV kv() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }

    public static String getChannel(Context context) {
        // The context is ignored; the fixed channel is always returned.
        return CHANNEL;
    }

    /** A random id made on first use and kept, so it stays the same across starts. */
    public static String getDeviceId(Context context) {
        String id = kv().getString("device_id", "");
        // Covers both a missing key and a stored empty string; the new id is a UUID with its
        // hyphens removed, 32 hex characters.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            kv().putString("device_id", id);
        }
        return id;
    }

    public static String getPublisherDid(Context context) {
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty string, so collect never puts null here.
        return id == null ? "" : id;
    }

    /** Empty where the system does not give the IMEI to apps (no permission, Android 10 on). */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaid(Context context) {
        return kv().getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        kv().putString("oaid", oaid);
    }

    public static void setUserAgent(String ua) {
        kv().putString("ua", ua);
    }

    public static int getHotListFlag(Context context) {
        return kv().getInt("hot_list_flag", 0);
    }

    public static boolean isAdbEnabled() {
        try {
            // Reads the global ADB setting through the application object; an absent setting
            // counts as 0 (off), and a failed read returns false.
            return Settings.Global.getInt(Application.get().getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String newSessionId() {
        // A new random id on every call, 32 hex characters; newSession and generateSession return
        // the same kind of value.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newSession() {
        return newSessionId();
    }

    public static String generateSession() {
        return newSessionId();
    }

    public static String getNonagePassword() {
        return kv().getString("nonage_password", "");
    }

    public static void setNonagePassword(String password) {
        kv().putString("nonage_password", password);
    }

    public static void setNonageUnlocked(boolean unlocked) {
        kv().putBoolean("nonage_unlocked", unlocked);
    }

    /**
     * The device fields for the request headers. uuid2 is the key that the device fields are
     * encrypted with.
     */
    public static HashMap<String, String> collect(Context context) {
        HashMap<String, String> info = new HashMap<>();
        // uuid and uuid2 come from UuidManager, not from the device id kept in this class.
        info.put("uuid", UuidManager.getInstance().getUuid());
        info.put("uuid2", UuidManager.getInstance().getUuid2());
        info.put("os", "android");
        info.put("osv", Build.VERSION.RELEASE);
        info.put("ver", versionName(context));
        info.put("device", Build.DEVICE);
        info.put("id", getDeviceId(context));
        // gtcid, gycuid, ua and clickId are read straight from the store, and each is an empty
        // string until a value is saved under its key.
        info.put("gtcid", kv().getString("gtcid", ""));
        info.put("gycuid", kv().getString("gycuid", ""));
        info.put("mode", Build.MODEL);
        info.put("manu", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);
        info.put("carrier", carrier(context));
        info.put("channel", getChannel(context));
        info.put("net", network(context));
        // imsi and mac are always sent as empty strings.
        info.put("imsi", "");
        info.put("mac", "");
        info.put("oaid", getOaid(context));
        info.put("ua", kv().getString("ua", ""));
        info.put("imei", getImei(context));
        info.put("clickId", kv().getString("clickId", ""));
        return info;
    }

    public static String versionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName is sent as an empty string, as is a failed package lookup.
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String carrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string when there is no telephony service or no operator name.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    @SuppressLint("MissingPermission")
    public static String network(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives an empty string.
            if (ni == null || !ni.isConnected()) {
                return "";
            }
            // Any connected type other than Wi-Fi, Ethernet included, is reported as mobile.
            return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }
}
