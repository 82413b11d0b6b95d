/*
 * Shows a non-cancelable dialog that binds a phone number with an SMS code and reports each user
 * step. The constructor builds and shows the CustomDialog, and onBind wires the views and restores
 * a resend countdown saved in MMKV. Get-code validates the number, saves it with a timestamp,
 * starts a 60-second countdown and sends the code request. Bind submits the number and code, and
 * on success dismisses the dialog and notifies the listener. The countdown is an Rx subscription
 * that is dropped on dismiss.
 */
package realname;

import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.my.BindPhoneModel;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.DisposableOwner;
import com.obbevel.mygold.utils.KeyboardUtils;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.PhoneValidator;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.view.baseView.ShapeTextView;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.kongzue.dialog.v3.CustomDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import retrofit2.Call;
import retrofit2.Response;

public class BindPhoneDialog implements CustomDialog.OnBindView, View.OnClickListener, OnDismissListener, DisposableOwner {

    /**
     * Created on first use in getCompositeDisposable and then reused for this dialog.
     */
    public CompositeDisposable compositeDisposable;

    public TextView titleView;
    public String title;
    public AppCompatActivity activity;
    public CustomDialog dialog;
    public EditText phoneInput;
    public EditText codeInput;
    public ShapeTextView getCodeButton;
    public ShapeTextView bindButton;
    public TextView descView;
    public TextView errorTips;

    /**
     * Holds the current countdown subscription. startCountdown replaces it, and onDismiss removes
     * it.
     */
    public Disposable countdownDisposable;
    /**
     * Set when the dialog is shown and sent as the start time of every report. Until onShow runs
     * it is 0.
     */
    public long startTime;

    public BindResultListener listener;

    public BindPhoneDialog(AppCompatActivity activity, String title) {
        this.activity = activity;
        this.title = title;
        dialog = CustomDialog.build(activity, R.layout.dialog_bind_phone, this)
        .setCancelable(false)
        .setFullScreen(false);
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(com.kongzue.dialog.util.BaseDialog shownDialog) {
                startTime = TimeUtils.now();
                reportEvent("showing", null);
            }
        });
        // Back presses are reported and then dismiss the dialog explicitly.
        dialog.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                reportEvent("onBackClick", null);
                if (dialog != null) {
                    dialog.doDismiss();
                }
                return true;
            }
        });
        dialog.show();
        reportEvent("doShow", null);
        // Registering this object runs onDismiss on every close: back, the close icon, or a
        // successful bind.
        dialog.setOnDismissListener(this);
    }

    /**
     * The bind button is enabled only when the phone passes PhoneValidator and the code is
     * non-empty. Otherwise it takes the _30 colour variant and ignores taps. Both text watchers
     * call this after each edit.
     */
    private void updateConfirmButton() {
        if (PhoneValidator.isValid(phoneInput.getText().toString()) && codeInput.getText().length() > 0) {
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01)).invalidateView();
            bindButton.setClickable(true);
        } else {
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01_30)).invalidateView();
            bindButton.setClickable(false);
        }
    }

    /**
     * CustomDialog calls this with the inflated layout. Every view field is null until it runs,
     * and onClick and updateCountdown rely on those fields.
     */
    @Override
    public void onBind(CustomDialog boundDialog, View v) {
        titleView = v.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        descView = v.findViewById(R.id.tv_desc);
        errorTips = v.findViewById(R.id.tv_error_tips);

        phoneInput = v.findViewById(R.id.et_input_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone hides any error left by a failed check or bind.
                errorTips.setVisibility(View.GONE);
            }
        });
        codeInput = v.findViewById(R.id.et_verification_code);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }
        });
        getCodeButton = v.findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);

        bindButton = v.findViewById(R.id.tv_bind);
        bindButton.setOnClickListener(this);

        v.findViewById(R.id.img_close).setOnClickListener(this);

        // Resume the resend countdown if the last code request was less than a minute ago
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        BindPhoneModel model = mmkv.decodeParcelable("key_bind_phone", BindPhoneModel.class);
        if (model != null && model.lastStartTime > 0) {
            // Gives the milliseconds left in the 60-second window. A code requested 15000 ms ago
            // leaves 45000.
            long time = (model.lastStartTime + 60000) - System.currentTimeMillis();
            Log.i("dbg", "onBind: time1 = " + time);
            // When the window has expired, the saved phone is not restored and the get-code button
            // keeps its layout state.
            if (time > 0) {
                phoneInput.setText(model.phoneString);
                // Integer division drops the partial second, so 45900 ms resumes at 45. Under 1000
                // ms resumes at 0, which resets the button at once.
                startCountdown((int) (time / 1000));
            }
        }
    }

    /**
     * Lazily creates one CompositeDisposable and returns it on every later call.
     */
    @Override
    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    /**
     * Posts the phone and code through a LifecycleSafeCallback tied to the activity. Transport
     * failures, unsuccessful HTTP responses and empty bodies all show the same network toast. A
     * body whose success is false shows its message inline in errorTips instead.
     */
    public final void bindMobile2(String phone, String code) {
        errorTips.setVisibility(View.GONE);
        NetworkClients.getInstance().create(UsersServiceBackend.class).bindMobile(new UsersServiceBackend.BindMobileRequest(phone, code))
            .enqueue(new LifecycleSafeCallback<UsersServiceBackend.BindMobileResponse>(activity) {
                @Override
                public void handleFailure(Call<UsersServiceBackend.BindMobileResponse> call, Throwable t) {
                    ToastUtils.showToast(activity, "网络异常, 请稍后再试");
                }

                @Override
                public void handleResponse(Call<UsersServiceBackend.BindMobileResponse> call, Response<UsersServiceBackend.BindMobileResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        ToastUtils.showToast(activity, "网络异常, 请稍后再试");
                        return;
                    }

                    if (response.body().success) {
                        ToastUtils.showToast(activity, "绑定成功");
                        if (dialog != null)
                            dialog.doDismiss();
                        // The listener is only called here, and always with true, so callers never
                        // receive a failure result.
                        if (listener != null)
                            listener.onBindResult(true);
                    } else {
                        errorTips.setVisibility(View.VISIBLE);
                        errorTips.setText(response.body().message);
                    }
                }
            });
    }

    /**
     * Requests an SMS code. The result only produces a toast, and the countdown started before
     * this call keeps running even if the request fails.
     */
    public void sendCode2(String phone) {
        errorTips.setVisibility(View.GONE);
        NetworkClients.getInstance().create(UsersServiceBackend.class).sendCode(new UsersServiceBackend.SendCodeRequest(phone))
            .enqueue(new LifecycleSafeCallback<UsersServiceBackend.BindMobileResponse>(activity) {
                @Override
                public void handleFailure(Call<UsersServiceBackend.BindMobileResponse> call, Throwable t) {
                    ToastUtils.showToast(activity, "网络异常, 请稍后再试");
                }

                @Override
                public void handleResponse(Call<UsersServiceBackend.BindMobileResponse> call, Response<UsersServiceBackend.BindMobileResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        ToastUtils.showToast(activity, "网络异常, 请稍后再试");
                        return;
                    }

                    if (response.body().success) {
                        ToastUtils.showToast(activity, "获取验证码成功，请查看手机短信");
                    } else {
                        ToastUtils.showToast(activity, response.body().message);
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {

        // The phone is read once and shared by the get-code and bind branches.
        String phone = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.img_close:
                reportEvent("clickClose", null);
                // The dialog is dismissed only while it is showing.
                if (dialog != null && dialog.isShow) {
                    dialog.doDismiss();
                }
                break;
            case R.id.tv_get_code:
                reportEvent("clickGetCode", null);
                if (PhoneValidator.isValid(phone)) {
                    // The phone and request time are saved before the request, so reopening within
                    // 60 seconds resumes the countdown in onBind. MMKV is opened in multi-process
                    // mode.
                    BindPhoneModel phoneModel = new BindPhoneModel();
                    phoneModel.phoneString = phone;
                    phoneModel.lastStartTime = System.currentTimeMillis();
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("key_bind_phone", phoneModel);
                    startCountdown(60);
                    sendCode2(phone);
                } else {
                    errorTips.setText("手机号填写错误，请检查");
                    errorTips.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_bind:
                // No validation happens here. The clickable state set by updateConfirmButton is
                // the only check in this class.
                KeyboardUtils.hideKeyboard(bindButton);
                bindMobile2(phone, codeInput.getText().toString());
                reportEvent("clickBind", null);
                break;
        }
    }

    /**
     * Stops the countdown so no tick updates the button after closing. The saved MMKV entry is
     * left in place for the next open.
     */
    @Override
    public void onDismiss() {
        reportEvent("onDismiss", null);
        removeDispose(countdownDisposable);
    }

    private void startCountdown(int countDownTime) {
        Log.i("dbg", "startCountdown: countDownTime = " + countDownTime);
        // Any earlier countdown is removed first, so two tickers never update the same button.
        removeDispose(countdownDisposable);
        // Emits the remaining seconds, from countDownTime down to 0
        countdownDisposable = Flowable.intervalRange(1, countDownTime+ 1, 0, 1, TimeUnit.SECONDS)
        .map(tick -> new Long((countDownTime + 1 - tick.intValue())))
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> {
            // observeOn puts this on the main thread. With countDownTime 3, intervalRange emits 1
            // to 4 at 0, 1, 2 and 3 s, which map to 3, 2, 1 and 0, so the button resets at the
            // third second.
            updateCountdown(integer);
        });
        addDispose(countdownDisposable);
    }

    private void updateCountdown(Long remains) throws Exception {
        // A non-zero value disables the button and shows the seconds left. Zero restores the
        // clickable "get code" state.
        if (remains != 0) {
            getCodeButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_DDDDDD)).invalidateView();
            getCodeButton.setClickable(false);
            getCodeButton.setText(String.format("%d秒后重试", remains));
            getCodeButton.setTextColor(activity.getResources().getColor(R.color.color_C6C6C6));
        } else {
            getCodeButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01)).invalidateView();
            getCodeButton.setClickable(true);
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(activity.getResources().getColor(com.obbevel.miaokan.R.color.white));
        }
    }

    /**
     * Each report carries the show time, the current time and the class name. Every call in this
     * class passes null for extra.
     */
    private void reportEvent(String event, Map<String, String> extra) {
        Reporter.report("", "", startTime, TimeUtils.now(), event, "BindPhoneDialog", extra);
    }

    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the outcome of a bind. In this class it is only invoked with true.
     */
    public interface BindResultListener {
        void onBindResult(boolean success);
    }
}
