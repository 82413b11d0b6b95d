/*
 * Shows the teen-mode protection screen, where the user must agree to a children's information
 * rules page before starting password setup. The agreement line is built from two clickable spans.
 * The plain part toggles the checkbox, and the linked title logs an event and opens the rules page
 * in PrivacyWebActivity. The open button launches NonagePassWordActivity in set-password mode for
 * a result, and this screen finishes once that flow returns the success code.
 */
package com.obbevel.mygold.nonage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.PrivacyWebActivity;
import com.obbevel.mygold.databinding.ActivityNonageBinding;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.ViewUtils;

import span.SpanBuilder;

public class NonageProtectActivity extends BaseActivity implements ViewClickBinder {

  public ActivityNonageBinding binding;

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The password screens only return ACTIVITY_RESULT_CODE after a confirmed password, so backing
    // out of them leaves this screen open.
    if (requestCode == NonagePassWordActivity.ACTIVITY_REQUEST_CODE && resultCode == NonagePassWordActivity.ACTIVITY_RESULT_CODE) {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityNonageBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    ViewUtils.fitStatusBar(binding.titleBar);

    // Both spans turn off underlining in updateDrawState. Tapping the first span does the same as
    // tapping agreeLayout.
    SpanBuilder builder = SpanBuilder.create().append("  同意").color(com.obbevel.miaokan.R.color.black).setClickSpan(binding.agreementText, new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        if (binding != null) {
          binding.agreeCheckBox.toggle();
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }).append("《儿童个人信息保护规则》").color(com.obbevel.miaokan.R.color.dodgerblue).setClickSpan(binding.agreementText, new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        report("child_rule", "showPrivacy", null);
        Intent intent = new Intent(NonageProtectActivity.this, PrivacyWebActivity.class);
        intent.putExtra("url", "https://www.app-portal.example/html/protectionofchildren.html");
        widget.getContext().startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }).build();

    binding.agreementText.setText(builder);

    viewClick(binding.backButton, binding.agreeLayout, binding.openButton);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared so the span's click and onClick stop touching views after destruction.
    binding = null;
  }

  @Override
  public void onClick(View v) {
    if (binding == null) {
      return;
    }
    if (v == binding.backButton) {
      finish();
    } else if (v == binding.agreeLayout) {
      binding.agreeCheckBox.toggle();
    } else if (v == binding.openButton) {
      // Setup only starts with the box ticked; otherwise a toast asks the user to agree first.
      if (binding.agreeCheckBox.isChecked()) {
        NonagePassWordActivity.goToNonagePassWordActivity(this, NonagePassWordActivity.MODE_SET_PASSWORD);
      } else {
        ToastUtils.showToast(this, "请先同意《儿童个人信息保护规则》");
      }
    }
  }
}
