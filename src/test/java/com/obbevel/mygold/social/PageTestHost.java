package com.obbevel.mygold.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ApiServer;

/**
 * What the page tests share: the server replacement in-process, the app's device login, a page hosted in an
 * activity as the tab host adds it, and a second account acting through plain HTTP.
 */
final class PageTestHost {
    static ApiServer server;
    static String baseUrl;

    /** A fresh server for each test, and the app's client pointed at it. */
    static void setUp() throws Exception {
        server = new ApiServer();
        baseUrl = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("api.baseUrl", baseUrl);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        NetworkClients.init(RuntimeEnvironment.getApplication());
        // as on a device, the pages get Retrofit's answers on the main thread
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder()
                .callbackExecutor(ContextCompat.getMainExecutor(RuntimeEnvironment.getApplication())).build();
        AppServer.setToken("");
        AppServer.setUid("");
    }

    /** Runs the main looper, with its clock, until done holds (30 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static UsersServiceBackend.LoginResponse login() throws InterruptedException {
        AtomicReference<UsersServiceBackend.LoginResponse> result = new AtomicReference<>();
        AppServer.loginWithDevice(result::set);
        waitFor(() -> result.get() != null && AppServer.hasBaseLogged());
        return result.get();
    }

    static <T extends BaseFragment> T host(T fragment, String type) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment.setType(type);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, type).commitNow();
        return fragment;
    }

    /** Another user, made and acting on the server without the app: returns its token. */
    static String otherUser() throws Exception {
        JsonObject res = JsonParser.parseString(post("users/login-with-device", "")).getAsJsonObject();
        return res.get("token").getAsString();
    }

    static String post(String path, String token) throws Exception {
        Request request = new Request.Builder().url(baseUrl + path).header("x-mygold-auth", token)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    static String get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
