/*
 * onCreate either falls back to a title-only page or builds a container, a draw-ad provider and a
 * detail config, then mounts the SDK widget's fragment into the container. The config's listener
 * writes the played index back onto the shared drama field and into history, preloads a draw ad on
 * each page change, and reports completions. onDestroy destroys the widget only when onCreate got
 * far enough to create it.
 */
package com.obbevel.mygold.drama;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.google.common.primitives.Longs;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.Map;

import drama.DramaDrawProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays a drama of the drama SDK ("drama" extra, a DramaItem) from episode "pos" in the SDK's player widget. Each
 * episode shown is kept as the drama's watch position in DramaHistory, one watched to the end is reported to the
 * server (its coins and history); locked episodes unlock through DramaUnlockListener. The config's banner and draw
 * ads show through DramaDrawProvider.
 */
public class TTDramaPlayerActivity extends BaseActivity {
    public DramaItem drama;
    public IDJXWidget widget;
    public DramaDrawProvider drawProvider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drama = (DramaItem) getIntent().getSerializableExtra("drama");
        // Longs.tryParse gives null when the id is not a decimal long, such as "abc", and that
        // case joins the title-only branch below.
        Long id = drama == null ? null : Longs.tryParse(drama.id);
        // Without a numeric id, or before the SDK has started, there is nothing for the widget to
        // open. The page only shows the title (empty when no drama was passed) and widget stays
        // null, which onDestroy checks.
        if (id == null || !DJXSdk.isStartSuccess()) {
            showTitle(drama == null ? "" : drama.title, null);
            return;
        }
        // An explicit "pos" extra wins; otherwise the position saved for this id under "tt" in
        // DramaHistory is the default.
        int pos = getIntent().getIntExtra("pos", DramaHistory.getHistoryPosition("tt", drama.id));
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so the fragment transaction below can replace into it.
        container.setId(R.id.drama_player_container);
        setContentView(container);
        // Created before the config, because the config hands it to the SDK and onDJXPageChange
        // calls it.
        drawProvider = DramaDrawProvider.fromConfig(this);
        // Locked episodes go to DramaUnlockListener, and the widget's back button finishes this
        // activity.
        DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 1, new DramaUnlockListener())
                .hideBack(false, v -> finish())
                .adCustomProvider(drawProvider)
                .listener(new IDJXDramaListener() {
                    @Override
                    public void onDJXVideoPlay(Map<String, Object> map) {
                        // The SDK reports the episode in a map; only an Integer "index" is kept,
                        // so reopening without "pos" resumes from the last episode that started
                        // playing.
                        Object index = map.get("index");
                        if (index instanceof Integer) {
                            drama.current = (Integer) index;
                            DramaHistory.saveHistory("tt", drama.id, drama.current);
                        }
                    }

                    @Override
                    public void onDJXPageChange(int position, Map<String, Object> map) {
                        // Each page change preloads the next draw ad, so it is ready before the
                        // following episode.
                        drawProvider.preloadDrawAd();
                    }

                    @Override
                    public void onDJXVideoCompletion(Map<String, Object> map) {
                        // Reports the finished episode with source "tt", scene "player" and the
                        // "from" extra the activity was opened with.
                        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class)
                                .dramaVideoCompleted("tt", drama.id, (Integer) map.get("index"), (Integer) map.get("total"), drama.title, drama.type,
                                        "player", getIntent().getStringExtra("from"))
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
        widget = DJXSdk.factory().createDramaDetail(DJXWidgetDramaDetailParams.obtain(id, pos, config));
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.drama_player_container, widget.getFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // widget is null when onCreate returned early.
        if (widget != null) {
            widget.destroy();
        }
        super.onDestroy();
    }
}
