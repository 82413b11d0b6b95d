/*
 * Runs a full-screen player for one drama series, taken from the launching intent as "drama" with
 * a starting episode "pos". onCreate wires the views, then loadTube asks the SDK tube page for
 * that series, puts its content fragment into the container and installs listeners for page
 * changes, playback and blocked episodes. A blocked episode posts an UnlockDramaReq on the
 * EventBus, and a later RewardEvent stores reward settings and releases the held SDK
 * RewardCallback. While an episode plays, a one-second Handler tick counts watched seconds and may
 * open a reward page near the episode's end.
 */
package com.obbevel.mygold.drama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.request.KSTubeLoadListener;
import com.kwad.sdk.api.tube.request.KSTubeResult;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.chat.AdEventTracker;
import com.obbevel.mygold.utils.Reporter;

import com.obbevel.mygold.event.RewardEvent;
import com.obbevel.mygold.drama.DramaLikeStore;
import app.support.core.reward.PrimaryRewardLauncher;
import app.support.core.reward.SecondaryRewardLauncher;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KsDramaPlayerActivity extends BaseActivity {
    private KsTubePage tubePage;
    private KsContentPage contentPage;
    private TextView posView;
    private TextView titleView;
    private DramaLoader dramaLoader;
    private RewardMainCoverView coverView;
    private KsTubePage.RewardCallback rewardCallback;
    private DramaLoader.DramaItem dramaItem;
    /**
     * Episode number of the page on screen; onPageEnter overwrites it, and likes, unlock requests
     * and the episode dialog all read it.
     */
    public int currentPos = 1;
    private DramaListDialog dramaListDialog;
    private LottieAnimationView starLottie;
    private ImageView starImage2;
    private ImageView starImage1;
    private TextView heartsView;
    private View playView;

    /**
     * Its only scheduled work is tickRunnable, so removeCallbacksAndMessages(null) is how ticking
     * is stopped.
     */
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Length of the current episode in whole seconds; the milliseconds are divided with
     * truncation.
     */
    private int videoSeconds = 0;
    private int watchedSeconds = 0;
    /**
     * Allows one reward launch per episode start; onVideoPlayStart clears it.
     */
    private boolean rewardTriggered = false;
    /**
     * 0 selects PrimaryRewardLauncher, any other value SecondaryRewardLauncher.
     */
    private int rewardType;

    private String rewardUrl;
    /**
     * Seconds before the episode's end at which the reward page opens; 0 or less turns the launch
     * off.
     */
    private int rewardThreshold;

    /**
     * The local store and UI change before the backend call, and both callbacks are empty, so a
     * failed request leaves the episode liked locally.
     */
    private void likeDrama() {
        DramaLikeStore.setLiked("" + dramaItem.id, "" + currentPos, true);
        updateLikeUi(true);
        starLottie.playAnimation();

        long now = System.currentTimeMillis() / 1000;
        NetworkClients.getInstance().create(ReadTimerBackend.class).like("ks", "" + dramaItem.id, "" + currentPos, dramaItem.title).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Mirror of likeDrama without the star animation; a failed request leaves it unliked locally.
     */
    private void unlikeDrama() {
        DramaLikeStore.setLiked("" + dramaItem.id, "" + currentPos, false);
        updateLikeUi(false);

        long now = System.currentTimeMillis() / 1000;
        NetworkClients.getInstance().create(ReadTimerBackend.class).unLike("ks", "" + dramaItem.id, "" + currentPos, dramaItem.title).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Reposts itself first, so ticking goes on until something removes the callbacks.
     */
    private void tickWatchTime() {
        handler.postDelayed(tickRunnable, 1000);
        watchedSeconds += 1;

        // Fires once remaining time is within the threshold: with videoSeconds 90 and threshold
        // 10, the tick that brings watchedSeconds to 80 launches the reward. watchedSeconds counts
        // ticks, not the player position.
        if (rewardThreshold > 0 && !rewardTriggered && !Strings.isNullOrEmpty(rewardUrl) && watchedSeconds + rewardThreshold >= videoSeconds) {
            rewardTriggered = true;

            if (rewardType == 0) {
                PrimaryRewardLauncher.launch(this, rewardUrl);
            } else {
                SecondaryRewardLauncher.launch(this, rewardUrl);
            }
        }
    }

    /**
     * Returns silently when there is no series or SDK page; onCreate has already finished the
     * activity in the second case.
     */
    private void loadTube() {
        if (dramaItem == null) {
            return;
        }

        tubePage = dramaLoader.getTubePage();
        if (tubePage == null) {
            return;
        }

        List<Long> ids = new LinkedList<>();
        ids.add(dramaItem.id);
        // Requests just this one series id; the listener runs later, which is why the fragment
        // commit below allows state loss.
        tubePage.requestTube(ids, new KSTubeLoadListener() {
            @Override
            public void onSuccess(KSTubeResult result) {
                // A missing or empty result is treated like an error: report, toast, then close
                // the player.
                if (result == null || result.tubeList == null || result.tubeList.isEmpty()) {
                    report("onSuccessEmpty", "requestTube", ImmutableMap.of("id", "" + ids));
                    ToastUtils.showToast(KsDramaPlayerActivity.this, "加载视频失败");
                    finish();
                    return;
                }
                KSTubeChannelData data = result.tubeList.get(0);
                // Makes the SDK open the series at the episode from the intent instead of its own
                // default.
                data.setWatchEpisodeNum(currentPos);
                contentPage = tubePage.loadTubeContentPage(data);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, contentPage.getFragment()).commitAllowingStateLoss();
            }

            @Override
            public void onError(int errorCode, String msg) {
                report("onError", "requestTube", ImmutableMap.of("id", "" + ids, "code", "" + errorCode, "message", "" + msg));
                ToastUtils.showToast(KsDramaPlayerActivity.this, "加载视频失败" + msg);
                finish();
            }
        });
        tubePage.setPageInteractListener(new KsTubePage.InteractListener() {
            @Override
            public boolean isNeedBlock(KsContentPage.ContentItem contentItem) {
                // Marks every content item as needing a block, so each episode goes through
                // showAdIfNeeded.
                return true;
            }

            @Override
            public void showAdIfNeeded(Activity activity, final KsContentPage.ContentItem contentItem, final KsTubePage.RewardCallback callback) {
                // Shows the play button and keeps the SDK callback until onMessageEvent releases
                // it. Concatenating with "" turns a null tube name or cover into the text "null".
                playView.setVisibility(View.VISIBLE);
                rewardCallback = callback;
                ReadTimerBackend.UnlockDramaReq req = new ReadTimerBackend.UnlockDramaReq();
                req.dramaId = contentItem.tubeData.getTubeId() + "";
                req.dramaPos = contentItem.tubeData.getEpisodeNumber() + "";
                req.name = contentItem.tubeData.getTubeName() + "";
                req.image = contentItem.tubeData.getCoverUrl() + "";
                req.dramaSrc = "ks";
                EventBus.getDefault().post(req);
            }

            @Override
            public void onTubeChannelClick(KSTubeChannelData data) {
            }
        });
        tubePage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                try {
                    // Clears any pending tick so a new episode never ticks twice, then resets the
                    // counters for it.
                    handler.removeCallbacksAndMessages(null);
                    watchedSeconds = 0;
                    rewardTriggered = false;
                    // The cast applies before the division: 95,500 ms becomes 95 seconds.
                    videoSeconds = (int)(contentItem.videoDuration) / 1000;
                    handler.postDelayed(tickRunnable, 1000);
                    // Reporting comes after the tick is posted, so a serialisation failure
                    // swallowed below does not stop the timer.
                    report("view", "drama", ImmutableMap.of("data", new Gson().toJson(contentItem)));
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                // Pausing stops the tick; resume posts it again and watchedSeconds carries on from
                // where it stopped.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                handler.postDelayed(tickRunnable, 1000);
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                // The report is sent even when tubeData is null; only the backend completion
                // notice needs the episode number.
                report("completed", "drama", ImmutableMap.of("data", new Gson().toJson(contentItem)));
                if (contentItem.tubeData == null) {
                    return;
                }
                NetworkClients.getInstance()
                        .create(ReadTimerBackend.class)
                        .dramaVideoCompleted("ks", "" + dramaItem.id, contentItem.tubeData.getEpisodeNumber(), dramaItem.total, dramaItem.title, dramaItem.type, "player")
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                            }
                        });
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
            }
        });
        tubePage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                // The SDK's episode number becomes the current position, so likes and unlocks
                // follow swipes and dialog jumps.
                currentPos = contentItem.tubeData.getEpisodeNumber();
                posView.setText("第" + contentItem.tubeData.getEpisodeNumber() + "集");
                updateLikeUi(DramaLikeStore.isLiked("" + dramaItem.id, "" + currentPos));
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                try {
                    // Failures here, including the flush and play-end tracking, are swallowed so
                    // leaving a page never crashes the player.
                    report("stopplay", "drama", ImmutableMap.of(
                            "key", Strings.nullToEmpty(contentItem.id),
                            "src", Strings.nullToEmpty(contentItem.id),
                            "rid", Strings.nullToEmpty(""),
                            "duration", Long.toString(contentItem.videoDuration / 1000),
                            "dramaId", contentItem.tubeData == null ? "" : "" + contentItem.tubeData.getTubeId(),
                            "dramaPos", contentItem.tubeData == null ? "" : "" + contentItem.tubeData.getEpisodeNumber()
                    ));
                    Reporter.flush();
                    AdEventTracker.onPlayEnd(KsDramaPlayerActivity.this);
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
            }
        });
    }

    /**
     * Icons switch at once, but the like count is shown only after the content page has loaded.
     */
    private void updateLikeUi(boolean like) {
        if (like) {
            starImage1.setVisibility(View.INVISIBLE);
            starImage2.setVisibility(View.VISIBLE);
            starLottie.setVisibility(View.VISIBLE);
        } else {
            starImage1.setVisibility(View.VISIBLE);
            starImage2.setVisibility(View.INVISIBLE);
            starLottie.setVisibility(View.INVISIBLE);
        }

        if (contentPage == null) {
            return;
        }

        int count = DramaLikeStore.getLikeCount("" + dramaItem.id, "" + currentPos);

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(1);
        format.setRoundingMode(RoundingMode.DOWN);
        // Strict comparisons with rounding down: 12,345 shows "1.2w", 1,500 shows "1.5k", exactly
        // 10,000 shows "10k" and 1,000 shows "1000".
        if (count > 10000) {
            heartsView.setText(format.format(count / 10000.0) + "w");
        } else if (count > 1000) {
            heartsView.setText(format.format(count / 1000.0) + "k");
        } else {
            heartsView.setText(count + "");
        }
    }

    private void updateTitleViews() {
        TextView selectDramaView = findViewById(R.id.select_drama_title);
        String selectTitle = "《" + dramaItem.title + "》· ";
        // Status 0 is the finished series text; any other status shows the "updated to" text with
        // the same total.
        if (dramaItem.status == 0) {
            selectTitle += "已完结共" + dramaItem.total + "集";
        } else {
            selectTitle += "更新至" + dramaItem.total + "集";
        }
        selectDramaView.setText(selectTitle);
        titleView.setText(dramaItem.title);
        posView.setText("第" + currentPos + "集");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing the bundle before super.onCreate means no earlier saved state, such as old
        // fragments, is restored.
        fullScreen = true;
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttdrama_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        StatusBarUtils.setStatusBarDark(this, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dramaLoader = new DramaLoader();
        // Without an SDK tube page there is nothing to play, so the activity closes before any
        // view is wired.
        if (dramaLoader.getTubePage() == null) {
            finish();
            return;
        }

        dramaListDialog = new DramaListDialog();
        starLottie = findViewById(R.id.starLottie);
        starImage1 = findViewById(R.id.starImage1);
        starImage2 = findViewById(R.id.starImage2);
        heartsView = findViewById(R.id.hearts);
        playView = findViewById(R.id.play);

        coverView = findViewById(R.id.cover);
        coverView.setFloatButtonsBottom(125);
        coverView.setScene("drama_player");
        // Lets the user ask again to unlock the current episode, built from the intent's series
        // data instead of SDK tube data.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentPage == null) {
                    return;
                }

                ReadTimerBackend.UnlockDramaReq req = new ReadTimerBackend.UnlockDramaReq();
                req.dramaId = "" + dramaItem.id;
                req.dramaPos = "" + currentPos;
                req.name = dramaItem.title;
                req.image = "" + dramaItem.image;
                req.dramaSrc = "ks";
                EventBus.getDefault().post(req);
            }
        });
        dramaListDialog.setOnItemSelectListener(new DramaListDialog.OnItemSelectListener() {
            @Override
            public void onSelect(int pos) {
                if (tubePage != null) {
                    // Jumps the SDK pager to the chosen episode; onPageEnter then updates the
                    // position and labels.
                    tubePage.playSelectPage(pos);
                }
            }
        });

        findViewById(R.id.star_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tubePage == null) {
                    return;
                }

                // The local store decides the toggle direction, not the icon state.
                if (DramaLikeStore.isLiked("" + dramaItem.id, "" + currentPos)) {
                    unlikeDrama();
                } else {
                    likeDrama();
                }
            }
        });

        findViewById(R.id.select_drama).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same title text as updateTitleViews, rebuilt on each tap with the current total.
                String selectTitle = "《" + dramaItem.title + "》· ";
                if (dramaItem.status == 0) {
                    selectTitle += "已完结共" + dramaItem.total + "集";
                } else {
                    selectTitle += "更新至" + dramaItem.total + "集";
                }
                dramaListDialog.setData(selectTitle, currentPos, dramaItem);
                dramaListDialog.show(getSupportFragmentManager(), "select_drama");
            }
        });


        Intent intent = getIntent();
        // Read after the click listeners are set; they use dramaItem only when tapped, but
        // updateTitleViews below needs it to be non-null.
        dramaItem = (DramaLoader.DramaItem) intent.getSerializableExtra("drama");
        currentPos = intent.getIntExtra("pos", 1);

        titleView = findViewById(R.id.drama_name);
        posView = findViewById(R.id.drama_pos);
        titleView.setVisibility(View.INVISIBLE);
        posView.setVisibility(View.INVISIBLE);
        updateTitleViews();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before loadTube because the video listeners use handler and tickRunnable.
        handler = new Handler();
        tickRunnable = () -> tickWatchTime();
        loadTube();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tubePage != null) {
            // Releases the SDK page when the activity is destroyed and clears the reference.
            tubePage.destroy();
            tubePage = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops counting while the activity is not visible; a later resume callback starts the
        // tick again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // MainThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RewardEvent event) {
        // The stored reward settings apply from the next tick. The callback is released once and
        // then cleared, so a repeated event cannot call it again.
        playView.setVisibility(View.INVISIBLE);
        rewardUrl = event.url;
        rewardThreshold = event.threshold;
        rewardType = event.type;
        if (rewardCallback != null) {
            rewardCallback.onRewardArrived();
            rewardCallback = null;
        }
    }

    @Override
    public void report(String action, String itemType, Map<String, String> extra) {
        // Every report carries this fixed page name plus the inherited referrer and page-enter
        // time, ending at the current time.
        Reporter.report("TTDramaPlayerActivity", referrerPage, pageEnterTime, TimeUtils.now(), action, itemType, extra);
    }
}
