package dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.CustomDialog;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

import java.util.Map;

/**
 * An app dialog over a layout: a subclass wires the views in onBindView and handles their clicks.
 * The dialog is not cancelable; reports carry the time it was shown.
 */
public abstract class BaseDialog implements CustomDialog.OnBindView, View.OnClickListener {
    protected final AppCompatActivity activity;
    protected CustomDialog dialog;
    private long showTime;

    protected BaseDialog(AppCompatActivity activity, int layoutResId) {
        this.activity = activity;
        dialog = CustomDialog.build(activity, layoutResId, this).setCancelable(false);
        dialog.setOnShowListener(shown -> {
            showTime = TimeUtils.now();
            reportEvent("showing", null);
        });
    }

    public abstract void onBindView(CustomDialog dialog, View root);

    @Override
    public void onBind(CustomDialog dialog, View v) {
        onBindView(dialog, v);
    }

    public void show() {
        dialog.show();
    }

    protected void reportEvent(String event, Map<String, String> extra) {
        Reporter.report("", "", showTime, TimeUtils.now(), event, getClass().getSimpleName(), extra);
    }
}
