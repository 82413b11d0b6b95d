/*
 * Shows a helper screen described by a JSON string in the `config` intent extra, which Gson parses
 * into `Config`. Each optional text or image field is applied only when non-empty, so empty fields
 * leave the layout's defaults. The copy button puts the config's `id` on the clipboard. The OK
 * button copies it too, then starts the launcher activity of the package named in the code and
 * finishes. If that package has no launch intent, it stays open. Closing, copying and launching
 * are each passed to `report` before acting.
 */
package com.obbevel.mygold;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.SafeClickListener;
import com.google.gson.Gson;
import com.obbevel.miaokan.R;

public class WechatMpHelperActivity extends BaseActivity {
    /**
     * Gson fills these package-private fields by matching JSON keys of the same names. Any key
     * missing from the JSON leaves its field null.
     */
    public static class Config {
        String id;
        String title;
        String name;
        String icon;
        String image;
    }

    public Config config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_mp_helper);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String json = getIntent().getStringExtra("config");
        config = new Gson().fromJson(json, Config.class);

        if (!Strings.isNullOrEmpty(config.title)) {
            String title = config.title;
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        }

        if (!Strings.isNullOrEmpty(config.title)) {
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(config.title);
        }

        if (!Strings.isNullOrEmpty(config.name)) {
            ((TextView) findViewById(R.id.name)).setText(config.name);
        }


        if (!Strings.isNullOrEmpty(config.icon)) {
            ImageView imageView = findViewById(com.obbevel.miaokan.R.id.icon);
            // Glide scopes the load to the image view, so the request follows that view's
            // lifecycle.
            Glide.with(imageView).load(config.icon).into(imageView);
        }


        if (!Strings.isNullOrEmpty(config.image)) {
            ImageView imageView = findViewById(com.obbevel.miaokan.R.id.image);
            Glide.with(imageView).load(config.image).into(imageView);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("click", "close", null);
                finish();
            }
        });

        findViewById(R.id.copy).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                report("copy", "gotoWechat", null);
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The id serves as both the clip label and the copied text.
                ClipData clipData = ClipData.newPlainText(config.id, config.id);
                cm.setPrimaryClip(clipData);
                ToastUtils.showToast(WechatMpHelperActivity.this, "复制成功");
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                report("click", "gotoWechat", null);

                // The copy is wrapped so a clipboard error does not stop the app launch that
                // follows.
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(config.id, config.id);
                    cm.setPrimaryClip(clipData);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Returns null when the package is not installed or has no launcher entry.
                Intent intent = getPackageManager()
                        .getLaunchIntentForPackage("com.tencent.mm");
                // WeChat is not installed
                if (intent == null) {
                    return;
                }
                // A fresh MAIN/LAUNCHER intent aimed at the same component opens the app as if
                // from the launcher. `NEW_TASK` starts it in its own task, and this screen
                // finishes only after the launch call.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = intent.getComponent();
                i.setComponent(cn);
                startActivity(i);
                finish();
            }
        });


        noop();
    }

    private void noop() {

    }
}
