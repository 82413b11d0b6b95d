package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbevel.mygold.utils.NetworkClients;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * The start command's host: runs the app under Robolectric from the manifest's launcher, keeps its
 * looper going, prints the current screen and takes commands from standard input:
 * click &lt;id|text&gt;, type &lt;id&gt; &lt;text&gt;, back, wait &lt;ms&gt;, shot &lt;file.png&gt;, quit.
 * Not a test (surefire does not pick it up); README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The open screens that were started for a result. */
    private final List<Activity> forResult = new ArrayList<>();

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // as on a device, the app's Retrofit answers arrive on the main thread
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder()
                .callbackExecutor(ContextCompat.getMainExecutor(RuntimeEnvironment.getApplication())).build();
        open(new Intent(Intent.ACTION_MAIN).setClassName("com.obbevel.miaokan", SplashActivity.class.getName()));
        settle(1500);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(" ", 3);
            String command = parts[0];
            if (command.equals("quit")) {
                break;
            } else if (command.equals("click") && parts.length > 1) {
                View view = find(line.substring(6).trim());
                if (view == null) {
                    System.out.println("no such view: " + line.substring(6).trim());
                } else {
                    view.performClick();
                }
            } else if (command.equals("type") && parts.length > 2) {
                View view = find(parts[1]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts[2]);
                } else {
                    System.out.println("no text field: " + parts[1]);
                }
            } else if (command.equals("back")) {
                // as the device's back key: screens that handle the key (MainActivityV2) see it
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (command.equals("wait") && parts.length > 1) {
                settle(Long.parseLong(parts[1]));
            } else if (command.equals("shot") && parts.length > 1) {
                View root = top().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(parts[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + parts[1]);
            } else {
                System.out.println("commands: click <id|text>, type <id> <text>, back, wait <ms>, shot <file.png>, quit");
            }
            settle(300);
            print();
        }
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        stack.add(controller);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the looper for the given time, opening started activities and closing finished ones. */
    private void settle(long millis) {
        long step = 100;
        for (long spent = 0; spent <= millis; spent += step) {
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null) {
                    open(next.intent);
                    if (next.requestCode >= 0) {
                        forResult.add(top());
                    }
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity done = stack.remove(i).pause().stop().destroy().get();
                    // as on a device, a screen started for a result hands it to the screen below when it closes
                    if (forResult.remove(done) && i > 0) {
                        Shadows.shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                                Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
                    }
                }
            }
            if (stack.isEmpty()) {
                return;
            }
        }
        ShadowLooper.idleMainLooper(Duration.ZERO.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private View find(String key) {
        View root = top().getWindow().getDecorView();
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        return findText(root, key);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable != null && clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== no screen (the app closed)");
            return;
        }
        Activity activity = top();
        System.out.println("== " + activity.getClass().getName());
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        System.out.print(out);
        System.out.println("==");
        System.out.flush();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (view.isClickable() && (id != null || !text.isEmpty())) {
            out.append("[click] ").append(id != null ? id : "").append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
        } else if (!text.isEmpty()) {
            out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
