package com.obbevel.mygold;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.databinding.RewardMainCoverViewBinding;
import com.obbevel.mygold.dialog.DialogFinishCallback;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.event.RewardEvent;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.NetworkClients;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reward cover over the drama, feed and novel pages. It unlocks an episode or chapter by a
 * reward ad: asked directly (unlockDrama) or by an UnlockDramaReq posted on the bus while it is
 * attached to the screen in front. When the reward is paid (or was already watched, adCompleted) it
 * posts RewardEvent and tells the unlock listener true; a skipped or failed ad tells it false. It
 * loads the watch state (VideoHomeInfoRes) when made and on each refresh, and shows its figures.
 */
public class RewardMainCoverView extends FrameLayout {
    public RewardMainCoverViewBinding binding;
    public ReadTimerBackend.VideoHomeInfoRes homeInfo;
    public String scene = "";
    public String lastAction = "";
    public boolean active = true;
    public boolean autoShow = true;
    public boolean started = true;
    public boolean coverVisible = true;
    public ResultCallback<Boolean> onUnlockResultListener;

    public RewardMainCoverView(@NonNull Context context) {
        this(context, null);
    }

    public RewardMainCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardMainCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = RewardMainCoverViewBinding.inflate(LayoutInflater.from(context), this);
        loadHomeInfo();
    }

    /** Asks the server for the watch state; its pages read it (speed, auto-next) as soon as they load. */
    public void loadHomeInfo() {
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getVideoHomeInfo().enqueue(new Callback<ReadTimerBackend.VideoHomeInfoRes>() {
            @Override
            public void onResponse(Call<ReadTimerBackend.VideoHomeInfoRes> call, Response<ReadTimerBackend.VideoHomeInfoRes> response) {
                if (response.body() != null) setHomeInfo(response.body());
            }

            @Override
            public void onFailure(Call<ReadTimerBackend.VideoHomeInfoRes> call, Throwable t) {
            }
        });
    }

    public ReadTimerBackend.VideoHomeInfoRes getHomeInfo() {
        return homeInfo;
    }

    /** Keeps the watch state and shows its figures: the coins, what watching can still earn, the withdraw entry. */
    public void setHomeInfo(ReadTimerBackend.VideoHomeInfoRes homeInfo) {
        this.homeInfo = homeInfo;
        binding.balance.setText(homeInfo.balance);
        binding.canGet.setText(homeInfo.canGet);
        binding.withdrawBox.setVisibility(homeInfo.showWithdraw ? View.VISIBLE : View.GONE);
    }

    public void setScene(String scene) {
        this.scene = scene == null ? "" : scene;
    }

    public void setActive(boolean active) {
        this.active = active;
        applyVisibility();
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setStartState(boolean started) {
        this.started = started;
        applyVisibility();
    }

    public void setCoverVisible(boolean visible) {
        coverVisible = visible;
        applyVisibility();
    }

    /** Keeps the floating buttons this many dp above the bottom. */
    public void setFloatButtonsBottom(int dp) {
        ViewGroup.LayoutParams lp = binding.floatButtonsBox.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).bottomMargin = DensityUtils.dpToPx(dp);
            binding.floatButtonsBox.setLayoutParams(lp);
        }
    }

    public void refresh(String action) {
        lastAction = action == null ? "" : action;
        applyVisibility();
        loadHomeInfo();
    }

    public void refreshState(String action) {
        refresh(action);
    }

    public void notifyAction(String action) {
        refresh(action);
    }

    public void refreshData() {
        refresh("refreshData");
    }

    /** The completion's own reply (setHomeInfo) brings the new figures. */
    public void onVideoCompleted(DramaItem item, DialogFinishCallback callback) {
        lastAction = "videoCompleted";
        if (callback != null) callback.onFinish();
    }

    public void onDramaCompleted(Object drama, DialogFinishCallback callback) {
        refresh("dramaCompleted");
        if (callback != null) callback.onFinish();
    }

    public void setOnUnlockResultListener(ResultCallback<Boolean> listener) {
        onUnlockResultListener = listener;
    }

    public void unlockDrama(final ReadTimerBackend.UnlockDramaReq req) {
        if (req.adCompleted) {
            onUnlocked(req);
            return;
        }
        Activity activity = activityOf(getContext());
        if (activity == null) {
            unlockResult(false);
            return;
        }
        AdHelper.showRewardAd(activity, scene, new AdProvider.AdListener() {
            @Override
            public void onResult(boolean skipped) {
                unlockResult(false);
            }

            @Override
            public void onError(String source) {
                req.ad = source;
                req.adCompleted = true;
                onUnlocked(req);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /** Only the cover of the screen in front answers: the covers of the screens behind it stay attached. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockDramaReq(ReadTimerBackend.UnlockDramaReq req) {
        if (activityOf(getContext()) != ActivityStack.getInstance().getTopActivity()) return;
        unlockDrama(req);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void onUnlocked(ReadTimerBackend.UnlockDramaReq req) {
        EventBus.getDefault().post(new RewardEvent("", 0, 0));
        unlockResult(true);
    }

    private void unlockResult(boolean ok) {
        if (onUnlockResultListener != null) onUnlockResultListener.onResult(ok);
    }

    private void applyVisibility() {
        setVisibility(coverVisible && active && started ? View.VISIBLE : View.GONE);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
