/*
 * Shows a non-cancelable custom dialog where the user types an invite code and submits it to the
 * backend bind endpoint. The constructor builds and shows the dialog. The dialog library then
 * calls onBind with the inflated layout, which wires the input watcher and the click handlers.
 * Typing re-colors and enables the bind button, and clicking it posts the code. The server status
 * picks which toast to show, and status 0 also dismisses the dialog. Showing, back presses, clicks
 * and dismissal each send a report event tagged with the timestamp held in userId.
 */
package app.invite;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.service.duoduo.DUserInfoServiceBackend;
import com.obbevel.mygold.utils.DisposableOwner;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.view.baseView.ShapeTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

import com.kongzue.dialog.v3.CustomDialog;

import retrofit2.Call;
import retrofit2.Response;

import realname.SimpleTextWatcher;

/*
绑定邀请码
*/
public class BindInviteCodeDialog implements CustomDialog.OnBindView, View.OnClickListener, OnDismissListener, DisposableOwner {
    /**
     * Holds TimeUtils.now() from when the show listener ran and is sent with every report. It is 0
     * until then, so the "doShow" report right after showDialog carries 0 if the listener has not
     * fired yet.
     */
    public long userId;
    public CompositeDisposable compositeDisposable;
    public Disposable disposable;
    public AppCompatActivity activity;
    public CustomDialog dialog;
    public EditText phoneInput;
    public ShapeTextView bindButton;
    public String source;

    public BindInviteCodeDialog(AppCompatActivity activity, String source) {
        this.activity = activity;
        this.source = source;
        // Passing this as the bind-view callback is what makes onBind receive the inflated
        // dialog_bind_invitecode view.
        this.dialog = CustomDialog.build(activity, R.layout.dialog_bind_invitecode, this)
                .setCancelable(false)
                .setFullScreen(false);
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(BaseDialog baseDialog) {
                userId = TimeUtils.now();
                report("showing", null);
            }
        });
        // Reports the back press, then dismisses the dialog itself, and returns true after
        // handling it.
        dialog.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                report("onBackClick", null);
                if(dialog != null) {
                    dialog.doDismiss();
                }
                return true;
            }
        });
        dialog.showDialog();
        report("doShow", null);
        dialog.setOnDismissListener(this);
    }

    /**
     * Sends two empty strings, the userId timestamp, the current time, the event and a fixed class
     * tag. Every call in this class passes null attributes.
     */
    private void report(String event, Map<String, String> attributes) {
        Reporter.report("", "", userId, TimeUtils.now(), event, "BindInviteCodeDialog", attributes);
    }

    @Override
    public void onBind(CustomDialog boundDialog, View v) {
        // The button is not dimmed here; updateButtonState first runs on a text change, so before
        // any typing the button keeps its layout state.
        phoneInput = v.findViewById(R.id.et_input_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        bindButton = v.findViewById(R.id.tv_bind);
        bindButton.setOnClickListener(this);
        v.findViewById(R.id.img_close).setOnClickListener(this);
    }

    /**
     * Submits the code asynchronously through the retrofit client, with callbacks wrapped in
     * LifecycleSafeCallback bound to the activity.
     */
    public final void bindInviteCode(String codeString) {
        NetworkClients.getApiRetrofit().create(DUserInfoServiceBackend.class)
                .bind(codeString)
                .enqueue(new LifecycleSafeCallback<DUserInfoServiceBackend.bindres>(activity) {
                    @Override
                    public void handleFailure(Call<DUserInfoServiceBackend.bindres> call, Throwable t) {
                        ToastUtils.show(activity, "网络异常, 请稍后再试");
                    }

                    @Override
                    public void handleResponse(Call<DUserInfoServiceBackend.bindres> call, Response<DUserInfoServiceBackend.bindres> response) {
                        // An HTTP failure or empty body gets the same network-error toast as a
                        // transport failure. A status outside 0 to 3 shows nothing and leaves the
                        // dialog open.
                        if(response.isSuccessful() && response.body() != null) {
                            if(response.body().status == 0) {
                                ToastUtils.show(activity, "绑定成功");
                                if(dialog != null) {
                                    dialog.doDismiss();
                                }
                            } else if (response.body().status == 1) {
                                ToastUtils.show(activity, "您好，请先登录");
                            } else if (response.body().status == 2) {
                                ToastUtils.show(activity, "您好，您已绑定过其他邀请码");
                            } else if (response.body().status == 3) {
                                ToastUtils.show(activity, "您好，无效的邀请码");
                            }
                        } else {
                            ToastUtils.show(activity, "网络异常, 请稍后再试");
                        }
                    }
                });
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        if(compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    /**
     * Needs onBind to have run, since it reads phoneInput and bindButton. Any non-empty text turns
     * the button to full FF4C01 and clickable; empty text uses the _30 color and disables clicks.
     */
    public final void updateButtonState() {
        String text = phoneInput.getText().toString();
        if (text.length() > 0) {
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01)).invalidateView();
            bindButton.setClickable(true);
        } else {
            bindButton.getHelper().setSolidColor(activity.getResources().getColor(R.color.color_FF4C01_30)).invalidateView();
            bindButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The text is read for every click, including close, though only the bind case uses it.
        String codeString = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.img_close: {
                report("clickClose", null);
                if(dialog != null && dialog.isShow) {
                    dialog.doDismiss();
                }
                break;
            }
            case R.id.tv_bind: {
                // This guard is needed because the button can be clickable before any text change.
                // An empty code returns before reporting or sending a request.
                if (codeString.isEmpty()) {
                    return;
                }
                report("clickBind", null);
                bindInviteCode(codeString);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Reports first, then hands the disposable field to removeDispose from DisposableOwner.
        report("onDismiss", null);
        removeDispose(disposable);
    }
}
