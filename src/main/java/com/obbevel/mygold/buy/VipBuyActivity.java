package com.obbevel.mygold.buy;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obbevel.miaokan.R;

/**
 * The VIP purchase page: ViPBuyFragment over PayBaseActivity, whose startPay its buy button reaches. Opened by the
 * "buyVip" action (the my page's buy entry); the fragment finishes it when it closes.
 */
public class VipBuyActivity extends PayBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragments);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragments, new ViPBuyFragment(), "buyVip").commitNow();
        }
    }
}
