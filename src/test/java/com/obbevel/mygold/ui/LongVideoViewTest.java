/*
 * Places a LongVideoView bound to one feed item in a bare activity and gives it a listener that
 * serves a fixed pre-roll ad and records each started video URI. The tests then move the main
 * looper's virtual clock with idle to check three behaviours: the ad plays before the video,
 * skipping waits out a countdown, and the room's comments appear. setUp resets AppServer's static
 * config and login state and loads both again before each test, because preAdDown is read from
 * that config. show builds the view and taps it.
 */
package com.obbevel.mygold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ads.PreAdView;

/**
 * The full-screen long video: a tap shows the pre-roll ad of the server's slot first and plays the video when the
 * ad ends or is skipped; skipping opens only after the server's preAdDown seconds; its comments are the room's.
 */
@RunWith(RobolectricTestRunner.class)
public class LongVideoViewTest extends ServerTestBase {
    /**
     * The listener in show appends to this list. JUnit makes a new instance per test, so the list
     * starts empty in each test.
     */
    private final List<String> started = new ArrayList<>();

    /**
     * Polls up to 300 times. Each round advances the main looper 100 ms, running due timers and
     * posted callbacks, then sleeps 10 ms so network threads can post results. That allows up to
     * 30 s of looper time before assertTrue fails.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * idleFor runs every main-looper task due within the span, so a 3 s ad ends after idle(3000)
     * without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // initCalled is private static, so it is cleared through reflection, together with the
        // cached config and the completion flag, before initConfig runs. Each test therefore
        // starts from the config the server returns now.
        Field initCalled = AppServer.class.getDeclaredField("initCalled");
        initCalled.setAccessible(true);
        initCalled.set(null, false);
        AppServer.setCachedConfig(null);
        AppServer.setConfigHasComplete(false);
        AppServer.initConfig();
        waitFor(() -> AppServer.getConfig(context).configHasComplete);
        // The lambda can only capture an effectively final holder; login::set stores whatever the
        // login callback delivers.
        AtomicReference<Object> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null && AppServer.hasBaseLogged());
    }

    private LongVideoView show(int adSeconds) throws Exception {
        AppCompatActivity activity = open(Robolectric.buildActivity(AppCompatActivity.class));
        // Room info for room "r1" in "group" is fetched synchronously and handed to the view,
        // which is where the comment list comes from.
        ChatsServiceBackend.GetInfoRes info = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class)
                .getRoomInfo("group", "r1", true).execute().body();
        LongVideoView view = new LongVideoView(activity, "chat", "r1", "longVideo", info);
        activity.setContentView(view);
        PreAdView.PreAdData ad = new PreAdView.PreAdData();
        ad.title = "新品上市";
        // The duration is in seconds. show(3) lets the ad end on its own; show(8) outlasts the 5 s
        // skip wait, so the skip happens first.
        ad.duration = adSeconds;
        view.setVideoListener(new LongVideoView.VideoListener() {
            public void onVideoStarted(LongVideoView v) {
                // Recording videoUri lets the tests prove that the bound item's URL is the one
                // that played.
                started.add(v.videoUri.toString());
            }

            public void onVideoPaused(LongVideoView v) {
            }

            public void onVideoReset(LongVideoView v) {
            }

            public PreAdView.PreAdData getAd() {
                return ad;
            }
        });
        FeedVideoItem item = new FeedVideoItem();
        item.key = "v1";
        item.title = "早起的城市";
        item.video = "http://127.0.0.1/v1.mp4";
        // Bind must come before the tap, because the tap plays the bound item.
        view.bind(item, 0);
        view.findViewById(R.id.video_area).performClick();
        // 600 ms lets the ad view attach and its label settle before the tests inspect it.
        idle(600);
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void preAdFirstThenTheVideoWhenItEnds_andTheRoomsComments() throws Exception {
        LongVideoView view = show(3);
        // The single child is the ad view; the video must not have started yet.
        assertEquals(1, view.adArea.getChildCount());
        assertEquals("新品上市", text(view.adArea, R.id.pre_ad_title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.close_box).getVisibility());
        assertTrue(started.isEmpty());

        // 3000 ms equals the ad's 3 seconds. At that point the ad ends, the video starts exactly
        // once and the ad area empties.
        idle(3000);
        assertEquals(List.of("http://127.0.0.1/v1.mp4"), started);
        assertEquals(0, view.adArea.getChildCount());

        assertEquals("一起聊剧情", text(view.commentsView, R.id.comments_desc));
        // Comments load asynchronously. The room serves two, and index 1's text is checked.
        waitFor(() -> view.commentsView.adapter.getData().size() == 2);
        assertEquals("恭喜发财，大吉大利", view.commentsView.adapter.getData().get(1).text);
    }

    @Test
    public void skipOpensAfterTheConfiguredSeconds() throws Exception {
        // The skip countdown starts from this configured 5.
        assertEquals(5, AppServer.getConfig(RuntimeEnvironment.getApplication()).preAdDown);
        LongVideoView view = show(8);
        // With an 8 s ad and a 5 s wait, the label starts at 5 and the close button stays hidden.
        // A tap at 0 s and another at 1 s, when the label shows 4, do not start the video.
        assertEquals("5秒后可跳过", text(view, R.id.close_text));
        assertEquals(View.GONE, view.findViewById(R.id.close_btn).getVisibility());
        view.findViewById(R.id.close_box).performClick();
        idle(1000);
        assertEquals("4秒后可跳过", text(view, R.id.close_text));
        view.findViewById(R.id.close_box).performClick();
        assertTrue(started.isEmpty());

        // 1 s + 4 s = 5 s, so skipping opens: the label changes and the close button shows. The
        // next tap starts the video once, removes the ad and clears adCountdownRunnable.
        idle(4000);
        assertEquals("跳过广告", text(view, R.id.close_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.close_btn).getVisibility());
        view.findViewById(R.id.close_box).performClick();
        assertEquals(1, started.size());
        assertEquals(0, view.adArea.getChildCount());
        assertNull(view.adCountdownRunnable);
        // the skipped ad's own end no longer starts the video again
        idle(5000);
        // The looper is now at 10 s, past the 8 s ad's end, and only one start is recorded.
        assertEquals(1, started.size());
    }
}
