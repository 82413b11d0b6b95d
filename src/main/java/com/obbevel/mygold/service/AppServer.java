package com.obbevel.mygold.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.UploadVideoActivity;
import com.obbevel.mygold.event.InitOtherAdSdkEvent;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.DramaSdkManager;
import com.tencent.mmkv.MMKV;

import media.PictureSelectorHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

import ads.AdSdkInitializer;

import com.obbevel.mygold.event.ConfigGotEvent;

import com.obbevel.mygold.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppServer {
    public interface InitConfigListener {
        void handleConfig(AppServerBackend.Config config);
    }

    public static AppServerBackend.Config getCachedConfig() {
        return config;
    }

    public static void setCachedConfig(AppServerBackend.Config config) {
        AppServer.config = config;
    }

    private static AppServerBackend.Config config = null;


    public static void setConfigHasComplete(boolean configHasComplete) {
        AppServer.configHasComplete = configHasComplete;
    }

    private static boolean configHasComplete = false;

    private static LinkedList<Runnable> waitingList = new LinkedList<>();

    public static boolean isTinyVersion() {
        return app.getPackageName().equals("com.obbevel.mygold.tiny");
    }

    public static boolean isNogoldVersion() {
        return app.getPackageName().equals("com.obbevel.mygold.tiny");

    }

    public static boolean isDuoduoVersion() {
        return false;

    }

    public static boolean isDuoBaoQunVersion() {
        return app.getPackageName().equals("com.obbevel.duobao");
    }


    static boolean bComDialogShow = false;

    private static Application app;

    public static boolean isCommentDialogShowing() {
        return bComDialogShow;
    }

    public static void setCommentDialog(boolean bComDialog) {
        bComDialogShow = bComDialog;
    }

    public static Application getApp() {
        return app;
    }

    public static void setApp(Application app) {
        AppServer.app = app;
    }

    static final String configKey = "appConfig27com.obbevel.miaokan";

    public static boolean hasBaseLogged() {
        return !Strings.isNullOrEmpty(getToken());
    }

    public static AppServerBackend.Config getConfig(Context context) {
        AppServerBackend.Config cfg = getConfigImpl(context);
        cfg.configHasComplete = configHasComplete;

        boolean privacyShowed = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("privacy_showed", 0) == 1;
        if (privacyShowed) {
            cfg.silentDownload = false;
            cfg.enableOneway = false;
            cfg.enableLive = false;
            cfg.enableYuemeng = false;
        }

        return cfg;
    }


    public static AppServerBackend.Config getConfigImpl(Context context) {
        if (config != null)
            return config;

        String oldValue = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString(configKey, null);
        if (oldValue != null) {
            try {
                config = new Gson().fromJson(oldValue, AppServerBackend.Config.class);
                return config;
            } catch (JsonSyntaxException e) {
                //ignore
            }
        }

        // No cached config yet: fall back to built-in defaults
        config = new AppServerBackend.Config();
        config.uid = "0";
        config.feedAdIntervalCount = 4;
        config.feedAdIntervalTime = 60;
        config.enableShanhu = true;
        config.ttSplashAd = "";
        config.pushid = "";
        config.tabsV2 = new ArrayList<>();
        config.loginWithDevice = false;
        if (TextUtils.equals("com.obbevel.miaokan", "com.obbevel.duoduo")
                || TextUtils.equals("com.obbevel.miaokan", "com.obbevel.duobao")
                || TextUtils.equals("com.obbevel.miaokan", "com.obbevel.mychat")
        ) {
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("大额红包群", "roomTab", true, false));
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("我的", "chatmy"));
        } else {
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("短剧", "dramaV4", true, false));
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("推荐", "dramaFeedV4"));
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("观看记录", "historyDrama"));
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("任务赚钱", "home", false, true));
            config.tabsV2.add(new AppServerBackend.Config.ItemV2("我的", "my_vip", false, true));
        }

        config.mRewardAd = "REWARD_AD_ID_PLACEHOLDER";
        config.toponMap = new HashMap<>();
        config.toponMap.put("days", "0");
        config.toponMap.put("enableGdt", "1");
        config.wxIds = new LinkedList<AppServerBackend.Config.WxItem>();
        AppServerBackend.Config.WxItem wxItem = new AppServerBackend.Config.WxItem();
        wxItem.id = "WX_APP_ID_PLACEHOLDER";
        wxItem.pkg = "com.tencent.mobileqq";
        config.wxIds.add(wxItem);
        config.mSplashAd = "";
        config.secondSplashCode = "";
        return config;
    }

    public static void setUid(String uid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("auth_uid", uid).commit();
    }

    public static String getUid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("auth_uid", "");
    }


    public static void setToken(String token) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("auth_token", token).commit();
        updatePushTokenToServer();
    }


    public static String getToken() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("auth_token", "");
    }


    public static void setPush(boolean enabled) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("auth_push", enabled).commit();
    }

    public static boolean getPush() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("auth_push", false);
    }

    public static void setPushID(String pushID) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("pushid", pushID).commit();
    }

    public static String getPushID() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("pushid", "");
    }

    public void updateGycuid(String cuid) {
        if (!hasBaseLogged())
            return;
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("gycuid", cuid);
        NetworkClients.getApiRetrofit().create(AppServerBackend.class)
                .updateGycuid(new AppServerBackend.Request(cuid))
                .enqueue(new Callback<AppServerBackend.Response>() {
                    @Override
                    public void onResponse(Call<AppServerBackend.Response> call, Response<AppServerBackend.Response> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            AppLog.e("updateGycuid failed 1,%s", response.message());
                            return;
                        }

                        AppLog.d("updateGycuid ok", response.message());
                    }

                    @Override
                    public void onFailure(Call<AppServerBackend.Response> call, Throwable t) {
                        AppLog.e(t, "updateGycuid failed 2");
                        return;
                    }
                });
    }

    public static String getGtcid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("gtuid", "");
    }


    public static String getGycuid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("gycuid", "");
    }


    public void updateGtuid(String cuid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("gtuid", cuid);
        if (!hasBaseLogged())
            return;

        updatePushTokenToServer();
    }

    private static void updatePushTokenToServer() {
        String cuid = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("gtuid", null);
        if (cuid == null)
            return;

        NetworkClients.getApiRetrofit().create(PushServiceBackend.class)
                .updatePushToken(new PushServiceBackend.UpdatePushTokenRequest(cuid))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            AppLog.e("updatePushToken failed 1, %s", response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        AppLog.e(t, "updatePushToken failed 2");
                        return;
                    }
                });
    }

    private static void handleWaitingList() {
        for (; ; ) {
            Runnable r = waitingList.poll();
            if (r == null)
                break;
            r.run();
        }
    }

    public void waitLoginThen(Runnable run) {
        if (hasBaseLogged()) {
            run.run();
        } else {
            waitingList.push(run);
        }
    }

    public static String adChannelId;
    public static boolean forceRelogin;
    private static String kouLingKey;

    private static String convertByteToHex(byte[] byData) {
        StringBuilder sBuilder = new StringBuilder();

        for (int i = 0; i < byData.length; i++) {
            sBuilder.append(Integer.toString((byData[i] & 0xFF) + 0x100, 16)
                    .substring(1));
        }

        return sBuilder.toString();
    }

    public static String md5(String in) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            return convertByteToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
    public static String encryptData(byte[] plain, PublicKey pubKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] encrypted = cipher.doFinal(plain);
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static PublicKey loadPublicKey(String key) throws GeneralSecurityException {
        byte[] keyBytes = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(spec);
    }
    public static String getBaiduCpuWebUrl(Context activity, String url) {
        String im = DeviceInfo.getImei(activity);
        String imMd5 = md5(im);
        String aid = DeviceInfo.getAndroidId(activity);
        try {
            PublicKey key = loadPublicKey("" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "");
            im = encryptData(im.getBytes(),key);
            im = Uri.encode(im);
            imMd5 = encryptData(imMd5.getBytes(),key);
            imMd5 = Uri.encode(imMd5);
            aid = encryptData(aid.getBytes(),key);
            aid = Uri.encode(aid);
        } catch (GeneralSecurityException e) {
            //ignore
        }
        return url + "&im=" + im + "&imMd5=" + imMd5 + "&aid=" + aid;
    }

    public static String getJson(Context mContext, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    mContext.getAssets().open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static void initConfig() {
        if (initCalled)
            return;
        initCalled = true;
        new Handler().postDelayed(AppServer::postConfigMessage, 5000);

        NetworkClients.getApiRetrofit().create(AppServerBackend.class)
                .getConfig()
                .enqueue(new Callback<AppServerBackend.Config>() {
                    @Override
                    public void onResponse(Call<AppServerBackend.Config> call, Response<AppServerBackend.Config> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            AppLog.e("initConfig failed %s", response.message());
                            postConfigMessage();
                            return;
                        }

                        setConfigHasComplete(true);
                        setCachedConfig(response.body());
                        if (getCachedConfig() != null && getCachedConfig().mInfo != null && getCachedConfig().mInfo.containsKey("channelId")) {
                            adChannelId = getCachedConfig().mInfo.get("channelId");
                            Application.get().setChannel(adChannelId);
                        }

                        if ("0".equals(getCachedConfig().uid))
                            getCachedConfig().uid = "";

                        if (!Strings.isNullOrEmpty(response.body().wxOpenId)) {
                            Map<String, String> info = new HashMap<>();
                            info.put("wxopenid", response.body().wxOpenId);
                            GlobalSetting.setExtraUserData(info);
                        }

                        setUid(getCachedConfig().uid);

                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString(configKey, new Gson().toJson(getCachedConfig())).commit();
                        try {
                            String gttag = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("gttag", "");
                            String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date());
                            if (!gttag.equals(today)) {
                                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("gttag", today);
                            }
                        } catch (Exception e) {
                            //ignore
                        }

                        GlobalSetting.setChannel(getCachedConfig().chnInt);
                        Application.get().initSDKs();
                        if (getCachedConfig().noad != 1) {
                            Application.get().initOtherAdSdk();
                            EventBus.getDefault().postSticky(new InitOtherAdSdkEvent());
                        }
                        postConfigMessage();
                    }

                    @Override
                    public void onFailure(Call<AppServerBackend.Config> call, Throwable t) {
                        AppLog.e("initConfig failed %s", t.getMessage());
                        postConfigMessage();
                    }
                });
        NetworkClients.getApiRetrofit().create(AppServerBackend.class)
                .getConfigIpv4()
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
    }

    static boolean initCalled = false;
    static boolean handled = false;

    public static void postConfigMessage() {
        if (!handled) {
            handled = true;
            AppServerBackend.Config cfg = getConfig(app);
            Reporter.report("Application", "", 0L, TimeUtils.currentTimeMillis(), "initConfig", "", ImmutableMap.of("config", new Gson().toJson(cfg)));
            Map<String, Object> payload = cfg.toponMap;
            if (TTAdSdk.isSdkReady()) {
                if (TTAdSdk.getMediationManager() != null) {
                    TTAdSdk.getMediationManager().setUserInfoForSegment(AdSdkInitializer.createUserInfo(cfg.mInfo));
                }
            }
            EventBus.getDefault().postSticky(new ConfigGotEvent());

        }
    }

    public static void selectVideoToUpload(Activity activity) {
        PictureSelectorHelper.selectVideo(activity, 1, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result.isEmpty())
                    return;
                LocalMedia media = result.get(0);
                String path = media.getPath();
                long duration = media.getDuration();
                Intent intent = new Intent(activity, UploadVideoActivity.class);
                intent.putExtra("video", path);
                intent.putExtra("duration", duration);
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void setKouLingKey(Context context,String key) {
        kouLingKey = key;
        if (!Strings.isNullOrEmpty(key)) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(key, key));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static String getKouLingKey() {
        return kouLingKey;
    }

    public static void getTabList(ResultCallback<ArrayList<AppServerBackend.Config.ItemV2>> arrayListResultCallBack) {
        NetworkClients.getApiRetrofit().create(AppServerBackend.class)
                .getConfig()
                .enqueue(new Callback<AppServerBackend.Config>() {
                    @Override
                    public void onResponse(Call<AppServerBackend.Config> call, Response<AppServerBackend.Config> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            arrayListResultCallBack.onResult(response.body().tabsV2);
                        } else if (arrayListResultCallBack != null) {
                            arrayListResultCallBack.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppServerBackend.Config> call, Throwable t) {
                        if (arrayListResultCallBack != null)
                            arrayListResultCallBack.onResult(null);
                    }
                });
    }

    /**
     * Logs in with this device: the token and uid go where hasBaseLogged, getUid and the auth header read them, then
     * LoginEvent tells the screens.
     */
    public static void loginWithDevice(ResultCallback<UsersServiceBackend.LoginResponse> callback) {
        NetworkClients.getApiRetrofit().create(UsersServiceBackend.class).loginWithDevice()
                .enqueue(new Callback<UsersServiceBackend.LoginResponse>() {
                    @Override
                    public void onResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
                        UsersServiceBackend.LoginResponse body = response.body();
                        boolean ok = response.isSuccessful() && body != null && body.success && !Strings.isNullOrEmpty(body.token);
                        if (ok) {
                            setUid(body.uid);
                            setToken(body.token);
                            // the drama SDK's user follows the app's (its router's login callback waits for this)
                            DramaSdkManager.login2();
                            // what waitLoginThen queued before the login runs now
                            handleWaitingList();
                        }
                        EventBus.getDefault().post(new com.obbevel.mygold.event.LoginEvent(ok, body));
                        if (callback != null)
                            callback.onResult(ok ? body : null);
                    }

                    @Override
                    public void onFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable t) {
                        AppLog.e(t, "loginWithDevice failed");
                        EventBus.getDefault().post(new com.obbevel.mygold.event.LoginEvent(false, null));
                        if (callback != null)
                            callback.onResult(null);
                    }
                });
    }

    public static void updateAdConfig() {
        String json ;
        JSONArray dataArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "union_ad_channel");
            jsonObject.put("value", adChannelId);
        } catch (JSONException ignored) {
        }
        dataArray.put(jsonObject);
        json = dataArray.toString();
        if (!TextUtils.isEmpty(json)) {
            TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(json).build());
        }
    }
}
