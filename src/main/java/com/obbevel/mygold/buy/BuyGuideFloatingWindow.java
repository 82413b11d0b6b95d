/*
 * Inflates the guide layout into itself and keeps the model last passed to setData. Tapping the
 * title reports a click and posts the model's action as a GotoPageMessage; the close mark reports
 * a click and hides the view.
 */
package com.obbevel.mygold.buy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.message.GotoPageMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The buy guide that MainActivityV2 lays over a tab when BuyServiceBackend.requestTabBuyInfoV3
 * answers show: the model's title; a tap opens the model's action, the close mark hides it.
 */
public class BuyGuideFloatingWindow extends FrameLayout implements PageReporter {
    public DramaTabBuyInfoModel model;
    public TextView title;

    public BuyGuideFloatingWindow(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_buy_guide, this, true);
        title = findViewById(R.id.tv_buy_guide_title);
        title.setOnClickListener(v -> onGuideClick());
        findViewById(R.id.iv_buy_guide_close).setOnClickListener(v -> {
            reportEvent("close", "click");
            // The view is only set to GONE and stays attached to its parent.
            setVisibility(View.GONE);
        });
    }

    public void setData(DramaTabBuyInfoModel model) {
        this.model = model;
        // The model must not be null here, since its title is read at once.
        title.setText(model.title);
    }

    public final void onGuideClick() {
        reportEvent("guide", "click");
        // Covers a tap before setData, or a model with no action: the click is still reported, but
        // nothing opens.
        if (model != null && !TextUtils.isEmpty(model.action)) {
            EventBus.getDefault().post(new GotoPageMessage(model.action));
        }
    }
}
