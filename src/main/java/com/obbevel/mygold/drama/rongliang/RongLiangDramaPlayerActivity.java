/*
 * onCreate builds a frame with the episode pager filling it and the reward cover at the bottom,
 * hooks up the unlock result, login state and play listener, and then sets the drama. The
 * lifecycle methods forward to the pager: onResume resumes the current episode, onPause pauses it,
 * and onDestroy destroys it. A LoginEvent refreshes the pager's login flag. mainView stays null
 * when onCreate finished early, so these methods check it.
 */
package com.obbevel.mygold.drama.rongliang;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.drama.DramaHistory;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.NetworkClients;

import player.DramaVideoListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The player of the server's own ("api") dramas, opened by DramaHistory with the "drama", "pos" and "from" extras:
 * the episode pager (DramaDetailVideoMainView) from the episode "pos", under the reward cover that unlocks a locked
 * episode by a reward ad. An episode shown is kept in DramaHistory, one watched to the end is reported to the server.
 */
public class RongLiangDramaPlayerActivity extends BaseActivity {
    public DramaDetailVideoMainView mainView;
    public RewardMainCoverView coverView;
    public DramaItem drama;
    public String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drama = (DramaItem) getIntent().getSerializableExtra("drama");
        from = getIntent().getStringExtra("from");
        if (drama == null) {
            // Without a drama there is nothing to play, so the activity closes and leaves its
            // fields null.
            finish();
            return;
        }
        // Starts from episode 1 when no "pos" is given.
        drama.current = getIntent().getIntExtra("pos", 1);
        setTitle(drama.title);
        FrameLayout root = new FrameLayout(this);
        mainView = new DramaDetailVideoMainView(this);
        root.addView(mainView);
        coverView = new RewardMainCoverView(this);
        // The cover is told it serves the "rlDrama" scene.
        coverView.setScene("rlDrama");
        root.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        // On success, the lock flag of the pager's current episode is cleared and the pager
        // refreshes that episode by its position as a string. On failure, or with no current
        // episode, nothing changes.
        coverView.setOnUnlockResultListener(ok -> {
            DramaVideoItemView current = mainView.currentItemView;
            if (ok && current != null && current.dramaItem != null) {
                current.dramaItem.itemViewLock = false;
                mainView.refreshItem(current.dramaItem.pos + "");
            }
        });
        // A guest gets needLogin true, so a locked page's unlock button asks for a login.
        mainView.setNeedLogin(!AppServer.hasBaseLogged());
        mainView.setVideoPlayListener(new DramaVideoListener() {
            @Override
            public void onItemShow(DramaItem item) {
                // Keyed by the drama's src and id, so the next open from history resumes at this
                // episode; the current page is then resumed so the shown episode plays.
                DramaHistory.saveHistory(drama.src, drama.id, item.pos);
                mainView.resumeCurrentItem();
            }

            @Override
            public void onPlayComplete(DramaItem item) {
                // Reports the episode with the drama's total episode count, scene "rlDrama" and
                // the "from" extra.
                NetworkClients.getApiRetrofit().create(ReadTimerBackend.class)
                        .dramaVideoCompleted(drama.src, drama.id, item.pos, drama.totalOfEpisodes, drama.title, drama.type, "rlDrama", from)
                        .enqueue(new Callback<ReadTimerBackend.VideoHomeInfoRes>() {
                            @Override
                            public void onResponse(Call<ReadTimerBackend.VideoHomeInfoRes> call, Response<ReadTimerBackend.VideoHomeInfoRes> response) {
                            }

                            @Override
                            public void onFailure(Call<ReadTimerBackend.VideoHomeInfoRes> call, Throwable t) {
                            }
                        });
            }
        });
        // Set last, after the listeners, so the first shown episode already reaches them; the
        // callback only resets the title and ignores ok.
        mainView.setDrama(drama, ok -> setTitle(drama.title));
    }

    /** A guest's unlock tap asks for a login; once logged in, the pager's episodes unlock by the reward ad. */
    @Override
    public void onMessageEvent(LoginEvent event) {
        super.onMessageEvent(event);
        if (mainView != null) {
            // Re-reads the login state, so a page's unlock switches from asking for a login to the
            // reward ad.
            mainView.setNeedLogin(!AppServer.hasBaseLogged());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mainView != null) {
            mainView.resumeCurrentItem();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainView != null) {
            // Pauses the playing episode while the activity is not in front; onResume resumes it.
            mainView.setItemPaused(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mainView != null) {
            mainView.destroy();
        }
        super.onDestroy();
    }
}
