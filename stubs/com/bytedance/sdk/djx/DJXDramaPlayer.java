// Stand-in for the ByteDance drama SDK (not served by any registry here): the drama player widget. Its
// fragment shows the current episode (title and episode number over the drama's colour) and plays it as a
// timer of EPISODE_SECONDS, firing the IDJXDramaListener callbacks (play, pause, continue, progress,
// completion, over, page change, close); episodes after the config's free ones run the unlock flow of the
// IDJXDramaUnlockListener; the custom ad provider's banner and draw-ad pages are shown when one is given.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DJXDramaPlayer implements IDJXWidget {
    /**
     * Every episode is a timer of this many seconds in this stub, and map reports that fixed
     * length as video_duration and duration. The SDK's episodes, unlike these, are real videos of
     * their own length.
     */
    static final int EPISODE_SECONDS = 20;

    final DJXDrama drama;
    final DJXDramaDetailConfig config;
    final IDJXDramaListener listener;
    final PlayerFragment fragment = new PlayerFragment();
    int index;
    int position;
    int customPages;
    long progress;
    float speed = 1f;
    boolean playing, started, paused, pendingNext, destroyed;
    IDJXCustomView customView;
    TextView episodeView, topView, bottomView, likeView;
    FrameLayout pageView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            progress = Math.min(progress + (long) (1000 * speed), EPISODE_SECONDS * 1000L);
            listener.onDurationChange(progress);
            show();
            if (progress >= EPISODE_SECONDS * 1000L) {
                complete();
            } else {
                EMBaseSdk.MAIN.postDelayed(this, 1000);
            }
        }
    };

    DJXDramaPlayer(DJXWidgetDramaDetailParams params) {
        drama = DJXSdk.SERVICE.find(params.dramaId);
        config = params.config;
        listener = config.listener != null ? config.listener : new IDJXDramaListener() {
        };
        index = Math.max(1, params.index);
        fragment.player = this;
        if (config.adCustomProvider != null) {
            customView = config.adCustomProvider.getDetailAdDrawView();
            if (customView != null) {
                customView.notifyListener(() -> {
                    if (pageView != null && pageView.getChildCount() > 1) {
                        next();
                    }
                });
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setSpeedPlay(float value, DJXPlaySpeedScope scope) {
        speed = value > 0 ? value : 1f;
        show();
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        stop(true);
        destroyed = true;
        if (customView != null) {
            customView.onDestroy();
        }
        listener.onDJXClose();
    }

    Map<String, Object> map() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", drama.id * 1000 + index);
        map.put("drama_id", drama.id);
        map.put("index", index);
        map.put("total", drama.total);
        map.put("title", drama.title);
        map.put("video_duration", EPISODE_SECONDS);
        map.put("duration", EPISODE_SECONDS);
        map.put("percent", (int) (progress / (EPISODE_SECONDS * 10L)));
        return map;
    }

    boolean locked() {
        return index > config.freeEpisodes && !DJXSdk.SERVICE.isUnlocked(drama.id, index);
    }

    /** Shows episode i and plays it, or starts the unlock flow when it is locked. */
    void showEpisode(int i) {
        index = i;
        progress = 0;
        started = true;
        DJXSdk.SERVICE.history.put(drama.id, index);
        show();
        if (locked()) {
            startUnlock();
        } else if (!paused) {
            playing = true;
            listener.onDJXVideoPlay(map());
            EMBaseSdk.MAIN.postDelayed(tick, 1000);
        }
    }

    void startUnlock() {
        IDJXDramaUnlockListener unlock = config.unlockListener;
        if (unlock == null || destroyed) {
            return;
        }
        final int lockedIndex = index;
        final boolean[] done = {false};
        unlock.unlockFlowStart(drama, new IDJXDramaUnlockListener.UnlockCallback() {
            @Override
            public void onConfirm(int episodes) {
                unlock.showCustomAd(drama, new IDJXDramaUnlockListener.CustomAdCallback() {
                    @Override
                    public void onShow(String ecpm) {
                    }

                    @Override
                    public void onRewardVerify(boolean verified) {
                        if (done[0]) {
                            return;
                        }
                        done[0] = true;
                        if (verified) {
                            DJXSdk.SERVICE.unlock(drama.id, lockedIndex, episodes);
                        }
                        unlock.unlockFlowEnd(drama, verified ? null : IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED, map());
                        if (verified && !destroyed && index == lockedIndex) {
                            showEpisode(lockedIndex);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                if (!done[0]) {
                    done[0] = true;
                    unlock.unlockFlowEnd(drama, IDJXDramaUnlockListener.UnlockErrorStatus.CANCELED, map());
                }
            }
        }, map());
    }

    void complete() {
        playing = false;
        listener.onDJXVideoCompletion(map());
        listener.onDJXVideoOver(map());
        if (index < drama.total) {
            EMBaseSdk.MAIN.postDelayed(() -> {
                if (paused) {
                    pendingNext = true;
                } else if (!destroyed) {
                    next();
                }
            }, 1000);
        }
    }

    /** Next pager position: the custom draw-ad page when the provider asks for one there, else the next episode. */
    void next() {
        if (destroyed || pageView == null) {
            return;
        }
        boolean onCustomPage = pageView.getChildCount() > 1;
        if (onCustomPage) {
            pageView.removeViewAt(1);
        } else if (index >= drama.total) {
            return;
        }
        stop(true);
        position++;
        List<Integer> adPositions = config.adCustomProvider == null ? null : config.adCustomProvider.getDetailDrawAdPositions();
        if (!onCustomPage && customView != null && adPositions != null && adPositions.contains(position)) {
            customView.createHolder(position, customPages);
            View ad = customView.bindHolder(position, customPages);
            if (ad != null) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                pageView.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                listener.onDJXPageChange(position, map());
                customView.selectHolder(position, customPages++);
                return;
            }
        }
        index++;
        progress = 0;
        listener.onDJXPageChange(position, map());
        showEpisode(index);
    }

    /** Stops the timer; an episode left before its end reports over. */
    void stop(boolean over) {
        EMBaseSdk.MAIN.removeCallbacks(tick);
        if (playing && over) {
            playing = false;
            listener.onDJXVideoOver(map());
        }
        playing = false;
    }

    void pause() {
        paused = true;
        if (playing) {
            EMBaseSdk.MAIN.removeCallbacks(tick);
            playing = false;
            listener.onDJXVideoPause(map());
        }
        show();
    }

    void resume() {
        paused = false;
        if (destroyed || drama == null) {
            return;
        }
        if (!started) {
            showEpisode(index);
        } else if (pendingNext) {
            pendingNext = false;
            next();
        } else if (!playing && !locked() && progress < EPISODE_SECONDS * 1000L) {
            playing = true;
            listener.onDJXVideoContinue(map());
            EMBaseSdk.MAIN.postDelayed(tick, 1000);
        }
        show();
    }

    void show() {
        if (episodeView == null) {
            return;
        }
        String state = locked() ? "未解锁，点击解锁" : playing ? "播放中 " + progress / 1000 + "/" + EPISODE_SECONDS + "秒" : "已暂停";
        episodeView.setText(drama.title + "\n第" + index + "集 / 共" + drama.total + "集\n" + state + (speed != 1f ? " x" + speed : ""));
        likeView.setText(DJXSdk.SERVICE.liked.contains(drama.id) ? "已追剧" : "追剧");
    }

    void toggleLike() {
        if (!DJXSdk.SERVICE.isLogin()) {
            IDJXRouter router = DJXSdk.config == null ? null : DJXSdk.config.router;
            if (router != null) {
                router.onLogin(new IDJXService.IDJXCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok, com.bytedance.sdk.djx.model.DJXOthers others) {
                        if (Boolean.TRUE.equals(ok) && DJXSdk.SERVICE.isLogin()) {
                            toggleLike();
                        }
                    }

                    @Override
                    public void onError(com.bytedance.sdk.djx.model.DJXError error) {
                    }
                });
            }
            return;
        }
        if (!DJXSdk.SERVICE.liked.remove(drama.id)) {
            DJXSdk.SERVICE.liked.add(drama.id);
        }
        show();
    }

    View createView(LayoutInflater inflater) {
        if (drama == null) {
            TextView empty = new TextView(inflater.getContext());
            empty.setText("短剧不存在");
            return empty;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor(drama.color));
        root.setPadding(0, 0, 0, config.bottomOffset);
        topView = text(root, drama.title, 0);
        topView.setVisibility(config.hideTopInfo ? View.GONE : View.VISIBLE);
        pageView = new FrameLayout(inflater.getContext());
        root.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        episodeView = new TextView(inflater.getContext());
        episodeView.setGravity(Gravity.CENTER);
        episodeView.setTextColor(Color.WHITE);
        episodeView.setTextSize(20);
        episodeView.setOnClickListener(v -> {
            if (locked()) {
                startUnlock();
            } else if (playing) {
                pause();
            } else {
                resume();
            }
        });
        pageView.addView(episodeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bottomView = text(root, drama.desc, 0);
        bottomView.setVisibility(config.hideBottomInfo ? View.GONE : View.VISIBLE);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        root.addView(buttons);
        if (!config.hideBack) {
            text(buttons, "返回", 1).setOnClickListener(v -> {
                if (config.backListener != null) {
                    config.backListener.onClick(v);
                } else if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            });
        }
        likeView = text(buttons, "", 1);
        likeView.setOnClickListener(v -> toggleLike());
        text(buttons, "下一集", 1).setOnClickListener(v -> next());
        View banner = config.adCustomProvider == null ? null : config.adCustomProvider.getDetailAdBannerView();
        if (banner != null) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            root.addView(banner);
        }
        show();
        return root;
    }

    private static TextView text(LinearLayout parent, String s, float weight) {
        TextView view = new TextView(parent.getContext());
        view.setText(s);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        parent.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** The widget's fragment; a fragment re-created by the system without its widget stays empty. */
    public static class PlayerFragment extends Fragment {
        DJXDramaPlayer player;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return player == null ? new View(inflater.getContext()) : player.createView(inflater);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (player != null && !isHidden()) {
                player.resume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (player != null) {
                if (hidden) {
                    player.pause();
                } else {
                    player.resume();
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (player != null) {
                player.stop(true);
                player.episodeView = null;
            }
        }
    }
}
