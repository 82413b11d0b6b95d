package com.obbevel.mygold;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import be.CalendarWriterTest;
import server.ApiServer;

/**
 * The start command's host: runs the app under Robolectric from the manifest's launcher, keeps its
 * looper going, prints the current screen (the activity, then each dialog or popup shown over it, and a new
 * toast) and takes commands from standard input, which go to the topmost window first: click &lt;id|text&gt;,
 * type &lt;id&gt; &lt;text&gt;, back, drag &lt;id|text&gt; &lt;dx&gt; &lt;dy&gt; (a finger's drag by dx, dy pixels),
 * steps &lt;n&gt; (n steps walked, reported by the step counter), wait &lt;ms&gt;, shot &lt;file.png&gt;, quit.
 * As on a phone, the services the app binds are created and bound, and there is a step counter; a screen
 * opened over another pauses and stops it, and closing it restarts and resumes the one below; a runtime permission
 * request is answered as a user tapping 允许 does (the storage permissions are refused); the calendar provider and
 * WeChat are there, and a screen of another app that the app starts is shown as that app's until back.
 * Not a test (surefire does not pick it up); README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen (Robolectric's default, 320x470 dp, is smaller than any phone the app is for)
@Config(qualifiers = "w360dp-h800dp")
public class AppHost {
    private static final Pattern DRAG = Pattern.compile("drag (.+) (-?\\d+) (-?\\d+)");
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    private final Set<SensorEventListener> stepListeners = new HashSet<>();
    private int stepsWalked;
    private Toast toastShown;
    /** The open screens that were started for a result. */
    private final List<Activity> forResult = new ArrayList<>();
    /** The screen of another app (WeChat's) that the app started and that is shown over it until back. */
    private ComponentName otherApp;
    private ShadowActivity.PermissionsRequest permissionAsked;

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
    }

    public static void main(String[] args) {
        // as on a phone, bindService creates the app's own service and hands its binder on
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // as on a device, the app's Retrofit answers arrive on the main thread
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder()
                .callbackExecutor(ContextCompat.getMainExecutor(RuntimeEnvironment.getApplication())).build();
        Shadows.shadowOf(sensors()).addSensor(stepCounter);
        // as on a phone, the calendar provider (the tests' one) is there, and so is WeChat's launcher screen
        Robolectric.buildContentProvider(CalendarWriterTest.Calendars.class).create(CalendarContract.AUTHORITY);
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        // as on a phone, frames come as the clock runs, so an endless animation does not keep the looper's idling busy
        ShadowChoreographer.setPaused(true);
        open(new Intent(Intent.ACTION_MAIN).setClassName("com.obbevel.miaokan", SplashActivity.class.getName()));
        // what the app shows by itself: the splash hands on after 1 s, the tab host checks for an update 5 s after that
        settle(7000);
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
            Matcher drag = DRAG.matcher(line);
            if (command.equals("quit")) {
                break;
            } else if (command.equals("click") && parts.length > 1) {
                View view = find(line.substring(6).trim(), true);
                if (view == null) {
                    System.out.println("no such view: " + line.substring(6).trim());
                } else {
                    view.performClick();
                }
            } else if (command.equals("type") && parts.length > 2) {
                View view = find(parts[1], true);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts[2]);
                } else {
                    System.out.println("no text field: " + parts[1]);
                }
            } else if (command.equals("back") && otherApp != null) {
                // back from the other app's screen returns to the app
                otherApp = null;
                stack.get(stack.size() - 1).restart().resume();
            } else if (command.equals("back")) {
                // as the device's back key, to the topmost window: a dialog closes; screens that handle the key (MainActivityV2) see it
                View window = windows().get(windows().size() - 1);
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (drag.matches()) {
                View view = find(drag.group(1), false);
                if (view == null) {
                    System.out.println("no such view: " + drag.group(1));
                } else {
                    drag(view, Integer.parseInt(drag.group(2)), Integer.parseInt(drag.group(3)));
                }
            } else if (command.equals("steps") && parts.length > 1) {
                // n steps walked: after each, the step counter reports its total since boot to its listeners
                for (int i = Integer.parseInt(parts[1]); i > 0; i--) {
                    stepsWalked++;
                    Shadows.shadowOf(sensors()).sendSensorEventToListeners(stepReading(), stepCounter);
                }
            } else if (command.equals("wait") && parts.length > 1) {
                settle(Long.parseLong(parts[1]));
            } else if (command.equals("shot") && parts.length > 1) {
                View root = top().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                for (View window : windows()) {
                    int[] at = new int[2];
                    window.getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    window.draw(canvas);
                    canvas.restore();
                }
                try (FileOutputStream out = new FileOutputStream(parts[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + parts[1]);
            } else {
                System.out.println("commands: click <id|text>, type <id> <text>, back, drag <id|text> <dx> <dy>, steps <n>, wait <ms>, shot <file.png>, quit");
            }
            settle(300);
            print();
        }
    }

    /** Opens the screen as a phone does: the one below is paused, the new one shown, then the one below stopped. */
    private void open(Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
        if (intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        } else {
            otherApp = intent.getComponent();
        }
        if (below != null) {
            below.stop();
        }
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
    private void settle(long millis) throws InterruptedException {
        long step = 100;
        long start = System.currentTimeMillis();
        for (long spent = 0; spent <= millis; spent += step) {
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            // as the step counter does, it reports its total to a new listener at once
            for (SensorEventListener listener : Shadows.shadowOf(sensors()).getListeners()) {
                if (Shadows.shadowOf(sensors()).hasListener(listener, stepCounter) && stepListeners.add(listener)) {
                    listener.onSensorChanged(stepReading());
                }
            }
            // as on a phone, the app's clock does not run ahead of the server's answers
            Thread.sleep(Math.max(0, start + spent + step - System.currentTimeMillis()));
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null) {
                    open(next.intent);
                    if (next.requestCode >= 0 && otherApp == null) {
                        forResult.add(top());
                    }
                }
            }
            ShadowActivity.PermissionsRequest asked = stack.isEmpty() ? null : Shadows.shadowOf(top()).getLastRequestedPermission();
            if (asked != null && asked != permissionAsked) {
                permissionAsked = asked;
                answer(asked);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> closing = stack.remove(i);
                    Activity done = closing.get();
                    // as on a device, the screen shown is paused, the one below restarted, handed the result it waits
                    // for and resumed, then the closed one stops; one below the shown screen is stopped already
                    boolean shown = i == stack.size() && otherApp == null;
                    if (shown) {
                        closing.pause();
                    }
                    if (shown && i > 0) {
                        stack.get(i - 1).restart();
                    }
                    if (forResult.remove(done) && i > 0) {
                        Shadows.shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                                Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
                    }
                    if (shown && i > 0) {
                        stack.get(i - 1).resume();
                    }
                    if (shown) {
                        closing.stop();
                    }
                    closing.destroy();
                }
            }
            if (stack.isEmpty()) {
                return;
            }
        }
        ShadowLooper.idleMainLooper(Duration.ZERO.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Answers a runtime permission request as a user tapping 允许 does: granted, then the result. The storage
     * permissions, which Android 15 refuses to an app targeting SDK 34 without asking, are refused.
     */
    private void answer(ShadowActivity.PermissionsRequest asked) {
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = asked.requestedPermissions[i];
            boolean storage = permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            System.out.println("== permission asked: " + permission + (storage ? " (refused without asking)" : " (允许)"));
            if (!storage) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
            results[i] = storage ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private SensorEvent stepReading() {
        return SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[] {stepsWalked})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The windows shown over the current activity, its own first: its dialogs and popups, and those of no activity. */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root != decor && root.isShown() && (context == top() || !(context instanceof Activity))
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** A shown view with that id, or with that text (or its clickable parent, to click), in the topmost window first. */
    private View find(String key, boolean toClick) {
        if (otherApp != null) {
            return null;
        }
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = id != 0 ? findId(windows.get(i), id) : null;
            if (found == null) {
                found = findText(windows.get(i), key, toClick);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the view as a finger does: down at its centre, moves a frame apart, up dx, dy pixels away. */
    private void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static View findText(View view, String text, boolean toClick) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (toClick && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, toClick);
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
        StringBuilder out = new StringBuilder("== " + (otherApp != null ? "other app: " + otherApp.flattenToString() : activity.getClass().getName()) + "\n");
        for (View window : otherApp != null ? new ArrayList<View>() : windows()) {
            if (window != activity.getWindow().getDecorView()) {
                out.append("== over it: ").append(windowName(window)).append('\n');
            }
            describe(window, out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != toastShown) {
            toastShown = toast;
            out.append("== toast\n");
            if (toast.getView() != null) {
                describe(toast.getView(), out);
            } else {
                out.append("  ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            }
        }
        out.append("==\n");
        System.out.print(out);
        System.out.flush();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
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

    private static String windowName(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return dialog.getClass().getName();
            }
        }
        return String.valueOf(((WindowManager.LayoutParams) window.getLayoutParams()).getTitle());
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
