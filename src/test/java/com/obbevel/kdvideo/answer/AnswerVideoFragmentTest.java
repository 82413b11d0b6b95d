/*
 * Runs AnswerVideoFragment in a FragmentActivity against ApiServer, a local server whose address
 * goes into the api.baseUrl system property. showPage logs in by device, turns the barrage off,
 * adds the fragment and waits for the first question. Each test then clicks an option or calls
 * fragment methods, and polls with waitFor, which idles the main looper and sleeps so the server's
 * answers can arrive. After each test the activity is destroyed before the server stops.
 */
package com.obbevel.kdvideo.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obbevel.kdvideo.answer.view.NativeVideoMainView;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The answer-video page over the server replacement: the feed shows each video's question; a right answer
 * pays its reward into the cash header with the success animation, a wrong one pays nothing and tells the
 * right option, and a question is answered once.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerVideoFragmentTest {
    private ApiServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private AnswerVideoFragment fragment;

    @Before
    public void showPage() throws Exception {
        server = new ApiServer();
        // start(0) asks for any free port and returns the one taken, which goes into the base URL.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Callbacks go to the main executor, so Retrofit's answers are delivered on the main
        // looper that waitFor idles.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        // The token is emptied first, so the wait below passes only once loginWithDevice has
        // stored a new one.
        AppServer.setToken("");
        AppServer.loginWithDevice(r -> {
        });
        waitFor(() -> !AppServer.getToken().isEmpty());

        // The barrage lanes scroll one line after another without end, which an idling looper never finishes.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("KEY_VIDEO_OPEN_BARRAGE", false);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new AnswerVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onParamsChanged(null, null, null);
        // The most liked video comes first: "家常红烧肉".
        waitFor(() -> fragment.answerUser != null && find(fragment.getView(), "视频里做的是哪道菜？") != null);
        // A device user just logged in starts with 0.00 cash.
        assertEquals("0.00", fragment.cashText.getText().toString());
    }

    @After
    public void stopServer() {
        // the page leaves the event bus, so a later test's login does not reach it
        controller.destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds of idling plus a 10 ms sleep, about 20 s. The final assert then
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView find(View view, String text) {
        // isShown needs the view and all its ancestors visible in a window, so matching text on a
        // hidden part of the page is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first, and the first match in child order wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rightAnswerPaysTheRewardWithTheSuccessAnimation() throws Exception {
        find(fragment.getView(), "红烧肉").performClick();
        // A correct count of 1 shows that the answer's round trip to the server has finished.
        waitFor(() -> "1".equals(fragment.correctNumText.getText().toString()));

        // The 0.05 reward is added to the starting 0.00.
        assertEquals("0.05", fragment.cashText.getText().toString());
        // One right answer counts as one of the day's three tasks.
        assertEquals("1/3", fragment.dayTaskProgressText.getText().toString());
        // The idling looper plays the success animation through: it showed the reward and, landed, hides
        // again; then the feed asks again, and the question shows as answered.
        TextView animation = activity.findViewById(R.id.answerSuccessAnimateView);
        assertEquals("答对了 +0.05元", animation.getText().toString());
        // Two seconds of looper time play the animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(animation.isShown());
        waitFor(() -> find(fragment.getView(), "视频里做的是哪道菜？（已答）") != null);
        // The options of an answered question are disabled, so it cannot be answered again.
        assertFalse(find(fragment.getView(), "红烧肉").isEnabled());
    }

    @Test
    public void wrongAnswerPaysNothingAndTellsTheRightOne() throws Exception {
        find(fragment.getView(), "清蒸鱼").performClick();
        waitFor(() -> find(fragment.getView(), "视频里做的是哪道菜？（已答）") != null);

        assertEquals("答错了，正确答案是红烧肉", ShadowToast.getTextOfLatestToast());
        TextView animation = activity.findViewById(R.id.answerSuccessAnimateView);
        assertFalse(animation.isShown());
        // The user info is fetched again, so the checks below read the server's state after the
        // wrong answer.
        fragment.loadUserInfo();
        // The consecutive count is back to 0 and the correct count shows 0.
        waitFor(() -> fragment.answerUser.consecutiveNumber == 0 && "0".equals(fragment.correctNumText.getText().toString()));
        assertEquals("0.00", fragment.cashText.getText().toString());
        // The day's task progress stays at 0 of 3.
        assertNotNull(find(fragment.getView(), "0/3"));
    }

    @Test
    public void anotherUsersVideosGetNoPageOfTheUserBefore() throws Exception {
        NativeVideoMainView feed = fragment.videoMainView;
        // Two users' loads are started back to back. The feed must end up holding only user 502's
        // two videos, so any page for user 501 is not kept.
        feed.showUserVideos("501");
        feed.loadVideos();
        feed.showUserVideos("502");
        feed.loadVideos();
        waitFor(feed::hasVideos);
        assertEquals(2, feed.getVideos().size());
        assertEquals("502", feed.getVideos().get(0).uid);
        assertEquals("502", feed.getVideos().get(1).uid);
    }

    @Test
    public void withdrawProgressShowsAgainWhenTheUserInfoHasIt() throws Exception {
        // A null argument hides the progress layout; fetching the user info again must show it
        // once the answer arrives.
        fragment.updateWithdrawProgress(null);
        assertFalse(fragment.answerProgressLayout.isShown());
        fragment.loadUserInfo();
        waitFor(() -> fragment.answerProgressLayout.isShown());
    }
}
