/*
 * Runs a video-answering screen: a video feed in the center, with an overlay that shows the user's
 * cash, correct-answer count, level and withdraw progress, plus two lanes of scrolling captions
 * and a daily-task dialog. Two backend calls, getAnswerUser and getBarrages, run on every resume
 * and every un-hide. answerUser is the shared state that updateUserViews, updateWithdrawProgress,
 * onClick and refreshDayTaskDialog read, and onAnswerSuccess patches it from an event without a
 * network call. Both caption lanes draw from one queue that refills from barrageModels, and lane
 * two starts 5 seconds after lane one. bindViews must run before any view is touched, which
 * onCreateView ensures. Playback follows the lifecycle, the hidden state and ad pause/resume
 * events, while saveState and onParamsChanged carry the feed's source, list and position across
 * restores.
 */
package com.obbevel.kdvideo.answer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.obbevel.kdvideo.answer.view.AnswerRewardAnimator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.common.base.Strings;
import com.obbevel.mygold.ResultCallback;
import com.google.common.collect.ImmutableMap;
import retrofit2.Call;
import retrofit2.Response;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.MathUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewUtils;
import com.obbevel.mygold.utils.FontManager;
import com.obbevel.mygold.event.UnRewardTaskCountEvent;
import com.obbevel.kdvideo.answer.model.AnswerSuccessEvent;
import com.kongzue.dialog.v3.CustomDialog;
import span.SpanBuilder;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.event.PauseByAdEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.VideoPlayEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obbevel.kdvideo.answer.model.AnswerUserModel;
import com.obbevel.kdvideo.answer.model.GuideScrollVideoEvent;
import com.obbevel.kdvideo.answer.model.VideoAnswerDailyTaskDetailModel;
import com.obbevel.kdvideo.answer.model.VideoAnswerDailyTaskModel;
import com.obbevel.kdvideo.answer.model.VideoWithdrawProgressModel;
import com.obbevel.kdvideo.answer.view.AnswerSuccessAnimateView;
import com.obbevel.kdvideo.answer.view.NativeVideoMainView;
import com.obbevel.kdvideo.barrage.BarrageModel;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.view.BubbleLayout;
import com.obbevel.mygold.view.CountdownTextView;
import com.obbevel.mygold.view.imageview.view.LoadImageView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class AnswerVideoFragment extends BaseFragment implements Refreshable, ViewClickBinder {
    public NativeVideoMainView videoMainView;
    public SimpleBarrageView barrageView1;
    public SimpleBarrageView barrageView2;
    /**
     * The full caption list from the last non-empty getBarrages response. It is cleared and
     * refilled as a whole, and nextBarrage copies it into barrageQueue each time that queue runs
     * dry.
     */
    public List<BarrageModel> barrageModels = new ArrayList<>();

    public CustomDialog dayTaskDialog;
    public AnswerUserModel answerUser;
    public TextView cashText;//当前金额
    public TextView correctNumText;//答对题数
    public TextView withdrawTipsText;//提示提现文案
    public LoadImageView userHeadImg;//用户头像
    public LoadImageView barrageSwitchImg;//弹幕开关
    public LoadImageView redImg;//红包坐标定位
    public LinearLayout redBgLayout;
    public TextView gradeText;//等级显示
    public TextView progressTipsText;
    public TextView progressDetailText;
    public CountdownTextView progressCountdownText;//进度上方的提示文案
    public LottieAnimationView progressAnim;//进度条动画
    public BubbleLayout progressTipsBubble;
    public BubbleLayout withdrawTipsBubble;
    public LottieAnimationView completeAnimView;//进度完成时的动画效果
    public ProgressBar progressBar;
    public ConstraintLayout answerProgressLayout;//看视频问答提现进度
    public LottieAnimationView dayWithdrawAnim;
    public TextView dayTaskProgressText;
    public TextView dayTaskText;
    public ConstraintLayout dayTaskLayout;
    public LottieAnimationView guideScrollAnim;
    public AnswerSuccessAnimateView answerSuccessView;
    /**
     * Bobbing animation of progressTipsBubble. updateWithdrawProgress builds it lazily and reuses
     * it, taps that dismiss the bubble cancel it, and onDestroyView nulls it so a new view gets an
     * animator bound to its own bubble.
     */
    public ObjectAnimator tipsAnimator;

    public boolean stateFlag = false;
    //红包中心点坐标
    public int[] windowCenter = new int[2];
    /**
     * After computeRedCenter runs, this field refers to the same array object as windowCenter, so
     * both hold the red icon's center in window coordinates.
     */
    public int[] redCenter = new int[2];
    public boolean firstResume = true;
    /**
     * The model last passed to updateWithdrawProgress. onClick reads it back to choose the action
     * for a tap on the progress widgets, and null means the progress layout is hidden.
     */
    public VideoWithdrawProgressModel withdrawProgress;

    /**
     * Id of the video named by the most recent VideoPlayEvent.
     */
    public String playingVideoId;

    /**
     * Every tap passes a login gate first. If the loaded user model demands login and there is no
     * base login, a LoginRequiredEvent(false) is posted and the tap is dropped. While answerUser
     * is still null, before the first response, the gate is skipped.
     */
    @Override
    public void onClick(View view) {
        if (answerUser != null && answerUser.needLogin && !AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent(false));
            return;
        }
        switch (view.getId()) {
            // Taps on the progress animation, the completion animation or the withdraw label all
            // hide the tip bubble, stop its bobbing and then act on the status. The report label
            // carries the status, or "click-1" when no progress model is loaded.
            case R.id.img_answer_progress:
            case R.id.img_answer_progress_complete:
            case R.id.tv_progress_withdraw:
                progressTipsBubble.setVisibility(View.GONE);
                if (tipsAnimator != null) {
                    tipsAnimator.cancel();
                }
                VideoWithdrawProgressModel withdrawProgress = this.withdrawProgress;
                int status = -1;
                if (withdrawProgress != null) {
                    status = withdrawProgress.status;
                    // The countdown is cancelled before any branch, so no old countdown keeps
                    // ticking under a new text; the status-1 branch may start a fresh one.
                    progressCountdownText.cancelCountdown();
                    if (withdrawProgress.status == 1) {
                        // Status 1 acts as a toggle. If the countdown text is visible, it and the
                        // bar are hidden. Otherwise both are shown with clickMessage, but only
                        // when clickMessage is non-empty.
                        if (progressCountdownText.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                            progressCountdownText.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(this.withdrawProgress.clickMessage)) {
                            progressCountdownText.setVisibility(View.VISIBLE);

                            // A positive ttl together with a "%s" placeholder turns the message
                            // into a live countdown. Otherwise the message is rendered once as
                            // HTML.
                            if (this.withdrawProgress.ttl > 0 && this.withdrawProgress.clickMessage.contains("%s")) {
                                progressCountdownText.startCountdown(this.withdrawProgress.ttl, this.withdrawProgress.clickMessage);
                            } else {
                                progressCountdownText.setText(Html.fromHtml(this.withdrawProgress.clickMessage));
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else if (withdrawProgress.status == 3 && TextUtils.equals("quick_withdraw", withdrawProgress.action)) {
                        EventBus.getDefault().post(new GotoPageMessage(withdrawProgress.action, "" + withdrawProgress.amount));
                    } else {
                        EventBus.getDefault().post(new GotoPageMessage(withdrawProgress.action, "withdraw", "" + withdrawProgress.target));
                    }
                }
                reportEvent("clAnswerProgress", "click" + status, null);
                break;
            // A tap on the layout itself can only hide the countdown text and the bar; it never
            // shows them.
            case R.id.cl_answer_progress:
                if (progressCountdownText.getVisibility() == View.VISIBLE) {
                    progressCountdownText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                reportEvent("clAnswerProgressLeft", "click", null);
                break;
            // The icon's selected state is the on/off flag. It is read before flipping, so the
            // report label names the old state and the stored preference the new one. Turning
            // captions on starts lane one at once and lane two 5 s later. Turning them off removes
            // the pending lane-two start and clears both lanes.
            case R.id.img_switch_barrage:
                boolean selected = view.isSelected();
                view.setSelected(!selected);
                reportEvent("switchBarrage_" + selected, "click", null);
                // Stored in multi-process MMKV. onCreateView and loadBarrages read the same key
                // with a default of true, so captions stay on until the user switches them off.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("KEY_VIDEO_OPEN_BARRAGE", !selected);
                if (!selected) {
                    scheduleBarrageOne();
                } else {
                    stopBarrages();
                }
                break;
            case R.id.ll_red_bg:
                reportEvent("topWithdraw", "click", null);
                withdrawTipsBubble.setVisibility(View.GONE);
                EventBus.getDefault().post(new GotoPageMessage("withdraw"));
                break;
            case R.id.img_user_head:
                reportEvent("topGrade", "click", null);
                break;
            // All three daily-task widgets open the same dialog. refreshDayTaskDialog does nothing
            // until the user model carries daily data.
            case R.id.tv_bt_day_task:
            case R.id.tv_bt_day_task_progress:
            case R.id.img_day_withdraw:
                reportEvent("dayWithdrawTask", "click", null);
                refreshDayTaskDialog();
                break;
            // A tap on the progress tip bubble goes straight to the withdraw page and also stops
            // the bubble's bobbing.
            case R.id.bl_answer_progress_tips_content:
                EventBus.getDefault().post(new GotoPageMessage("withdraw"));
                progressTipsBubble.setVisibility(View.GONE);
                if (tipsAnimator != null) {
                    tipsAnimator.cancel();
                }
                reportEvent("answerProgressTips", "click", null);
                break;
        }
    }

    /**
     * Working queue of captions, polled one at a time by both lanes. Because it refills from
     * barrageModels only when empty, captions repeat in list order without end.
     */
    public LinkedList<BarrageModel> barrageQueue = new LinkedList<>();

    /**
     * barrageRunnable is posted on barrageView1, so it has to be removed from that view. Only the
     * latest pending lane-two start can be removed this way. Called from onPause, when the
     * fragment is hidden, and when the switch is turned off.
     */
    public final void stopBarrages() {
        if (barrageRunnable != null) {
            barrageView1.removeCallbacks(barrageRunnable);
        }
        barrageView1.clearBarrages();
        barrageView2.clearBarrages();
    }

    /**
     * Returns null only when there are no captions at all, which stops the caller's chain. With
     * models A, B and C, successive calls give A, B, C, A, B and so on. When loadBarrages replaces
     * the list, captions still in the queue play out before the new ones appear.
     */
    public final BarrageModel nextBarrage() {
        if (barrageModels == null) {
            return null;
        }

        if (barrageQueue.size() == 0) {
            Log.i("xxq", "getBarrageModel: 开始赋值字幕");
            barrageQueue.addAll(barrageModels);
        }

        return barrageQueue.poll();
    }

    /**
     * The center is the window location plus half the size. For example, an icon at (600, 80) that
     * is 60 by 60 gives (630, 110). Before layout, the width and height are zero, which is why
     * onCreateView posts this call.
     */
    public final void computeRedCenter() {
        int[] position = new int[2];
        redImg.getLocationInWindow(position);
        int redCenterX = position[0] + redImg.getWidth() / 2;
        int redCenterY = position[1] + redImg.getHeight() / 2;
        windowCenter[0] = redCenterX;
        windowCenter[1] = redCenterY;
        redCenter = windowCenter;
    }


    /**
     * Looks up every view this fragment uses and registers the tappable ones through viewClick
     * from ViewClickBinder.
     */
    public final void bindViews(View v) {
        videoMainView = v.findViewById(R.id.videoMainView);
        barrageSwitchImg = v.findViewById(R.id.img_switch_barrage);
        answerSuccessView = v.findViewById(R.id.answerSuccessAnimateView);
        redImg = v.findViewById(R.id.img_red);
        guideScrollAnim = v.findViewById(R.id.img_guide_scroll);
        cashText = v.findViewById(R.id.tv_cash);
        correctNumText = v.findViewById(R.id.tv_correct_num);
        userHeadImg = v.findViewById(R.id.img_user_head);
        withdrawTipsBubble = v.findViewById(R.id.bl_withdraw_tips_content);
        withdrawTipsText = v.findViewById(R.id.tv_withdraw_tips);
        progressTipsBubble = v.findViewById(R.id.bl_answer_progress_tips_content);
        progressTipsText = v.findViewById(R.id.tv_answer_progress_tips);
        progressCountdownText = v.findViewById(R.id.tv_progress_tips);
        progressDetailText = v.findViewById(R.id.tv_answer_progress_detail);
        progressAnim = v.findViewById(R.id.img_answer_progress);
        redBgLayout = v.findViewById(R.id.ll_red_bg);
        gradeText = v.findViewById(R.id.tv_grade);
        completeAnimView = v.findViewById(R.id.img_answer_progress_complete);
        progressBar = v.findViewById(R.id.answer_progress_bar);
        dayWithdrawAnim = v.findViewById(R.id.img_day_withdraw);
        dayTaskProgressText = v.findViewById(R.id.tv_bt_day_task_progress);
        dayTaskText = v.findViewById(R.id.tv_bt_day_task);
        barrageView1 = v.findViewById(R.id.barrage_1);
        barrageView2 = v.findViewById(R.id.barrage_2);
        dayTaskLayout = v.findViewById(R.id.cl_day_task);
        answerProgressLayout = v.findViewById(R.id.cl_answer_progress);
        // tv_progress_withdraw is held only as a local because it is needed solely as a click
        // target.
        View progressWithdrawView = v.findViewById(R.id.tv_progress_withdraw);
        viewClick(barrageSwitchImg,
                redBgLayout,
                userHeadImg,
                progressTipsBubble,
                progressAnim, completeAnimView, progressWithdrawView, progressCountdownText, progressBar, answerProgressLayout, dayWithdrawAnim, dayTaskProgressText, dayTaskText);
    }

    /**
     * Failures are ignored, and an empty list keeps the current captions. A non-empty list
     * replaces them and, if the preference is on, starts lane one. The context is cast to Activity
     * for LifecycleSafeCallback, so the host must be an Activity.
     */
    public final void loadBarrages() {
        NetworkClients.getInstance().create(AnswerServiceBackend.class).getBarrages().enqueue(new LifecycleSafeCallback<List<BarrageModel>>((Activity) getContext()) {
            @Override
            public void handleFailure(Call<List<BarrageModel>> call, Throwable t) {
            }

            @Override
            public void handleResponse(Call<List<BarrageModel>> call, Response<List<BarrageModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<BarrageModel> resp = response.body();
                    if (resp.size() > 0) {
                        barrageModels.clear();
                        barrageModels.addAll(resp);
                        // The preference is read when the response arrives, so switching captions
                        // off while the request is pending is respected.
                        if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeBool("KEY_VIDEO_OPEN_BARRAGE", true)) {
                            scheduleBarrageOne();
                        }
                    }
                }
            }
        });
    }

    /**
     * answerUser is replaced by any successful body, whatever its error code. Views are redrawn
     * only for error 0. Error 2 shows the message, if there is one, and posts a LoginRequiredEvent.
     * Other codes change nothing on screen.
     */
    public final void loadUserInfo() {
        NetworkClients.getInstance().create(AnswerServiceBackend.class).getAnswerUser().enqueue(new LifecycleSafeCallback<AnswerUserModel>(getActivity()) {
            @Override
            public void handleFailure(Call<AnswerUserModel> call, Throwable t) {

            }

            @Override
            public void handleResponse(Call<AnswerUserModel> call, Response<AnswerUserModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The model is replaced before the error code is checked, so onClick's login
                    // gate and refreshDayTaskDialog see the new model even when no views are
                    // redrawn.
                    answerUser = response.body();
                    if (answerUser.error == 0) {
                        updateUserViews();
                    } else if (answerUser.error == 2) {
                        if (!TextUtils.isEmpty(answerUser.message)) {
                            ToastUtils.showToast(AnswerVideoFragment.this.getActivity(), answerUser.message);
                        }
                        EventBus.getDefault().post(new LoginRequiredEvent());
                    }
                }
            }
        });
    }

    /**
     * Posted so that redBgLayout already has its measured width. The bubble's left margin is that
     * width minus DensityUtils.dp2px(77). Once shown, the bubble stays visible until the red area
     * is tapped.
     */
    public final void alignWithdrawTips() {
        redBgLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = redBgLayout.getWidth();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) withdrawTipsBubble.getLayoutParams();
                // Worked numbers: at a density of 3, DensityUtils.dp2px(77) is 231 px, so a red
                // area 300 px wide puts the bubble's left edge at 69 px.
                layoutParams.leftMargin = width - DensityUtils.dp2px(77.0F);
                withdrawTipsBubble.setLayoutParams(layoutParams);
                withdrawTipsBubble.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Does nothing until answerUser.daily exists. Any previous dialog that isShow is closed
     * before a new one is built, and the host activity must be an AppCompatActivity.
     */
    public final void refreshDayTaskDialog() {
        if (answerUser != null && answerUser.daily != null) {

            final VideoAnswerDailyTaskModel dailyTask = answerUser.daily;
            if (dayTaskDialog != null && dayTaskDialog.isShow) {
                dayTaskDialog.doDismiss();
                dayTaskDialog = null;
            }

            // The dialog is full screen and not cancelable, so it closes only through img_close or
            // an item action that navigates.
            dayTaskDialog =
                    CustomDialog
                            .build((AppCompatActivity) getActivity(), R.layout.dialog_answer_day_task,
                                    new CustomDialog.OnBindView() {

                                        // Set in onBind to dailyTask.list, the same list the
                                        // adapter displays, so the position from a child click
                                        // indexes it directly.
                                        public List<VideoAnswerDailyTaskDetailModel> details = null;

                                        @Override
                                        public void onBind(CustomDialog dialog, View rootView) {
                                            details = dailyTask.list;
                                            TextView tvTitle = rootView.findViewById(R.id.tv_dialog_title);
                                            tvTitle.setText(Html.fromHtml(dailyTask.title));
                                            RecyclerView recyclerView = rootView.findViewById(R.id.dialog_rcv);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(AnswerVideoFragment.this.getContext()));
                                            DailyTaskAdapter adapter = new DailyTaskAdapter(details);
                                            // Child clicks fire only for ids registered here;
                                            // item_tv_bt is the only one.
                                            adapter.addChildClickViewIds(R.id.item_tv_bt);
                                            adapter.setOnItemChildClickListener((adapter1, view, position) -> handleChildClick(dialog, adapter1, view, position));
                                            recyclerView.setAdapter(adapter);
                                            rootView.findViewById(R.id.img_close).setOnClickListener(new SafeClickListener() {
                                                @Override
                                                public void onSafeClick(View v) {
                                                    reportEvent("dayTaskDialogClose", "click", null);
                                                    if (dialog != null) {
                                                        dialog.doDismiss();
                                                    }
                                                }
                                            });
                                        }

                                        public final void handleChildClick(CustomDialog dialog, BaseQuickAdapter adapter,
                                                                      View view, int position) {
                                            // Each item-button tap is reported with its status and
                                            // its action, the action made non-null by
                                            // Strings.nullToEmpty.
                                            VideoAnswerDailyTaskDetailModel item = details.get(position);
                                            if (view.getId() == R.id.item_tv_bt) {
                                                reportEvent("dayTaskDialogItem", "click", ImmutableMap.of("status", "" + item.status, "action", Strings.nullToEmpty(item.action)));
                                                // An item with no action only shows a toast. Status
                                                // 5 says the task has expired. Any other status
                                                // gives the questions still needed, target minus
                                                // done; for example, target 10 and done 7 gives 3.
                                                if (TextUtils.isEmpty(item.action)) {
                                                    if (item.status == 5) {
                                                        ToastUtils.showToastInContext(AnswerVideoFragment.this.getContext(), "任务已过期", Toast.LENGTH_SHORT);
                                                    } else {
                                                        ToastUtils.showToastInContext(AnswerVideoFragment.this.getContext(), String.format("还差%d道题即可提现", item.target - item.done), Toast.LENGTH_SHORT);
                                                    }
                                                } else {
                                                    // "luck_draw" opens the turntable with "daily" and
                                                    // the target, and "withdraw" opens the withdraw
                                                    // page; both close the dialog first. Any other
                                                    // action leaves the dialog open and does nothing
                                                    // beyond the report.
                                                    switch (item.action) {
                                                        case "luck_draw":
                                                            dialog.doDismiss();
                                                            EventBus.getDefault().post(new GotoPageMessage("TurntableDialog", "daily", item.target + ""));
                                                            break;
                                                        case "withdraw":
                                                            dialog.doDismiss();
                                                            EventBus.getDefault().post(new GotoPageMessage("withdraw"));
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }).setFullScreen(true).setCancelable(false);
            dayTaskDialog.show();

            reportEvent("dayTaskDialogShow", "show", null);
        }
    }

    /**
     * The single pending lane-two start. Each call to scheduleBarrageOne overwrites it.
     */
    public Runnable barrageRunnable;

    /**
     * Lane two is scheduled only if lane one got a caption, so with no captions nothing is posted.
     */
    public final void scheduleBarrageOne() {
        boolean hasNext = pushBarrageOne();
        if (hasNext) {
            // 第二条弹幕延后5秒显示
            barrageRunnable = () -> pushBarrageTwo();
            barrageView1.postDelayed(barrageRunnable, 5 * 1000);
        }
    }

    /**
     * Returns whether a caption was shown. onCreateView also sets this as lane one's animation-end
     * runnable, so the lane chains its next caption by itself.
     */
    public final boolean pushBarrageOne() {
        BarrageModel barrage = nextBarrage();
        if (barrage != null) {
            barrageView1.showBarrage(barrage);
        }
        return barrage != null;
    }

    /**
     * Draws from the same queue as lane one, so consecutive captions are split between the two
     * lanes.
     */
    public final boolean pushBarrageTwo() {
        BarrageModel barrage = nextBarrage();
        if (barrage != null) {
            barrageView2.showBarrage(barrage);
        }
        return barrage != null;
    }

    public Runnable pendingRunnable;

    /**
     * Releases the player and stops the bubble animator before the superclass tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (videoMainView != null) {
            videoMainView.release();
        }
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
            tipsAnimator = null;
        }
        // AnswerRewardAnimator is reached through getInstance, so the listener set in onCreateView
        // must be cleared here. Otherwise the animator would keep calling reload on this
        // fragment's discarded video view.
        AnswerRewardAnimator.getInstance().setOnFinishListener(null);
        pendingRunnable = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (videoMainView != null) {
                videoMainView.stop(true);
            }
            stopBarrages();

        } else {
            // isHidden is checked again after the hidden flag, so the video resumes only while the
            // fragment is actually shown.
            if (videoMainView != null && !isHidden()) {
                videoMainView.resume();
            }
            exitFullScreen();
            loadUserInfo();
            loadBarrages();
        }
    }

    /**
     * A null model hides the whole progress layout. A non-null model makes it visible again.
     */
    public final void updateWithdrawProgress(VideoWithdrawProgressModel progress) {
        this.withdrawProgress = progress;
        if (progress == null) {
            answerProgressLayout.setVisibility(View.GONE);
        } else {
            answerProgressLayout.setVisibility(View.VISIBLE);
            // The bar takes the rate times 100, truncated to an int, so a rate of 0.67 gives 67.
            // The Lottie progress takes the rate itself as a fraction from 0 to 1.
            double rate = MathUtils.divide(progress.done, progress.target, 2);
            // Reaching the target forces the rate to exactly 1, whatever MathUtils.divide returned.
            if (progress.done == progress.target) {
                rate = 1;
            }
            progressBar.setProgress((int) (rate * 100));
            // Any running countdown is cancelled before desc may start a new one, so two
            // countdowns never write to the same text.
            progressCountdownText.cancelCountdown();
            // desc controls both the countdown text and the bar: an empty desc hides both, and a
            // non-empty one shows both.
            if (!TextUtils.isEmpty(progress.desc)) {
                // this.withdrawProgress was set to progress just above, so ttl and desc come from
                // the same model.
                if (this.withdrawProgress.ttl > 0 && progress.desc.contains("%s")) {
                    progressCountdownText.startCountdown(progress.ttl, progress.desc);
                } else {
                    progressCountdownText.setText(Html.fromHtml(progress.desc));
                }
                progressCountdownText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressCountdownText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            // Shows done over target, such as "7/10", with the done count in its own color and the
            // target in white.
            SpanBuilder detailStr = SpanBuilder.create()
                    .append(progress.done + "").color("#ffffff22")
                    .append("/" + progress.target).color(com.obbevel.miaokan.R.color.white).build();
            progressDetailText.setText(detailStr);

            progressAnim.setProgress((float) rate);
            Log.i("xxq", "updateProgress: " + progressAnim.getProgress());


            // Status 2 or 3 counts as complete. The completion animation replaces the progress
            // animation, which becomes INVISIBLE and keeps its space, the count text is hidden,
            // and the tip bubble bobs. Any other status hides the bubble and restores the normal
            // progress view.
            if (progress.status == 2 || progress.status == 3) {
                if (answerProgressLayout.getVisibility() == View.VISIBLE) {
                    progressTipsBubble.setVisibility(View.VISIBLE);
                    // The animator is created once and reused. Each 500 ms cycle rises by
                    // DensityUtils.dp2px(7) from the bubble's starting offset and returns,
                    // repeating forever until it is cancelled.
                    if (tipsAnimator == null) {
                        float currentTranslationY = progressTipsBubble.getTranslationY();
                        tipsAnimator = ObjectAnimator.ofFloat(progressTipsBubble,
                                View.TRANSLATION_Y.getName(),
                                currentTranslationY,
                                currentTranslationY - DensityUtils.dp2px(7.0F),
                                currentTranslationY).setDuration(500);
                        tipsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    }
                    tipsAnimator.start();

                }
                completeAnimView.setVisibility(View.VISIBLE);
                progressAnim.setVisibility(View.INVISIBLE);
                progressDetailText.setVisibility(View.GONE);
            } else {
                progressTipsBubble.setVisibility(View.GONE);
                if (tipsAnimator != null) {
                    tipsAnimator.cancel();
                }
                completeAnimView.setVisibility(View.GONE);
                progressAnim.setVisibility(View.VISIBLE);
                progressDetailText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refresh() {
        loadUserInfo();
    }

    /**
     * Redraws everything from answerUser. It runs after an error-0 response and after
     * onAnswerSuccess patches the model. Withdraw progress, the level, the unrewarded-task count,
     * the login flag and the daily entry are all redrawn here.
     */
    public final void updateUserViews() {
        if (answerUser == null) {
            return;
        }

        // Balance and correct count both use FontManager's primary typeface.
        SpanBuilder doneStr = SpanBuilder.create().append(answerUser.balance).typeface(FontManager.getInstance(getContext()).getPrimaryTypeface()).build();
        cashText.setText(doneStr);
        SpanBuilder correctdoneStr = SpanBuilder.create().append(answerUser.totalCount + "").typeface(FontManager.getInstance(getContext()).getPrimaryTypeface()).build();

        correctNumText.setText(correctdoneStr);
        userHeadImg.placeholder(R.mipmap.icon_video_user_head).setImage(answerUser.avatar);
        // The withdraw tip is updated only when targetDesc is non-empty; otherwise the bubble
        // stays as it was.
        if (!TextUtils.isEmpty(answerUser.targetDesc)) {
            withdrawTipsText.setText(Html.fromHtml(answerUser.targetDesc));
            alignWithdrawTips();
        }

        updateWithdrawProgress(answerUser.withdrawProgress);

        //等级
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("KEY_USER_GRADE_" + AppServer.getUid(), answerUser.level);
        gradeText.setText("Lv." + answerUser.level);
        // The event is posted only for a positive count, so a drop to zero never reaches listeners
        // from here.
        if (answerUser.unRewardTaskCount > 0) {
            EventBus.getDefault().post(new UnRewardTaskCountEvent(answerUser.unRewardTaskCount, "my"));
        }

        // needLogin with an empty token marks the video view as needing login. Nothing here ever
        // sets that flag back to false.
        if (answerUser != null && answerUser.needLogin) {
            if (TextUtils.isEmpty(AppServer.getToken())) {
                videoMainView.setNeedLogin(true);
            }
        }
        //每日任务
        if (answerUser.daily != null && answerUser.daily.list != null && answerUser.daily.list.size() > 0) {
            dayTaskLayout.setVisibility(View.VISIBLE);
            VideoAnswerDailyTaskDetailModel firstItem = null;
            for (VideoAnswerDailyTaskDetailModel item : answerUser.daily.list) {
                if (item.status == 1 || item.status == 2 || item.status == 3) {
                    firstItem = item;
                    break;
                }
            }
            if (firstItem == null) {
                dayTaskText.setText("明日继续抽奖");
                dayWithdrawAnim.pauseAnimation();
                dayWithdrawAnim.setProgress(1f);
                dayTaskProgressText.setVisibility(View.GONE);
            } else {
                dayTaskText.setText("每日提现");
                if (firstItem.status == 1) {
                    dayTaskProgressText.setVisibility(View.VISIBLE);
                    SpanBuilder detailStr = SpanBuilder.create()
                            .append(firstItem.done + "").color(R.color.color_FFFF22)
                            .append("/" + firstItem.target).color(com.obbevel.miaokan.R.color.white).build();
                    dayTaskProgressText.setText(detailStr);
                    dayWithdrawAnim.pauseAnimation();
                    dayWithdrawAnim.setProgress(1f);
                } else {
                    dayTaskProgressText.setVisibility(View.GONE);
                    dayWithdrawAnim.setRepeatCount(LottieDrawable.INFINITE);
                    dayWithdrawAnim.playAnimation();
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the entry's space in the layout.
            dayTaskLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Runs only while the fragment is shown. It calls setStatusBarDark with false and clears
     * FLAG_FULLSCREEN on the host window, which must exist at that point.
     */
    public void exitFullScreen() {
        if (isHidden()) {
            return;
        }

        StatusBarUtils.setStatusBarDark(getActivity(), false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_answer, container, false);
        // Views must be bound before anything below touches them.
        bindViews(view);

        AnswerManager.getInstance().init();
        // Pushes the red area down by the status bar's height plus DensityUtils.dp2px(10).
        ViewUtils.setTopMargin(redBgLayout, DensityUtils.getStatusBarHeight(getContext()) + DensityUtils.dp2px(10.0F));
        if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeBool("KEY_VIDEO_OPEN_BARRAGE", true)) {
            barrageSwitchImg.setSelected(true);
        }
        // Posted so redImg has its final position and size when the center is measured.
        redImg.post(AnswerVideoFragment.this::computeRedCenter);
        // The scroll guide removes itself from view when its animation ends.
        guideScrollAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guideScrollAnim.setVisibility(View.GONE);


            }
        });
        // Each lane pushes its next caption when its animation ends, so scheduleBarrageOne only
        // has to start the two chains.
        barrageView1.setAnimationEndRunnable(() -> pushBarrageOne());
        barrageView2.setAnimationEndRunnable(() -> pushBarrageTwo());
        progressCountdownText.setShowHour(false);
        // When a countdown ends, user info is reloaded, which brings a fresh withdraw progress
        // with a new desc and ttl.
        progressCountdownText.setCountdownCallback(() -> loadUserInfo());

        // After the reward animation finishes, the video view reloads.
        AnswerRewardAnimator.getInstance().setOnFinishListener(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean p) {
                if (videoMainView != null) {
                    videoMainView.reload();
                }
            }
        });
        return view;
    }


    /**
     * A repeat count of 1 makes the guide play through and then repeat once before the end
     * listener hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideScrollVideoEvent(GuideScrollVideoEvent event) {
        guideScrollAnim.setVisibility(View.VISIBLE);
        guideScrollAnim.setRepeatCount(1);
        guideScrollAnim.playAnimation();
        reportEvent("showScrollVideoGuide", "show", null);
    }

    /**
     * After this runs, playingVideoId always equals the event's videoId; the check only skips
     * reassigning an equal, non-empty id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(VideoPlayEvent message) {
        if (Strings.isNullOrEmpty(playingVideoId) || !playingVideoId.equals(message.videoId)) {
            playingVideoId = message.videoId;
        }
    }


    /**
     * The video resumes before super.onResume, and only while the fragment is shown. The same
     * refresh as un-hiding then follows.
     */
    @Override
    public void onResume() {
        if (videoMainView != null && !this.isHidden()) {
            videoMainView.resume();
        }
        super.onResume();
        exitFullScreen();
        loadUserInfo();
        loadBarrages();
        if (firstResume) {
            firstResume = false;
        }
    }

    public void onUserStateChanged() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event.isLogin()) {
            onUserStateChanged();
        }
    }

    @Override
    public void onPause() {
        if (videoMainView != null) {
            videoMainView.pause(false);
        }
        stopBarrages();
        super.onPause();
    }

    /**
     * An ad pause stops only the video; the captions keep running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(PauseByAdEvent event) {
        if (videoMainView != null) {
            videoMainView.pause(false);
        }
    }

    /**
     * Plays the reward animation toward windowCenter, then copies the result's fields into
     * answerUser and redraws without a network call. Before the first user response, only the
     * animation plays. Level and avatar are not part of the patch and keep their last loaded
     * values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerSuccess(AnswerSuccessEvent event) {
        if (event == null) {
            return;
        }
        if (event.result != null) {
            AnswerRewardAnimator.getInstance().play(getActivity(), event.result.reward, windowCenter);
            if (answerUser != null) {
                answerUser.balance = event.result.balance;
                answerUser.totalCount = event.result.totalCount;
                answerUser.daily = event.result.daily;
                answerUser.withdrawProgress = event.result.withdrawProgress;
                answerUser.daily = event.result.daily;
                answerUser.unRewardTaskCount = event.result.unRewardTaskCount;
                answerUser.consecutiveNumber = event.result.consecutiveNumber;
                answerUser.needLogin = event.result.needLogin;
                answerUser.targetDesc = event.result.targetDesc;
                updateUserViews();
            }
        }
    }

    /**
     * state is either null or a map shaped like saveState's data. A map must contain "source",
     * because it is unboxed for the comparisons.
     */
    @Override
    public void onParamsChanged(Object state, Object param1, Object param2) {
        if(videoMainView == null){
            return;
        }
        Map map = (Map) state;
        if (map != null) {
            //1.刷新列表
            Integer source = (Integer) map.get("source");
            // Source codes 0 to 3 select user, liked, recommended and search videos. Any other
            // value skips the mode change but still restores the list and position.
            if (source == 0) {
                videoMainView.showUserVideos((String) map.get("uid"));
            } else if (source == 1) {
                videoMainView.showLikedVideos((String) map.get("uid"));
            } else if (source == 2) {
                videoMainView.showRecommendVideos();
            } else if (source == 3) {
                videoMainView.showSearchVideos((String) map.get("uid"), (String) map.get("search"));
            }
            videoMainView.restoreVideos((List) map.get("list"), (Integer) map.get("pos"));
        } else {
            // A null state with videos already loaded keeps the current feed. Otherwise the
            // recommended feed is selected and loaded.
            if (videoMainView.hasVideos()) {

            } else {
                videoMainView.showRecommendVideos();
                videoMainView.loadVideos();
            }
        }
    }

    /**
     * The keys here must match those that onParamsChanged reads back. With no video view, an empty
     * state is returned.
     */
    @Override
    public BaseFragment.FragmentState saveState() {
        BaseFragment.FragmentState call = new BaseFragment.FragmentState();
        if (videoMainView == null) {
            return call;
        }
        // ImmutableMap.of rejects null keys and values, so the source, uid, list and position from
        // the video view must all be non-null here.
        call.param0 = ImmutableMap.of("source", videoMainView.getVideoSource(),
                "uid", videoMainView.getSourceUid(),
                "list", videoMainView.getVideos(),
                "pos", videoMainView.getCurrentVideoPos());
        return call;
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(com.obbevel.mygold.event.ResumeFromAdEvent event) {
        if (videoMainView != null) {
            videoMainView.resume();
        }
    }

    @Override
    public void onStart() {
        if (videoMainView != null && !this.isHidden()) {
            videoMainView.start();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (videoMainView != null) {
            videoMainView.stop(false);
        }
        super.onStop();
    }
}
