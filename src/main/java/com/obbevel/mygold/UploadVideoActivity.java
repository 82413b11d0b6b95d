package com.obbevel.mygold;

import android.os.Bundle;

/**
 * Opened with the picked video (extras "video", its path, and "duration") to upload it; shows its title
 * and the file it was handed.
 */
public class UploadVideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("上传视频", getIntent().getStringExtra("video"));
    }
}
