/*
 * Shows a non-cancelable dialog that collects a phone number, SMS code, name and ID card, and
 * submits them through UsersServiceBackend. Its title, description and policy link come from
 * GongmaoService. The constructor builds and shows the dialog, and CustomDialog then calls onBind,
 * which wires the views and starts loadGongmaoInfo. That request's response fills the content
 * through fillContent. A 60-second resend countdown is saved in MMKV under key_bind_phone_gongmao
 * so that a reopened dialog resumes it, and its timer lives in the CompositeDisposable returned by
 * getCompositeDisposable. A submit response with status 0 opens a success dialog, whose confirm
 * button is handled by SureClickListener.
 */
package realname;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.WebviewActivityPlus;
import com.obbevel.mygold.my.BindPhoneModel;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.KeyboardUtils;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.PhoneValidator;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.DisposableOwner;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.view.baseView.ShapeTextView;
import com.obbevel.mygold.withdraw.GongmaoInfoModel;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.kongzue.dialog.v3.CustomDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import gongmao.GongmaoService;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

import retrofit2.Call;
import retrofit2.Response;

import span.SpanBuilder;

/**
 * The class is its own view binder, click handler and dismiss listener, so every view field stays
 * null until onBind runs.
 */
public class RealNameDialog implements CustomDialog.OnBindView, View.OnClickListener, OnDismissListener, DisposableOwner {
    /**
     * Package-visible so that SureClickListener can close this dialog after the success dialog is
     * confirmed.
     */
    CustomDialog dialog;
    /**
     * Used for resources and toasts, and as the lifecycle owner passed to every
     * LifecycleSafeCallback.
     */
    AppCompatActivity activity;

    private TextView titleView;
    TextView descView;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText nameInput;
    private EditText idCardInput;
    private ShapeTextView getCodeButton;
    private ShapeTextView bindButton;
    TextView errorView;
    /**
     * Package-visible so that SureClickListener can call it; it stays null unless
     * setSuccessListener is called.
     */
    SuccessListener successListener;
    /**
     * Null until loadGongmaoInfo gets a successful response; fillContent and submitRealName both
     * read it.
     */
    GongmaoInfoModel gongmaoInfo;

    /**
     * Set to TimeUtils.now() each time the dialog shows and passed to every report call, so events
     * from one showing share one value; it is 0 until onShow first runs.
     */
    private long userId;
    /**
     * Holds the one active resend timer; startCountdown replaces it and onDismiss disposes it.
     */
    private Disposable countdownDisposable;
    private CompositeDisposable compositeDisposable;
    private TextView policyView;

    public RealNameDialog(AppCompatActivity activity) {
        this.activity = activity;
        // setCancelable(false) stops the dialog from closing on an outside touch; the back key is
        // handled by the listener below instead.
        dialog = CustomDialog.build(activity, R.layout.dialog_gongmao_real_name, this)
                .setCancelable(false)
                .setFullScreen(false);
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(com.kongzue.dialog.util.BaseDialog dialogType) {
                userId = TimeUtils.now();
                report("showing", null);
            }
        });

        dialog.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                report("onBackClick", null);
                if (dialog != null) {
                    dialog.doDismiss();
                }
                // Returning true consumes the back event, so the dialog closes only through
                // doDismiss.
                return true;
            }
        });
        dialog.show();
        report("doShow", null);
        dialog.setOnDismissListener(this);
    }


    private void fillContent() {
        // Called only from the info response; returning here leaves the layout's default title and
        // description.
        if (gongmaoInfo == null) {
            return;
        }
        if (titleView != null && !TextUtils.isEmpty(gongmaoInfo.title)) {
            titleView.setText(Html.fromHtml(gongmaoInfo.title));
        }
        if (!TextUtils.isEmpty(gongmaoInfo.desc)) {
            descView.setText(Html.fromHtml(gongmaoInfo.desc.trim()));
        }

        // Resume a countdown that is still running from an earlier code request.
        BindPhoneModel bindPhoneModel = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                .decodeParcelable("key_bind_phone_gongmao", BindPhoneModel.class, null);
        if (bindPhoneModel != null && bindPhoneModel.lastStartTime > 0) {
            // Time left in the 60-second window since the last code request, e.g. a request made
            // 20 000 ms ago gives 60 000 - 20 000 = 40 000, which resumes a 40-second countdown
            // and refills the saved phone.
            long time1 = bindPhoneModel.lastStartTime + 60 * 1000 - System.currentTimeMillis();
            Log.i("xxq", "onBind: time1 = " + time1);
            if (time1 > 0) {
                phoneInput.setText(bindPhoneModel.phoneString);
                // The integer division truncates, so with 500 ms left startCountdown(0) runs, and
                // its single tick re-enables the button at once.
                startCountdown((int) (time1 / 1000));
            }
        }

        // Policy line: grey lead-in text, then the template name in brackets; tapping the name
        // opens contractAddr in WebviewActivityPlus with templateName as the page title.
        SpanBuilder spanBuilder = SpanBuilder.create().append("继续表示同意").setColor(R.color.color_999999).append(String.format("「%s」", gongmaoInfo.templateName))
                .setColor(R.color.color_181818).setClickSpan(policyView, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        report("click_gongmao_policy_btn", null);
                        Intent intent = new Intent(widget.getContext(), WebviewActivityPlus.class);
                        intent.putExtra("url", gongmaoInfo.contractAddr);
                        intent.putExtra("title", gongmaoInfo.templateName);
                        widget.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Drops the default link underline that ClickableSpan draws.
                        ds.setUnderlineText(false);
                    }
                }).build();
        policyView.setText(spanBuilder);
    }

    private void report(String action, Map<String, String> extraParams) {
        // Every event is tagged with the source name RealNameDialog and the userId of the current
        // showing.
        Reporter.report("", "", userId, TimeUtils.now(), action,
                "RealNameDialog", extraParams);
    }

    // Turns the tick index into the number of seconds left.
    static Long countdownRemaining(int countDownTime, Long tick) throws Exception {
        // Ticks run from 1 to countDownTime + 1, so for 60 the values go 60, 59, … 0; the final 0
        // tells onCountdownTick to restore the button.
        return countDownTime + 1 - tick;
    }

    private void startCountdown(int countDownTime) {
        Log.i("xxq", "startCountdown: countDownTime = " + countDownTime);
        // Disposes any running timer first, so that two countdowns never write to the button at
        // the same time.
        removeDispose(countdownDisposable);
        // Emits countDownTime + 1 values starting at 1, the first immediately and then one per
        // second. The timer runs on the io scheduler, and ticks are delivered on the main thread
        // because onCountdownTick changes views.
        addDispose(countdownDisposable = Flowable.intervalRange(1, countDownTime + 1, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> countdownRemaining(countDownTime, aLong))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick));
    }

    @Override
    public void onBind(CustomDialog customDialog, View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        descView = view.findViewById(R.id.tv_desc);
        errorView = view.findViewById(R.id.tv_error_tips);
        phoneInput = view.findViewById(R.id.et_input_phone);
        codeInput = view.findViewById(R.id.et_verification_code);
        nameInput = view.findViewById(R.id.et_input_name);
        idCardInput = view.findViewById(R.id.et_input_id_card);
        getCodeButton = view.findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        bindButton = view.findViewById(R.id.tv_bind);
        bindButton.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable; the button stays
        // disabled until updateBindButtonState finds every field filled.
        bindButton.setClickable(false);
        // The request is asynchronous, so policyView, assigned a few lines below, is already set
        // when the response reaches fillContent.
        loadGongmaoInfo();
        view.findViewById(R.id.img_close).setOnClickListener(this);
        policyView = view.findViewById(R.id.tv_policy);

        // Editing the phone hides any earlier error message; all four watchers recompute the bind
        // button state after each edit.
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButtonState();
            }
        });

        codeInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButtonState();
            }
        });

        nameInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButtonState();
            }
        });

        idCardInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButtonState();
            }
        });

        // Forces the phone and code fields and the get-code button to show, whatever visibility
        // the layout sets.
        phoneInput.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        // Created lazily on first use by addDispose or removeDispose.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void onClick(View v) {
        // Read on every click but used only by the get-code branch.
        String phone = phoneInput.getText().toString();

        switch (v.getId()) {
            case R.id.img_close:
                report("clickClose", null);
                if (dialog != null && dialog.isShow) {
                    dialog.doDismiss();
                }
                break;
            case R.id.tv_get_code:
                report("clickGetCode", null);
                // An invalid number shows a phone-format error in errorView and sends no request.
                if (PhoneValidator.isValid(phone)) {
                    BindPhoneModel bindPhoneModel = new BindPhoneModel();
                    bindPhoneModel.phoneString = phone;
                    // Saves the phone and start time so that fillContent can resume this countdown
                    // if the dialog is reopened within 60 seconds.
                    bindPhoneModel.lastStartTime = System.currentTimeMillis();
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("key_bind_phone_gongmao", bindPhoneModel);
                    // The countdown starts before the request and runs whether or not the code is
                    // sent.
                    startCountdown(60);
                    sendVerificationCode(phone);
                } else {
                    errorView.setText("手机号填写错误，请检查");
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_bind:
                KeyboardUtils.hideKeyboard(bindButton);
                submitRealName();
                report("clickRealName", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        report("onDismiss", null);
        // Only the timer is disposed; the MMKV record stays, so reopening the dialog within the
        // window resumes the countdown.
        removeDispose(countdownDisposable);
    }

    private void updateBindButtonState() {
        // The phone must pass PhoneValidator, while the code, name and ID card only need to be
        // non-empty.
        boolean phoneValid = (PhoneValidator.isValid(phoneInput.getText().toString()));
        boolean codeValid = (codeInput.getText().length() > 0);
        boolean nameValid = (nameInput.getText().length() > 0);
        boolean infoValid = (idCardInput.getText().length() > 0);
        if (phoneValid && codeValid && nameValid && infoValid) {
            // The full colour and clickable state go together; otherwise the button shows the
            // faded colour and ignores taps.
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01)).invalidateView();
            bindButton.setClickable(true);
        } else {
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01_30)).invalidateView();
            bindButton.setClickable(false);
        }
    }

    void sendVerificationCode(String phone) {
        // Clears any earlier phone error before the request.
        errorView.setVisibility(View.GONE);
        NetworkClients.getApiRetrofit().create(UsersServiceBackend.class)
                .sendGongmaoCode(phone)
                .enqueue(new LifecycleSafeCallback<UsersServiceBackend.BindMobileResponse>(activity) {
                    @Override
                    public void handleResponse(Call<UsersServiceBackend.BindMobileResponse> call, Response<UsersServiceBackend.BindMobileResponse> response) {
                        // A success flag gives a confirmation toast, a failure flag shows the
                        // server's message, and an HTTP error or empty body shows the generic
                        // network toast.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                ToastUtils.show(activity, "获取验证码成功，请查看手机短信");
                            } else {
                                ToastUtils.show(activity, response.body().message);
                            }
                        } else {
                            ToastUtils.show(activity, "网络异常, 请稍后再试");
                        }
                    }

                    @Override
                    public void handleFailure(Call<UsersServiceBackend.BindMobileResponse> call, Throwable t) {
                        ToastUtils.show(activity, "网络异常, 请稍后再试");
                    }
                });
    }

    private void setSureListener(@NonNull CustomDialog successDialog, View view) {
        // SureClickListener gets both this dialog and the success dialog so that one tap can close
        // both.
        view.findViewById(R.id.tv_sure).setOnClickListener(new SureClickListener(this, successDialog));
    }

    private void onCountdownTick(Long aLong) throws Exception {
        // Non-zero values are seconds left, so the button is greyed and disabled with the count in
        // its text; 0 is the last tick and restores the get-code state.
        if (aLong != 0) {
            getCodeButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_DDDDDD)).invalidateView();
            getCodeButton.setClickable(false);
            getCodeButton.setText(String.format("%d秒后重试", aLong));
            getCodeButton.setTextColor(activity.getResources().getColor(R.color.color_C6C6C6));
        } else {
            getCodeButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01)).invalidateView();
            getCodeButton.setClickable(true);
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(activity.getResources().getColor(com.obbevel.miaokan.R.color.white));
        }
    }

    /**
     * Without GongmaoInfoModel there is nothing to fill in. A non-success response, an empty body
     * or a failure calls dialog.doDismiss() instead of fillContent.
     */
    private void loadGongmaoInfo() {
        NetworkClients.getApiRetrofit().create(GongmaoService.class)
                .getGongmaoInfo()
                .enqueue(new LifecycleSafeCallback<GongmaoInfoModel>(activity) {
                    @Override
                    public void handleResponse(Call<GongmaoInfoModel> call, Response<GongmaoInfoModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            gongmaoInfo = response.body();
                            fillContent();
                        } else {
                            if (dialog != null) {
                                dialog.doDismiss();
                            }
                        }
                    }

                    @Override
                    public void handleFailure(Call<GongmaoInfoModel> call, Throwable t) {
                        if (dialog != null) {
                            dialog.doDismiss();
                        }
                    }
                });
    }

    /**
     * Reads gongmaoInfo.templateId, so it depends on loadGongmaoInfo having set gongmaoInfo.
     */
    private void submitRealName() {
        // Clears the previous error before the new request, so only the latest server message is
        // shown.
        errorView.setText("");
        errorView.setVisibility(View.GONE);
        String name = nameInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String verificationCode = codeInput.getText().toString();
        NetworkClients.getApiRetrofit().create(UsersServiceBackend.class)
                .realNameGongmaoRequest(verificationCode, gongmaoInfo.templateId, idCard, name, phone)
                .enqueue(new LifecycleSafeCallback<UsersServiceBackend.RealNameResponse>(activity) {
                    @Override
                    public void handleResponse(Call<UsersServiceBackend.RealNameResponse> call, Response<UsersServiceBackend.RealNameResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UsersServiceBackend.RealNameResponse resp = response.body();
                            // A status of 0 means success and opens the success dialog; any other
                            // status shows resp.message inline.
                            if (resp.status == 0) {
                                showSuccessDialog();
                            } else {
                                errorView.setVisibility(View.VISIBLE);
                                errorView.setText(resp.message);
                            }
                        } else {
                            // An HTTP error, an empty body or a network failure shows a toast and
                            // leaves the form as it is.
                            ToastUtils.show(activity, "网络异常, 请稍后再试");
                        }
                    }

                    @Override
                    public void handleFailure(Call<UsersServiceBackend.RealNameResponse> call, Throwable t) {
                        ToastUtils.show(activity, "网络异常, 请稍后再试");
                    }
                });
    }

    public void setSuccessListener(RealNameDialog.SuccessListener successListener) {
        this.successListener = successListener;
    }

    private void showSuccessDialog() {
        // setSureListener serves as the OnBindView callback that wires the success layout's
        // confirm button.
        CustomDialog.build(activity, R.layout.dialog_real_name_success, this::setSureListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Called by SureClickListener after the user confirms the success dialog, just before this
     * dialog is dismissed.
     */
    public interface SuccessListener {
        void success();
    }
}
