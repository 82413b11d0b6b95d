package com.obbevel.mygold.drama.rongliang;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.drama.DramaItem;

/**
 * The player of the server's own ("api") dramas, opened by DramaHistory with the "drama", "pos" and "from" extras.
 * Its episode pager (DramaDetailVideoMainView) is not in the build yet, so it shows the drama and episode.
 */
public class RongLiangDramaPlayerActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DramaItem drama = (DramaItem) getIntent().getSerializableExtra("drama");
        showTitle(drama == null ? "" : drama.title, "第" + getIntent().getIntExtra("pos", 1) + "集");
    }
}
