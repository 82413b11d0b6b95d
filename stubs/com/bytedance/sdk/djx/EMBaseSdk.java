// Stand-in for the ByteDance drama/novel content SDK base (not served by any registry here): holds the
// started state shared by DJXSdk and NovSdk, checks the settings asset, and loads the one catalogue file
// (content-sdk-catalogue.json in stubs/) that both services serve.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.bytedance.sdk.djx.model.DJXError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Scanner;

public class EMBaseSdk {

    /** Result of a start: success, a message, and the error when it failed. */
    public interface StartListener {
        void onStartComplete(boolean success, String msg, DJXError error);
    }

    static volatile boolean started;
    private static JSONObject catalogue;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isStartSuccess() {
        return started;
    }

    /**
     * Reads the settings asset (it must hold a JSON object) and the catalogue, then reports on the
     * main thread. Returns whether the start succeeded.
     */
    public static boolean start(Context context, String settingFile, StartListener listener) {
        String error = null;
        if (context == null) {
            error = "init was not called";
        } else {
            try (InputStream in = context.getAssets().open(settingFile)) {
                new JSONObject(read(in));
                catalogue();
            } catch (Exception e) {
                error = "bad settings or catalogue: " + e;
            }
        }
        boolean ok = error == null;
        if (ok) {
            started = true;
        }
        String msg = ok ? "" : error;
        MAIN.post(() -> listener.onStartComplete(ok, msg, ok ? null : new DJXError(-1, msg)));
        return ok;
    }

    public static synchronized JSONObject catalogue() throws Exception {
        if (catalogue == null) {
            try (InputStream in = EMBaseSdk.class.getResourceAsStream("/content-sdk-catalogue.json")) {
                catalogue = new JSONObject(read(in));
            }
        }
        return catalogue;
    }

    /** A cover image for a catalogue colour: a small solid PNG as a data URI (Glide loads those). */
    public static String cover(String color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor(color));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
