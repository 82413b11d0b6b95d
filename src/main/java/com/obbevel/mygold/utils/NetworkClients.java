/*
 * Builds and holds the app's shared HTTP stack in static fields, which stay null until
 * init(context) runs. The API client runs AuthHeaderInterceptor, which adds the token, a JSON
 * trace header and a DES-encrypted Session cookie of device fields, and reacts to 401. It then
 * runs ResponseBodyInterceptor, which scans responses for server events, and its Retrofit delivers
 * callbacks on the main thread. A second client with a persistent cookie jar backs a Retrofit
 * aimed at localhost. The remaining methods help with request bodies and DES.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.util.Base64;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.obbevel.mygold.service.AppServer;

import org.greenrobot.eventbus.EventBus;
import converter.ApiConverterFactory;
import com.obbevel.mygold.event.LogoutEvent;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class NetworkClients {
    /**
     * Persisted through SharedPreferences, so cookies outlive the process.
     */
    public static ClearableCookieJar cookieJar;
    public static OkHttpClient cookieClient;

    //API客户端
    public static Retrofit apiRetrofit;
    public static Retrofit localRetrofit;
    public static OkHttpClient apiClient;

    public static OkHttpClient getCookieClient() {
        return cookieClient;
    }

    public static OkHttpClient getApiClient() {
        return apiClient;
    }


    public static Retrofit getLocalRetrofit() {
        return localRetrofit;
    }

    public static Retrofit getApiRetrofit() {
        return apiRetrofit;
    }

    /**
     * Returns the same API Retrofit as getApiRetrofit.
     */
    public static Retrofit getInstance() {
        return apiRetrofit;
    }


    /**
     * Checks the key before the data, so a bad key throws even for null data. Null data returns
     * null. Any cipher failure returns "", while real ciphertext is never empty.
     */
    public static String encryptDes(String key, String data) {
        // key 不能小于8位
        if (key == null || key.length() < 8) {
            throw new RuntimeException("key不能小于8位");
        }

        if (data == null) {
            return null;
        }
        try {
            // DESKeySpec uses only the first 8 bytes of the key's UTF-8 form, so any further
            // characters do not affect the result.
            Key deskey = makeDesKey(key);
            // 使用DES算法，CBC工作模式，PKCS5Padding填充方式
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
            byte[] results = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP and NO_PADDING leave out line breaks and trailing '=' characters, so the
            // receiver must accept unpadded Base64.
            return Base64.encodeToString(results, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the body into memory once. contentLength is then exact, and the body can be written
     * again any number of times.
     */
    public static RequestBody bufferBody(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A snapshot is written instead of reading the buffer, so the buffer is not
                // drained and later writes send the same bytes.
                sink.write(buffer.snapshot());
            }
        };
    }

    public static Key makeDesKey(String key) throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        return secretKeyFactory.generateSecret(desKeySpec);

    }

    public static final class AuthHeaderInterceptor implements Interceptor {
        public Context context;

        public AuthHeaderInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Gson gson = new Gson();
            final HashMap info = DeviceInfo.collect(context);
            String key = (String) info.get("uuid2");
            // 设备字段从明文头中清空，改为加密后放进Cookie
            String[] entries = {"device", "id", "gtcid", "gycuid", "mode", "manu", "brand", "carrier", "channel", "net", "imsi", "mac", "oaid", "ua", "imei", "clickId"};
            final HashMap encName = new HashMap();
            // Each listed field's value moves into encName and is replaced by "" in info. The
            // trace header keeps the field names with empty values, while the real values travel
            // only in the encrypted cookie.
            for (String entry : entries) {
                String value = (String) info.get(entry);
                info.put(entry, "");
                encName.put(entry, value);
            }
            // The DES key is uuid2 reversed. The ciphertext is URL-encoded because Base64 can
            // contain '+' and '/'. header() replaces any earlier header of the same name,
            // including a Cookie already on the request.
            Request.Builder builder = request.newBuilder().header("x-mygold-auth", AppServer.getToken())
                    .header("x-mygold-trace", gson.toJson(info))
                    .header("Cookie", "Session=" + URLEncoder.encode(encryptDes(new StringBuilder(key).reverse().toString(), gson.toJson(encName)), "utf-8"));
            Response response = chain.proceed(builder.build());
            // A 401 while logged in clears the token, reports it and posts LogoutEvent, but the
            // 401 response is still returned to the caller unchanged.
            if (response.code() == 401 && new AppServer().hasBaseLogged()) {
                //重置对象
                AppServer.setToken("");
                Reporter.report("Network", "", 0, 0, "error", "401", null);

                EventBus.getDefault().post(new LogoutEvent());
            }
            return response;
        }
    }

    public static void init(Context context) {
        OkHttpClient.Builder apiClientBuilder = new OkHttpClient.Builder();
        apiClientBuilder.connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS);

        // Application interceptors run in order, so the auth interceptor sees the original request
        // and gets the response after ResponseBodyInterceptor has scanned it.
        apiClientBuilder.addInterceptor(new AuthHeaderInterceptor(context)).addInterceptor(new ResponseBodyInterceptor());

        apiClient = apiClientBuilder.build();
        apiRetrofit = new Retrofit.Builder()
                .client(apiClient)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .baseUrl(System.getProperty("api.baseUrl", "https://api.appserver.example/"))
                .addConverterFactory(ApiConverterFactory.create()).build();

        OkHttpClient.Builder cookieClientBuilder = new OkHttpClient.Builder();
        cookieClientBuilder.connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS);

        // 请求体和Cookie只在调试日志开启时输出
        if (AppLog.isEnabled()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            cookieClientBuilder.addInterceptor(httpLoggingInterceptor);
        }
        cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
        cookieClientBuilder
                .cookieJar(cookieJar);


        cookieClient = cookieClientBuilder.build();

        localRetrofit = new Retrofit.Builder()
                .client(cookieClient)
                .baseUrl("http://localhost")
                .addConverterFactory(ApiConverterFactory.create()).build();
    }

    /**
     * Compresses the body as it is written. A length of -1 makes OkHttp send it chunked, and no
     * Content-Encoding header is added here, so callers must set gzip themselves.
     */
    public static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream and writes its trailer; without it the receiver
                // gets a truncated body.
                gzipSink.close();
            }
        };
    }
}
