/*
 * Collects a teen-mode password on one screen whose behaviour depends on the "mode" extra: setting
 * a new password, confirming it, switching the mode off, or unlocking. In set mode, confirming
 * relaunches the same activity in confirm mode and passes along the first entry. When the
 * confirmation matches, the password is stored and ACTIVITY_RESULT_CODE is returned. Each waiting
 * instance passes that code up to its own caller and finishes, so the whole chain closes. The
 * field's text listener keeps inputPassword and the confirm button's state current, and onClick
 * compares inputPassword with the stored or earlier value.
 */
package com.obbevel.mygold.nonage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.NotifyTabEvent;
import com.obbevel.mygold.databinding.ActivityNonageSetPasswordBinding;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.KeyboardUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.ViewUtils;
import com.obbevel.mygold.utils.AppLog;

import org.greenrobot.eventbus.EventBus;

public class NonagePassWordActivity extends BaseActivity implements ViewClickBinder {

  public static final int MODE_SET_PASSWORD = 1;
  public static final int MODE_SURE_PASSWORD = 2;
  public static final int MODE_CANCEL = 3;
  public static final int MODE_UNLOCK = 4;
  /**
   * Request and result codes shared with callers. A caller's onActivityResult checks both to learn
   * that a password was confirmed.
   */
  public static int ACTIVITY_REQUEST_CODE = 10086;
  public static int ACTIVITY_RESULT_CODE = 1008611;
  /**
   * Static guard set by goToUnlock and cleared in onDestroy of an unlock instance, so a second
   * unlock screen is not launched until the open one is destroyed. num counts the launches that
   * got past the guard and is only logged.
   */
  public static boolean hasOpenUnlock = false;
  public static int num = 0;
  public ActivityNonageSetPasswordBinding binding;
  public int mode;
  /**
   * The first entry, passed in by the set-password step. It is only filled in confirm mode.
   */
  public String lastInputPassword;
  /**
   * Latest text from the password field, written by setConfirmEnabled. It stays null until the
   * listener first fires.
   */
  public String inputPassword;

  public static void goToNonagePassWordActivity(Activity activity, int mode) {
    Intent intent = new Intent(activity, NonagePassWordActivity.class);
    intent.putExtra("mode", mode);
    activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
  }

  public static void goToNonagePassWordActivity(Activity activity, int mode, String lastInputPassword) {
    Intent intent = new Intent(activity, NonagePassWordActivity.class);
    intent.putExtra("mode", mode);
    intent.putExtra("lastInputPassword", lastInputPassword);
    activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
  }

  /**
   * Returns without launching while an unlock screen is open, so repeated triggers don't stack
   * screens.
   */
  public static void goToUnlock(Activity activity, String title, String desc) {
    if (hasOpenUnlock) {
      return;
    }
    hasOpenUnlock = true;
    num++;
    AppLog.info("xxq", "goToUnlock: num = " + num);
    Intent intent = new Intent(activity, NonagePassWordActivity.class);
    intent.putExtra("mode", MODE_UNLOCK);
    intent.putExtra("title", title);
    intent.putExtra("desc", desc);
    activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
  }

  /**
   * Called by the field's text listener with the current text and whether confirm should be
   * allowed. The cast of the tag needs a Boolean, which onCreate sets to false before it attaches
   * the listener. Example: with the tag false and isEnabled true, the button is repainted once and
   * true is stored; another true call skips the repaint.
   */
  public final void setConfirmEnabled(String password, boolean isEnabled) {
    if (binding == null) {
      return;
    }

    // The tag holds the previous enabled state, so the background only changes on a switch.
    if (isEnabled) {
      binding.confirmButton.setEnabled(true);
      if (!((boolean) binding.confirmButton.getTag())) {
        binding.confirmButton.getHelper().setColorResIds(R.color.color_E1442E).invalidateView();
      }
    } else {
      binding.confirmButton.setEnabled(false);
      if ((boolean) binding.confirmButton.getTag()) {
        binding.confirmButton.getHelper().setColorResIds(R.color.color_EFC9C2).invalidateView();
      }
    }

    // Stored only after the comparisons above, so they see the previous state.
    binding.confirmButton.setTag(isEnabled);
    inputPassword = password;
  }

  /**
   * Runs 500 ms after onCreate through postDelayed. The null check covers a screen destroyed
   * before the delay ends.
   */
  public final void showKeyboard() {
    if (binding == null) {
      return;
    }
    binding.passwordInput.setFocusable(true);
    binding.passwordInput.setFocusableInTouchMode(true);
    binding.passwordInput.requestFocus();
    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(binding.passwordInput, 1);
  }

  @Override
  public void finish() {
    super.finish();
    // binding is null once onDestroy has run, so the keyboard is only hidden while the views
    // exist.
    if (binding != null) {
      KeyboardUtils.hideKeyboard(binding.passwordInput);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirm screen launched from set mode returns this code. Forwarding it closes the
    // set-password screen and lets its own caller see the success too.
    if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == ACTIVITY_RESULT_CODE) {
      setResult(ACTIVITY_RESULT_CODE);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityNonageSetPasswordBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // A missing mode falls back to set-password.
    mode = getIntent().getIntExtra("mode", MODE_SET_PASSWORD);
    lastInputPassword = getIntent().getStringExtra("lastInputPassword");

    // Seeds the Boolean tag that setConfirmEnabled reads. This must happen before the text
    // listener is attached below.
    binding.confirmButton.setTag(false);
    ViewUtils.fitStatusBar(binding.titleBar);

    String titleTxt = "";
    String infoTxt = "";
    String confirmTxt = "确定";
    // Unlock texts come from the caller. The switch below has no unlock case, so these texts are
    // kept and confirm keeps its default label.
    if (mode == MODE_UNLOCK) {
      titleTxt = getIntent().getStringExtra("title");
      infoTxt = getIntent().getStringExtra("desc");
    }

    switch (mode) {
      case MODE_SET_PASSWORD:
        titleTxt = "设置密码";
        infoTxt = "启动青少年模式，需先设置密码\n该密码用于关闭青少年模式";
        confirmTxt = "下一步";
        break;
      case MODE_SURE_PASSWORD:
        titleTxt = "确认密码";
        infoTxt = "请再次输入密码\n";
        break;
      case MODE_CANCEL:
        titleTxt = "关闭青少年模式";
        infoTxt = "请输入开启青少年模式时，设置的密码\n";
        break;
    }

    binding.titleText.setText(titleTxt);
    binding.descText.setText(infoTxt);
    binding.confirmButton.setText(confirmTxt);

    viewClick(binding.backButton, binding.confirmButton);
    binding.passwordInput.setOnTextChangeListener(this::setConfirmEnabled);
    binding.passwordInput.postDelayed(this::showKeyboard, 500);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared so that callbacks arriving after destruction see null and return early. Only an
    // unlock instance releases the guard, since only goToUnlock sets it.
    binding = null;
    if (mode == MODE_UNLOCK) {
      hasOpenUnlock = false;
    }
  }

  @Override
  public void onClick(View v) {
    if (binding == null) {
      return;
    }

    if (v == binding.backButton) {
      finish();
    } else if (v == binding.confirmButton) {
      switch (mode) {
        // Cancel and unlock compare the field with the stored password. TextUtils.equals treats
        // two nulls as equal and does not throw on null.
        case MODE_CANCEL:
          String password = DeviceInfo.getNonagePassword();
          if (TextUtils.equals(password, inputPassword)) {
            // Stores an empty password and tells EventBus subscribers through NotifyTabEvent. No
            // result is set here.
            DeviceInfo.setNonagePassword("");
            ToastUtils.showToast(this, "你已关闭青少年模式");
            EventBus.getDefault().post(new NotifyTabEvent());
            finish();
          } else {
            ToastUtils.showToast(this, "密码错误");

          }
          break;
        case MODE_UNLOCK:
          String password1 = DeviceInfo.getNonagePassword();
          if (TextUtils.equals(password1, inputPassword)) {
            // Marks the device unlocked and closes. A wrong entry leaves the screen open for
            // another try.
            DeviceInfo.setNonageUnlocked(true);
            finish();
          } else {
            ToastUtils.showToast(this, "密码错误");
          }
          break;
        case MODE_SET_PASSWORD:
          // Launches a confirm-mode copy carrying this entry. This screen stays open until that
          // copy returns ACTIVITY_RESULT_CODE.
          goToNonagePassWordActivity(this, MODE_SURE_PASSWORD, inputPassword);
          break;
        case MODE_SURE_PASSWORD:
          // Example: a first entry of 1234 and a second of 1243 differ, so only the mismatch toast
          // shows and nothing is stored. On a match the password is saved and the result is set
          // before finish, so the chain of callers receives it.
          if (TextUtils.equals(lastInputPassword, inputPassword)) {
            DeviceInfo.setNonagePassword(inputPassword);
            setResult(ACTIVITY_RESULT_CODE);
            ToastUtils.showToast(this, "你已开启青少年模式");
            EventBus.getDefault().post(new NotifyTabEvent());
            finish();
          } else {
            ToastUtils.showToast(this, "两次输入的密码不一致");
          }
          break;
      }
    }
  }
}
