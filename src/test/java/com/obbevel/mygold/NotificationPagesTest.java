/*
 * Checks the notification landing page and the splash-ad page it can lead to, against the
 * in-process server's config. The test first resets AppServer's config state and reloads it. It
 * then builds the landing page twice: with the server's show type it shows an image and a tap
 * starts MainActivityV2, and with notifyShowType set to 1000 in the cached config it hides the
 * image and a tap starts NotificationAdActivity. That page is then built from the started intent,
 * and its splash views are walked and skipped one by one.
 */
package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the notification landing page opens the tab host, or, for the config's type 1000, the
 * splash-ad page, which shows the server's splash code, then its second one, and closes after it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPagesTest extends ServerTestBase {
    /**
     * Collects the text of every TextView under view, depth first in child order; leaf views that
     * are not TextViews add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Finds the first TextView, depth first, whose text starts with the skip prefix and a space,
     * or null when there is none; matching the prefix lets any text after it vary.
     */
    private static View skipButton(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("跳过 ")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = skipButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tapOpensMainOrTheSplashAdPageWhichShowsBothSplashesAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Retrofit answers are delivered on the main executor, so running the main looper in
        // waitFor delivers them.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // Clears the private initCalled flag by reflection, then the cached config and its
        // complete flag, so that initConfig starts from an unloaded state in this test.
        Field initCalled = AppServer.class.getDeclaredField("initCalled");
        initCalled.setAccessible(true);
        initCalled.set(null, false);
        AppServer.setCachedConfig(null);
        AppServer.setConfigHasComplete(false);
        AppServer.initConfig();
        waitFor(() -> AppServer.getConfig(context).configHasComplete);

        // the server's notifyShowType 0 shows one of the seven images; a tap opens the tab host
        NotificationTransparentActivity landing = Robolectric.buildActivity(NotificationTransparentActivity.class).setup().get();
        int type = landing.getCurrentShowType();
        // For the server's show type 0 the landing page reports a type from 1 to 7.
        assertTrue(type >= 1 && type <= 7);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.image).getVisibility());
        landing.findViewById(R.id.root).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("notify", next.getStringExtra("from"));
        // The tab host must be started with FLAG_ACTIVITY_SINGLE_TOP, and the landing page
        // finishes after the tap.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(landing.isFinishing());

        // type 1000 hides the image and a tap opens the splash-ad page instead
        AppServer.getCachedConfig().notifyShowType = 1000;
        landing = Robolectric.buildActivity(NotificationTransparentActivity.class).setup().get();
        assertEquals(View.GONE, landing.findViewById(R.id.image).getVisibility());
        landing.findViewById(R.id.root).performClick();
        next = shadowOf(landing).getNextStartedActivity();
        assertEquals(NotificationAdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(landing.isFinishing());

        // the page starts the ad SDK and shows the config's splash; the second one loads 3 s later
        NotificationAdActivity page = Robolectric.buildActivity(NotificationAdActivity.class, next).setup().get();
        ViewGroup container = page.findViewById(R.id.splash_container);
        // One child in the container means the first splash view has been added.
        waitFor(() -> container.getChildCount() == 1);
        List<String> shown = new ArrayList<>();
        texts(container, shown);
        assertTrue(shown.toString(), shown.contains("Ad\nsplash-main"));
        // Moves the main looper's clock past the 3 s delay so the second splash has loaded before
        // the first is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        // skipping the first splash shows the second; skipping that closes the page
        skipButton(container).performClick();
        // Runs the work posted by the skip click before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        shown.clear();
        texts(container, shown);
        assertTrue(shown.toString(), shown.contains("Ad\nsplash-second"));
        assertFalse(page.isFinishing());
        skipButton(container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
