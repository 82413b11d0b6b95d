// Stand-in for Huawei IAP's purchase screen (billing is not rebuilt): names the product and can't pay; leaving it
// answers the purchase as cancelled.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.iap.entity.OrderStatusCode;

public class IapPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("华为支付");
        setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("华为支付\n商品 " + getIntent().getStringExtra("productId") + "\n华为应用内支付未接入，不能付款");
        layout.addView(text);
        Button cancel = new Button(this);
        cancel.setText("取消支付");
        cancel.setOnClickListener(v -> finish());
        layout.addView(cancel);
        setContentView(layout);
    }
}
