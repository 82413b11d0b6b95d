/*
 * Shows one feed video item as a ConstraintLayout: cover, title, author, counts, follow and like
 * controls, and an optional pre-roll ad. A small state machine in setState decides which overlay
 * views are visible. bind() loads an item into the views and resets the ad and progress state. A
 * tap on the video area goes through DoubleClickListener. A single tap either shows the pre-roll
 * ad (STATE_AD_PLAYING, then a one-second countdown to STATE_AD_PLAYED) or starts playback; a
 * double tap likes. No player object is held here: startPlayback and pausePlayback post
 * VideoContinueEvent or VideoPauseEvent on the EventBus and notify the VideoListener, and
 * detaching from the window resets playback.
 */
package com.obbevel.mygold.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.CommentsView;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.PreAdView;
import cache.VideoCacheProxy;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.VideoContinueEvent;
import com.obbevel.mygold.event.VideoPauseEvent;
import format.StepFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed as the PreAdListener when setupViews creates the PreAdView.
 */
public class LongVideoView extends ConstraintLayout implements PreAdView.PreAdListener {
    /**
     * Run by onGoBackClick when back_btn is tapped; while it is null, back taps do nothing.
     */
    public Runnable goBackCallback;
    /**
     * Set by scheduleAutoPlay and cleared by cancelAdCountdown; while it is true, checkAutoPlay
     * re-posts itself every 500 ms.
     */
    public boolean autoPlaying;

    public static interface OnFullScreenListener {
    }

    /**
     * Host callbacks. getAd is asked on each single tap unless adClicked is set, and the other
     * three report start, pause and reset.
     */
    public static interface VideoListener {
        void onVideoStarted(LongVideoView longVideoView);

        void onVideoPaused(LongVideoView longVideoView);

        void onVideoReset(LongVideoView longVideoView);

        PreAdView.PreAdData getAd();
    }

    public VideoListener videoListener;
    /**
     * Reset to false in setupViews and bind; while it is true, onClick reuses the existing adData
     * instead of asking the listener again.
     */
    public boolean adClicked;
    /**
     * Seconds left before the ad can be skipped. startAdCountdown loads it from the preAdDown
     * config, and updateAdCountdown lowers it once per tick.
     */
    public int adCountdownSeconds;
    /**
     * The pending one-second countdown tick; non-null means a tick is scheduled. Every cancel path
     * removes the callback and nulls the field, so a stale tick cannot fire on a newly bound item.
     */
    public Runnable adCountdownRunnable;
    public PreAdView.PreAdData adData;
    public PreAdView.PreAdData pendingAdData;
    public LoadImageView background2;
    /**
     * When positive, it is shown as an "Ns | " prefix in timer_text during the ad states.
     */
    public long timerSeconds;

    /**
     * Tells single taps from double taps with a 500 ms window. It holds the view weakly, so the
     * listener does not keep the view alive, and taps after the view is collected are ignored.
     */
    public static class DoubleClickListener implements OnClickListener {
        public boolean waitingSecondClick = false;
        public WeakReference<LongVideoView> viewRef;

        public DoubleClickListener(LongVideoView longVideoView) {
            viewRef = new WeakReference<>(longVideoView);
        }

        /**
         * Posted 500 ms after a first tap. Tap at 0 ms and again at 300 ms: the second tap clears
         * the flag and likes at 300 ms, so this call at 500 ms finds false and does nothing. A
         * lone tap at 0 ms leaves the flag true, so the view's onClick runs at 500 ms.
         */
        public final void runSingleClick(LongVideoView longVideoView, View v) {
            if (waitingSecondClick) {
                waitingSecondClick = false;
                triggerClick(longVideoView, v);
            }
        }

        @Override
        public void onClick(View v) {
            // Null once the view has been garbage collected, in which case the tap is dropped.
            LongVideoView longVideoView = viewRef.get();
            if (longVideoView != null) {
                // 500ms 内的第二次点击视为双击点赞
                if (!waitingSecondClick) {
                    waitingSecondClick = true;
                    longVideoView.postDelayed(() -> runSingleClick(longVideoView, v), 500);
                } else {
                    waitingSecondClick = false;
                    triggerDoubleTapLike(longVideoView, v);
                }
            }
        }
    }

    /**
     * These static helpers let the anonymous listeners and DoubleClickListener reach private
     * methods and fields of a given instance.
     */
    public static void triggerUnfollow(LongVideoView longVideoView) {
        longVideoView.unfollowUser();
    }

    public static void triggerDoubleTapLike(LongVideoView longVideoView, View v) {
        longVideoView.onDoubleTapLike(v);
    }

    public static void triggerClick(LongVideoView longVideoView, View v) {
        longVideoView.onClick(v);
    }

    public static void triggerFollow(LongVideoView longVideoView) {
        longVideoView.followUser();
    }

    /**
     * Hands back the single stored runnable, so removeCallbacks cancels exactly the instance that
     * was posted.
     */
    public static Runnable getHideControlsRunnable(LongVideoView longVideoView) {
        return longVideoView.hideControlsRunnable;
    }

    public static View getUnfollowButton(LongVideoView longVideoView) {
        return longVideoView.unfollowButton;
    }


    public static LottieAnimationView getFollowAnimation(LongVideoView longVideoView) {
        return longVideoView.followAnimation;
    }

    public static View getFollowButton(LongVideoView longVideoView) {
        return longVideoView.followButton;
    }

    /**
     * Installed on close_box while the ad counts down. With its empty body, taps on the box do
     * nothing until updateAdCountdown swaps in onCloseBoxClick.
     */
    public static void onSkipAdClick(View view) {
    }

    private void onDoubleTapLike(View v) {
        doLike();
    }

    /**
     * Null item fields are turned into empty strings because Guava's ImmutableMap.of rejects null
     * values. The like itself goes to commentsView, which exists only in the fullscreen layout.
     */
    private void doLike() {
        reportEvent("onLike", "", ImmutableMap.of(
                "key", Strings.nullToEmpty(currentItem.key),
                "url", Strings.nullToEmpty(currentItem.video),
                "img", Strings.nullToEmpty(currentItem.img),
                "rid", Strings.nullToEmpty(currentItem.rid)));
        if (commentsView != null) {
            commentsView.like();
        }
    }

    /**
     * Fires HIDE_CONTROLS_DELAY after STATE_UI is entered or the seek bar is dragged. It switches
     * only if the view is still in STATE_UI, so a pause or finish in between is not overwritten.
     * STATE_LOADING leaves only the progress bar visible.
     */
    public final void onHideTimeout() {
        if (curState == STATE_UI && !hasAd()) {
            setState(STATE_LOADING, fullScreen);
        }
    }

    /**
     * Logged-out users get a LoginRequiredEvent for the host to handle, and the action is skipped.
     */
    public final void onMoreClick(View v) {
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            showMore();
        }
    }

    private void onLikeButtonClick(View v) {
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            doLike();
        }
    }

    private void onStarButtonClick(View v) {
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            showMore();
        }
    }

    /**
     * Opens the message page for the bound item, identified by its key and rid.
     */
    public final void onMessageClick(View v) {
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            EventBus.getDefault().post(new GotoPageMessage("message", currentItem.key, currentItem.rid));
        }
    }

    public final void onMessageBoxClick(View v) {
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            EventBus.getDefault().post(new GotoPageMessage("message", currentItem.key, currentItem.rid));
        }
    }

    public final void onGoBackClick(View v) {
        if (goBackCallback != null) {
            goBackCallback.run();
        }
    }

    /**
     * Installed only after the countdown reaches zero. It clears the ad views, stops any tick and
     * starts playback. adShown stays true, so later taps go straight to playback until bind resets
     * it.
     */
    public final void onCloseBoxClick(View v) {
        adArea.removeAllViews();
        if (adCountdownRunnable != null) {
            removeCallbacks(adCountdownRunnable);
            adCountdownRunnable = null;
        }
        startPlayback();
    }

    private void showMore() {
    }

    /**
     * Java runs field initializers such as fullScreen = false before this body, so setting true
     * here sticks. The fields must be set before setupViews, which reads fullScreen to pick the
     * layout and passes the other values to commentsView.setup.
     */
    public LongVideoView(Context context, String sourceTag, String pageId, String pageTag, ChatsServiceBackend.GetInfoRes infoRes) {
        super(context);
        fullScreen = true;
        this.sourceTag = sourceTag;
        this.pageId = pageId;
        this.pageTag = pageTag;
        this.infoRes = infoRes;
        setupViews();
    }

    /**
     * Inflation constructors leave fullScreen false, so the list-item layout is used, commentsView
     * stays null, and sourceTag, pageId, pageTag and infoRes are null.
     */
    public LongVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public LongVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * bind stores the raw item URL here; startPlayback replaces it with the VideoCacheProxy URL.
     */
    public Uri videoUri;
    public boolean fullScreen = false;
    /**
     * Set from bind's position argument and zeroed by startPlayback.
     */
    public int startPosition = 0;
    public int itemPosition = 0;
    public FeedVideoItem currentItem = new FeedVideoItem();
    /**
     * Holds one of the STATE_ constants and is written only by setState.
     */
    public int curState;
    public int retries = 0;
    public PreAdView preAdView;
    public String sourceTag, pageId, pageTag;
    public ChatsServiceBackend.GetInfoRes infoRes;

    /**
     * Keeps re-posting itself every 500 ms while autoPlaying is true. The loop ends once
     * cancelAdCountdown clears the flag, which happens through resetPlayback or release.
     */
    private void checkAutoPlay() {
        if (autoPlaying) {
            postDelayed(() -> checkAutoPlay(), 500);
        }
    }

    /**
     * Cancels any earlier tick first so two countdown chains never run at once. It loads the
     * configured preAdDown and schedules the first tick one second later.
     */
    public final void startAdCountdown() {
        if (adCountdownRunnable != null) {
            removeCallbacks(adCountdownRunnable);
            adCountdownRunnable = null;
        }
        adCountdownSeconds = AppServer.getConfig(getContext()).preAdDown;
        postDelayed(adCountdownRunnable = () -> updateAdCountdown(), 1000);
    }

    /**
     * Example with preAdDown 3: tick one lowers it to 2 and shows "2秒后可跳过", tick two to 1, and
     * tick three to 0 with no reschedule. The zero case then falls to the else branch. With
     * preAdDown 0 or less, the first tick goes straight there.
     */
    public final void updateAdCountdown() {
        if (adCountdownSeconds > 0 && adCountdownRunnable != null) {
            adCountdownSeconds--;
            postDelayed(adCountdownRunnable, 1000);
        }
        if (adCountdownSeconds > 0) {
            TextView timeText = findViewById(R.id.close_text);
            String timeStr = "";
            if (timerSeconds > 0) {
                timeStr = timerSeconds + "s" + " | ";
            }
            ((TextView) findViewById(R.id.timer_text)).setText(timeStr);
            timeText.setText(adCountdownSeconds + "秒后可跳过");
        } else {
            // STATE_AD_PLAYED shows close_btn and the skip text, and the next line makes close_box
            // end the ad.
            setState(STATE_AD_PLAYED, fullScreen);
            findViewById(R.id.close_box).setOnClickListener(v -> onCloseBoxClick(v));
        }
    }

    public final void scheduleAutoPlay() {
        autoPlaying = true;
        postDelayed(() -> checkAutoPlay(), 500);
    }

    /**
     * Ensures the ad is shown at most once per bind; bind resets it together with adFinished.
     */
    public boolean adShown = false;
    public boolean adFinished = false;

    /**
     * The single-tap path. Unless adClicked is set, it asks the listener for an ad. An ad is shown
     * only if one exists, preAdView was created (the ttEndAd config is non-empty) and none was
     * shown yet; the ad state then returns without starting playback. Otherwise startPlayback
     * reports "start"/"auto" before this method reports "start"/"click", so one tap gives two
     * events.
     */
    private void onClick(View v) {
        if (!adClicked) {
            if (videoListener != null) {
                adData = videoListener.getAd();
            }
        }
        if (adData != null && preAdView != null && !adShown) {
            adShown = true;
            preAdView.show(adArea, adData);
            setState(STATE_AD_PLAYING, fullScreen);
            return;
        }
        startPlayback();
        reportEvent("start", "click", ImmutableMap.of("src", Strings.nullToEmpty(currentItem.video)));
    }


    public boolean isAdShown() {
        return adShown;
    }

    /**
     * Returns false, so onHideTimeout's ad check never blocks the switch to STATE_LOADING.
     */
    public boolean hasAd() {
        return false;
    }

    /**
     * Builds the view tree for the layout chosen by fullScreen and wires every listener, then
     * enters STATE_NONE. Views that may be absent from a layout, such as unfollowButton, are
     * null-checked before use.
     */
    private void setupViews() {
        adClicked = false;
        if (fullScreen) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_long_video_fullscreen, this, true);
            commentsView = findViewById(R.id.commentsView);
            commentsView.setup(sourceTag, pageId, pageTag, infoRes);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.list_item_long_video, this, true);
        }
        // preAdView is created only when the ttEndAd config is a non-empty string; otherwise it
        // stays null and onClick never shows an ad.
        String preAdKey = AppServer.getConfig(getContext()).ttEndAd;
        if (preAdKey != null && preAdKey.length() > 0) {
            preAdView = new PreAdView(getContext(), this, preAdKey, R.layout.view_long_video_pre_ad);
        }
        retries = 0;
        headIcon = findViewById(R.id.head_icon);
        background = findViewById(R.id.background);
        background2 = findViewById(R.id.background2);
        heartsText = findViewById(R.id.hearts);
        titleText = findViewById(com.obbevel.miaokan.R.id.title);
        authorText = findViewById(R.id.author);
        likeAnimation = findViewById(R.id.starLottie);
        likeIcon = findViewById(R.id.starImage1);
        likedIcon = findViewById(R.id.starImage2);
        messagesText = findViewById(R.id.messages);
        progressBar = findViewById(R.id.progress);
        seekBar = findViewById(R.id.seek);
        playedTimeText = (TextView) findViewById(R.id.played_time);
        adArea = (ViewGroup) findViewById(R.id.ad_area);
        // Stored once so removeCallbacks and postDelayed always use the same reference and at most
        // one hide timeout is pending.
        hideControlsRunnable = () -> onHideTimeout();
        followButton = findViewById(R.id.followBtn);

        unfollowButton = findViewById(R.id.unFollow);

        // Only user drags restart the hide timer; progress set from code leaves it alone.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 重置隐藏控制栏的计时器
                    removeCallbacks(getHideControlsRunnable(LongVideoView.this));
                    postDelayed(getHideControlsRunnable(LongVideoView.this), HIDE_CONTROLS_DELAY);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        headIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventBus.getDefault().post(new GotoPageMessage("profile", currentItem.uid, currentItem.rid, currentItem.key));
            }
        });
        authorText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventBus.getDefault().post(new GotoPageMessage("profile", currentItem.uid, currentItem.rid, currentItem.key));
            }
        });
        findViewById(R.id.img_pause).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                pausePlayback(true);
            }
        });
        findViewById(R.id.play_btn).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startPlayback();
            }
        });
        findViewById(R.id.img_replay).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startPlayback();
            }
        });
        // Logged-in users see the buttons swapped and the follow animation started from frame 8
        // before the request is sent. The network result only updates the item's follow flag or
        // shows a toast.
        followButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    getFollowButton(LongVideoView.this).setVisibility(View.INVISIBLE);
                    if (getFollowAnimation(LongVideoView.this) != null) {
                        getFollowAnimation(LongVideoView.this).setVisibility(View.VISIBLE);
                        getFollowAnimation(LongVideoView.this).setMinFrame(8);
                        getFollowAnimation(LongVideoView.this).playAnimation();
                    }
                    if (getUnfollowButton(LongVideoView.this) != null) {
                        getUnfollowButton(LongVideoView.this).setVisibility(View.VISIBLE);
                    }
                    triggerFollow(LongVideoView.this);
                }
            }
        });

        if (unfollowButton != null) {
            // Sends the unfollow request, then shows the follow button and hides the unfollow
            // button.
            unfollowButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {

                    triggerUnfollow(LongVideoView.this);
                    // 显示关注按钮，隐藏取消关注按钮
                    getFollowButton(LongVideoView.this).setVisibility(View.VISIBLE);
                    getUnfollowButton(LongVideoView.this).setVisibility(View.INVISIBLE);
                }
            });
        }


        // The video area and the comments background each get their own listener instance, so a
        // pending first tap on one does not pair with a tap on the other.
        findViewById(R.id.video_area).setOnClickListener(new DoubleClickListener(this));
        if (commentsView != null) {
            commentsView.setOnBackgroundClickListener(new DoubleClickListener(this));
        }
        likeIcon.setOnClickListener(v -> onLikeButtonClick(v));
        likeAnimation.setOnClickListener(v -> onStarButtonClick(v));
        likedIcon.setOnClickListener(v -> onMoreClick(v));
        findViewById(R.id.message_box).setOnClickListener(v -> onMessageClick(v));
        findViewById(R.id.message_box).setOnClickListener(v -> onMessageBoxClick(v));
        findViewById(R.id.back_btn).setOnClickListener(v -> onGoBackClick(v));
        // Starts in STATE_NONE, which shows the title, seek bar and play button.
        setState(STATE_NONE, fullScreen);
    }

    public TextView authorText;
    public TextView heartsText;
    public TextView titleText;
    public ImageView headIcon;
    public LoadImageView background;
    public LottieAnimationView likeAnimation;
    public ImageView likeIcon;
    public ImageView likedIcon;
    public View followButton;
    public View unfollowButton;
    public TextView messagesText;
    public ProgressBar progressBar;
    public SeekBar seekBar;
    public TextView playedTimeText;
    public ViewGroup adArea;
    public Runnable hideControlsRunnable;
    public LottieAnimationView followAnimation;
    public CommentsView commentsView;

    /**
     * Always posts a pause for the current URL and stops both the countdown and the autoplay loop.
     * With showLoading it also returns to STATE_NONE and zeroes both bars. The listener is told
     * last, after the view is already reset.
     */
    private void resetPlayback(boolean showLoading) {
        EventBus.getDefault().post(new VideoPauseEvent(currentItem.video));
        cancelAdCountdown();
        if (showLoading) {
            setState(STATE_NONE, fullScreen);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (videoListener != null) {
            videoListener.onVideoReset(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Force-stops when the view leaves the window, for example when a list recycles it. Playback
     * keyed by this URL is paused and the UI returns to STATE_NONE.
     */
    @Override
    public void onDetachedFromWindow() {
        retries = 0;
        stopPlayback(true);
        super.onDetachedFromWindow();
    }

    public static void onMeasureDelayed() {

    }

    /**
     * Clamps the measured size to the screen: in portrait the height is capped at the longer
     * screen side and the width at the shorter. Example on a 1080x2340 screen in portrait: a width
     * of 1200 becomes 1080. super.onMeasure receives the original specs; the clamped values only
     * decide whether onMeasureDelayed is posted.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        int height = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
        Configuration configuration = getResources().getConfiguration();
        int sw = DensityUtils.getScreenWidth(getContext());
        int sh = DensityUtils.getScreenHeight(getContext());
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (height > Math.max(sw, sh))
                    height = Math.max(sw, sh);
                if (width > Math.min(sw, sh))
                    width = Math.min(sw, sh);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (width > Math.max(sw, sh))
                    width = Math.max(sw, sh);
                if (height > Math.min(sw, sh))
                    height = Math.min(sw, sh);
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (width == 0 || height == 0) {
            return;
        }

        postDelayed(() -> onMeasureDelayed(), 0);
    }

    /**
     * The loading flag only controls the switch to STATE_PAUSED; the pause event and the listener
     * call happen either way.
     */
    public void pausePlayback(boolean loading) {
        if (loading) {
            setState(STATE_PAUSED, fullScreen);
        }
        EventBus.getDefault().post(new VideoPauseEvent(currentItem.video));
        if (videoListener != null) {
            videoListener.onVideoPaused(this);
        }
    }

    /**
     * Sends every event under the "LongVideoView" tag with empty and zero fixed fields.
     */
    private void reportEvent(String event, String note, Map<String, String> params) {
        Reporter.report("LongVideoView", "", 0L, 0L, event, note, params);
    }

    /**
     * Order matters here: report, rewrite the URL through VideoCacheProxy, clear startPosition,
     * post VideoContinueEvent with the raw URL, notify the listener, then start the autoplay loop.
     * curState is not changed by this method.
     */
    public void startPlayback() {
        reportEvent("start", "auto", ImmutableMap.of(
                "src", Strings.nullToEmpty(currentItem.video),
                "rid", Strings.nullToEmpty(currentItem.rid)));
        if (!Strings.isNullOrEmpty(currentItem.video)) {
            videoUri = Uri.parse(VideoCacheProxy.get(getContext()).getProxyUrl(currentItem.video));
        }
        if (startPosition != 0) {
            startPosition = 0;
        }
        EventBus.getDefault().post(new VideoContinueEvent(currentItem.video));
        if (videoListener != null) {
            videoListener.onVideoStarted(this);
        }
        scheduleAutoPlay();
    }

    /**
     * Besides stopping the tick, it clears autoPlaying, which ends the checkAutoPlay loop.
     */
    private void cancelAdCountdown() {
        autoPlaying = false;
        if (adCountdownRunnable != null) {
            removeCallbacks(adCountdownRunnable);
            adCountdownRunnable = null;
        }
    }

    /**
     * With force, the UI returns to STATE_NONE and the bars are zeroed; without it, only the
     * events and cancellations happen.
     */
    public void stopPlayback(boolean force) {
        resetPlayback(force);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setFullScreen(boolean fullscreen) {
        fullScreen = fullscreen;
    }

    public void setGoBackCallback(Runnable goBackCallback) {
        this.goBackCallback = goBackCallback;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
    }

    public int getCurState() {
        return curState;
    }

    public String getSrc() {
        // currentItem is never null after bind, but this still guards a null item by returning an
        // empty string.
        return currentItem == null ? "" : currentItem.video;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getVideoPosition() {
        return 0;
    }

    /**
     * Formats seconds as [HH:]MM:SS. Example 3725: hours 1 gives "01:", 3725 % 3600 = 125 and 125
     * / 60 = 2 gives "02:", and 3725 % 60 = 5 gives "05", so the result is "01:02:05". For 59 the
     * result is "00:59". Zero yields an empty string, and both labels get alpha 0, so they keep
     * their layout space but are hidden.
     */
    public final void setDurationText(int duration) {
        String durationText = "";
        if (duration != 0) {
            int hours = duration / 3600;
            if (hours > 0) {
                durationText += String.format("%02d:", hours);
            }
            durationText += String.format("%02d:", duration % 3600 / 60);
            durationText += String.format("%02d", duration % 60);
        }
        {
            TextView text = findViewById(R.id.duration1);
            text.setText(durationText);
            if (Strings.isNullOrEmpty(durationText)) {
                text.setAlpha(0);
            } else {
                text.setAlpha(1);
            }
        }
        {
            TextView text = findViewById(R.id.duration2);
            text.setText(durationText);
            if (Strings.isNullOrEmpty(durationText)) {
                text.setAlpha(0);
            } else {
                text.setAlpha(1);
            }
        }
    }

    /**
     * Each state maps to a set of visible overlay views in setState.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_UI = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_FINISHED = 4;
    private static final int STATE_BUFFERING = 5;
    private static final int STATE_AD_PLAYING = 6;
    private static final int STATE_AD_PLAYED = 7;

    /**
     * The hide-controls timeout, in milliseconds.
     */
    static final int HIDE_CONTROLS_DELAY = 5000;

    /**
     * Rebuilds visibility from scratch on every call: each id in allViews that is not chosen
     * becomes INVISIBLE, and each chosen one becomes VISIBLE. Every id in allViews must exist in
     * the inflated layout, because findViewById results are used without a null check.
     */
    public void setState(int state, boolean fullScreen) {
        curState = state;
        Set<Integer> visibleViews = new HashSet<>();
        int[] allViews = {
                com.obbevel.miaokan.R.id.title,
                R.id.play_btn,
                R.id.img_play,
                R.id.img_pause,
                R.id.img_replay,
                R.id.duration1,
                R.id.seek_box,
                R.id.played_time,
                R.id.seek,
                R.id.duration2,
                R.id.progress,
                R.id.loading,
                R.id.close_box,
                R.id.ad_area,
                R.id.background
        };
        if (state == STATE_NONE) {
            visibleViews.add(com.obbevel.miaokan.R.id.title);
            visibleViews.add(R.id.seek_box);
            visibleViews.add(R.id.played_time);
            visibleViews.add(R.id.duration2);
            visibleViews.add(R.id.seek);
            visibleViews.add(R.id.play_btn);
            visibleViews.add(R.id.img_play);
        } else if (state == STATE_LOADING) {
            visibleViews.add(R.id.progress);
        } else if (state == STATE_UI) {
            visibleViews.add(com.obbevel.miaokan.R.id.title);
            visibleViews.add(R.id.seek_box);
            visibleViews.add(R.id.played_time);
            visibleViews.add(R.id.duration2);
            visibleViews.add(R.id.seek);
            visibleViews.add(R.id.play_btn);
            visibleViews.add(R.id.img_pause);
            if (fullScreen) {
                visibleViews.add(R.id.back_btn);
            }
            // Removing before posting keeps a single pending timeout when STATE_UI is entered
            // repeatedly.
            removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        } else if (state == STATE_PAUSED) {
            visibleViews.add(com.obbevel.miaokan.R.id.title);
            visibleViews.add(R.id.seek_box);
            visibleViews.add(R.id.played_time);
            visibleViews.add(R.id.duration2);
            visibleViews.add(R.id.seek);
            visibleViews.add(R.id.play_btn);
            visibleViews.add(R.id.img_play);
            if (fullScreen) {
                visibleViews.add(R.id.back_btn);
            }
        } else if (state == STATE_FINISHED) {
            visibleViews.add(com.obbevel.miaokan.R.id.title);
            visibleViews.add(R.id.seek_box);
            visibleViews.add(R.id.played_time);
            visibleViews.add(R.id.duration2);
            visibleViews.add(R.id.seek);
            visibleViews.add(R.id.play_btn);
            visibleViews.add(R.id.img_replay);
            if (fullScreen) {
                visibleViews.add(R.id.back_btn);
            }
        } else if (state == STATE_BUFFERING) {
            visibleViews.add(R.id.background);
            visibleViews.add(R.id.loading);
        } else if (state == STATE_AD_PLAYING) {
            // Hides close_btn and shows the full preAdDown seconds. close_box is a no-op until the
            // countdown that starts here finishes.
            visibleViews.add(R.id.ad_area);
            visibleViews.add(R.id.close_box);
            findViewById(R.id.close_btn).setVisibility(View.GONE);
            TextView timeText = findViewById(R.id.close_text);
            int preAdDown = AppServer.getConfig(getContext()).preAdDown;
            String timeStr = "";
            if (timerSeconds > 0) {
                timeStr = timerSeconds + "s" + " | ";
            }
            ((TextView) findViewById(R.id.timer_text)).setText(timeStr);
            timeText.setText(preAdDown + "秒后可跳过");
            findViewById(R.id.close_box).setOnClickListener(v -> onSkipAdClick(v));
            startAdCountdown();
        } else if (state == STATE_AD_PLAYED) {
            visibleViews.add(R.id.ad_area);
            visibleViews.add(R.id.close_box);
            TextView timeText = findViewById(R.id.close_text);
            String timeStr = "";
            if (timerSeconds > 0) {
                timeStr = timerSeconds + "s" + " | ";
            }
            ((TextView) findViewById(R.id.timer_text)).setText(timeStr);
            timeText.setText("跳过广告");
            findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
        }
        // The first pass hides every managed view not chosen for this state; the second pass shows
        // the chosen ones.
        for (int i = 0; i < allViews.length; ++i) {
            int id = allViews[i];
            if (visibleViews.contains(id)) {
                continue;
            }
            findViewById(id).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < allViews.length; ++i) {
            int id = allViews[i];
            if (!visibleViews.contains(id)) {
                continue;
            }
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    public String lastSource = "";

    /**
     * Cancels any pending tick and clears all ad flags first, so a countdown from the previous
     * item cannot fire on this one. A null item is replaced by an empty FeedVideoItem, so later
     * reads of currentItem fields do not fail.
     */
    public void bind(FeedVideoItem item, int position) {
        if (adCountdownRunnable != null) {
            removeCallbacks(adCountdownRunnable);
            adCountdownRunnable = null;
        }
        adClicked = false;
        adCountdownSeconds = 0;
        startPosition = position;
        adShown = false;
        adFinished = false;
        if (item == null) {
            item = new FeedVideoItem();
        }
        retries = 0;
        currentItem = item;
        heartsText.setText(Strings.nullToEmpty(item.stars));
        titleText.setText(Strings.nullToEmpty(currentItem.title));
        authorText.setText(Strings.nullToEmpty(currentItem.author));
        background.setImageBitmap(null);
        background2.setImageBitmap(null);
        if (!Strings.isNullOrEmpty(item.img)) {
            background.setImage(item.img);
            background2.blur().setImage(item.img);
        }
        likeAnimation.cancelAnimation();
        likeAnimation.setVisibility(View.INVISIBLE);
        if (followAnimation != null) {
            followAnimation.setVisibility(View.INVISIBLE);
        }
        // On the viewer's own video both follow buttons are hidden. Otherwise follow == 0 shows
        // the follow button, and any other value shows the unfollow button.
        if (Strings.nullToEmpty(item.uid).equals(AppServer.getUid())) {
            followButton.setVisibility(View.INVISIBLE);
            if (unfollowButton != null) {
                unfollowButton.setVisibility(View.INVISIBLE);
            }
        } else if (item.follow == 0) {
            followButton.setVisibility(View.VISIBLE);
            if (unfollowButton != null) {
                unfollowButton.setVisibility(View.INVISIBLE);
            }
        } else {
            followButton.setVisibility(View.INVISIBLE);
            if (unfollowButton != null) {
                unfollowButton.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        adArea.removeAllViews();
        // A missing or non-numeric duration leaves 0, which hides both duration labels.
        int duration = 0;
        try {
            duration = Integer.valueOf(item.duration);
        } catch (Exception e) {
        }
        setDurationText(duration);
        if (!Strings.isNullOrEmpty(item.avatar)) {
            Glide.with(headIcon).load(item.avatar).into(headIcon);
        } else {
            headIcon.setImageResource(R.drawable.profile_portrait_default);
        }
        messagesText.setText("");
        // The comment count is shown through StepFormatter only when it is above zero; otherwise
        // the text stays empty.
        if (!Strings.isNullOrEmpty(item.comment)) {
            int comment = Integer.valueOf(item.comment);
            if (comment > 0) {
                messagesText.setText(StepFormatter.format(comment));
            }
        }
        if (item.like == 0) {
            likedIcon.setVisibility(View.INVISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
        } else {
            likedIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.INVISIBLE);
        }
        // Stores the raw URL; startPlayback later swaps in the proxied one.
        if (!Strings.isNullOrEmpty(currentItem.video)) {
            videoUri = Uri.parse(currentItem.video);
        }
    }


    /**
     * Skips a null uid or the viewer's own uid. The time is sent in whole seconds.
     */
    private void followUser() {
        // 判断当前用户是否是本人
        String uid = currentItem.uid;
        if (uid == null || uid.equals(AppServer.getUid())) {
            // 本人不能关注自己
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        UgcVideoServiceBackend ugcVideoServiceBackend = NetworkClients.getApiRetrofit()
                .create(UgcVideoServiceBackend.class);
        // Captured in a final local so a late response updates the item that was followed, even if
        // bind has since loaded another one.
        final FeedVideoItem followedItem = currentItem;
        ugcVideoServiceBackend.follow(currentItem.uid, currentItem.key, currentItem.rid, now).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx reply and a transport failure (onFailure) both show the same toast;
                // only success sets follow to 1.
                if (!response.isSuccessful()) {
                    ToastUtils.showLongToast(getContext(), "网络异常，请稍候再试");
                } else {
                    followedItem.follow = 1; // 更新为已关注状态
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtils.showLongToast(getContext(), "网络异常，请稍候再试");
            }
        });
    }


    /**
     * Mirrors followUser: it skips a null or own uid and sends the time in seconds.
     */
    private void unfollowUser() {
        // 判断当前用户是否是本人
        String uid = currentItem.uid;
        if (uid == null || uid.equals(AppServer.getUid())) {
            // 本人不能取消关注自己
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        UgcVideoServiceBackend ugcVideoServiceBackend = NetworkClients.getApiRetrofit()
                .create(UgcVideoServiceBackend.class);
        // Captured so a late reply clears the flag on the item that was unfollowed, not on a newly
        // bound one.
        final FeedVideoItem unfollowedItem = currentItem;
        ugcVideoServiceBackend.unFollow(currentItem.uid, currentItem.key, currentItem.rid, now).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    ToastUtils.showLongToast(getContext(), "网络异常，请稍候再试");
                } else {
                    unfollowedItem.follow = 0; // 更新为未关注状态
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtils.showLongToast(getContext(), "网络异常，请稍候再试");
            }
        });
    }


    /**
     * The listener is dropped first, so the reset below does not call onVideoReset. Passing false
     * posts the pause and cancels timers but leaves the visible state unchanged.
     */
    public void release() {
        videoListener = null;
        cancelAdCountdown();
        stopPlayback(false);
    }
}
