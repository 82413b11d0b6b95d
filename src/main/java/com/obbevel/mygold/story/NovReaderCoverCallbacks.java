/*
 * Adds the reward cover to each reader activity when it starts, and forwards the reader's resume
 * and pause to subscribers on the default EventBus. It does nothing until it is registered with
 * the Application. It keeps no state of its own: the cover's view id on the screen is what marks a
 * reader as already covered. The other lifecycle callbacks are left empty.
 */
package com.obbevel.mygold.story;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.nov.core.reader.NovReaderActivity;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of the novel reader screen: puts the reward cover (R.id.reward_main_cover_view, hidden until
 * NovelStoryReader shows it) over the reader, and posts NovReaderActivityEvent when the reader resumes (2) or
 * pauses (3).
 */
public class NovReaderCoverCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // onStart runs again on every return to the foreground, so the id lookup keeps a second
        // cover from being stacked on a reader that already has one; activities that are not
        // readers are skipped.
        if (!(activity instanceof NovReaderActivity) || activity.findViewById(R.id.reward_main_cover_view) != null) {
            return;
        }
        // android.R.id.content is the activity's content frame, which is why FrameLayout params
        // are used below; if it is missing there is nothing to attach to.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        RewardMainCoverView cover = new RewardMainCoverView(activity);
        // The id is set before the view is added, because the guard above finds an existing cover
        // by this id.
        cover.setId(R.id.reward_main_cover_view);
        cover.setScene("novel");
        cover.setCoverVisible(false);
        // Wrap-sized and pinned to the right edge at mid height; added last, so it draws above the
        // reader's own views.
        content.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof NovReaderActivity) {
            EventBus.getDefault().post(new NovReaderActivityEvent(2));
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof NovReaderActivity) {
            EventBus.getDefault().post(new NovReaderActivityEvent(3));
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
