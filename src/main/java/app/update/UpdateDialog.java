/*
 * Shows an update prompt built from an UpdateModel, with release notes, an update button and a
 * progress bar, and drives the download through UpdateManager. The constructor stores the model
 * and then shows the dialog, so onBindView reads the model after it is set. onBindView wires the
 * views and builds the DownloadListener2 that moves the bar, dismisses on completion and restores
 * the update button on error. onClick hands that listener to UpdateManager when the update button
 * is pressed, and dismissal drops the listener reference.
 */
package app.update;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.update.NumberProgressBar;
import com.obbevel.mygold.update.UpdateModel;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.MathUtils;
import com.obbevel.mygold.utils.ToastUtils;

import com.kongzue.dialog.v3.CustomDialog;
import dialog.BaseDialog;

public class UpdateDialog extends BaseDialog {

    private UpdateModel updateModel;
    private NumberProgressBar progressBar;
    private TextView updateButton;
    private TextView backgroundButton;
    private DownloadListener2 downloadListener;


    public UpdateDialog(AppCompatActivity activity, UpdateModel model) {
        super(activity, R.layout.dialog_update);
        this.updateModel = model;

        // show() runs last, after updateModel is assigned, because binding dismisses the dialog at
        // once when the model is null.
        show();
    }

    @Override
    public void onBindView(CustomDialog adController, View root) {
        if (updateModel == null) {
            adController.doDismiss();
            return;
        }

        updateButton = root.findViewById(R.id.btn_update);
        backgroundButton = root.findViewById(R.id.btn_background_update);
        TextView updateInfo = root.findViewById(R.id.tv_update_info);
        // modifyContent is rendered as HTML, so tags in the release notes become formatting.
        updateInfo.setText(Html.fromHtml(updateModel.modifyContent));
        View imageClose = root.findViewById(R.id.img_close);
        View lineView = root.findViewById(R.id.view_line);
        // Only status 1 reveals the close button and its divider; any other status hides them.
        if (updateModel.updateStatus == 1) {
            imageClose.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            imageClose.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        progressBar = root.findViewById(R.id.npb_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        downloadListener = new DownloadListener2() {
            @Override
            public void onComplete() {
                if (progressBar != null) {
                    progressBar.setProgress(100);
                }
                if (dialog != null) {
                    dialog.doDismiss();
                }
            }

            @Override
            public void onProgress(int currentBytes, int totalBytes) {
                if (progressBar != null) {
                    // The ratio returned by MathUtils.divide is scaled to 0–100 and truncated by
                    // the int cast; for example, a ratio of 0.37 gives 37.
                    double index = MathUtils.divide(currentBytes, totalBytes, 2);
                    int value = (int) (index * 100);
                    AppLog.info("xxq", "onProgress: 当前下载进度 value = " + value);
                    progressBar.setProgress(value);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showLongToast(Application.get(), msg);
                // Putting the update button back and hiding the progress views lets the user start
                // the download again.
                if (updateButton != null) {
                    updateButton.setVisibility(View.VISIBLE);
                    backgroundButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        updateButton.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);

        // On dismiss the listener field is cleared, so a later download request from this dialog
        // passes null.
        adController.setOnDismissListener(this::clearListener);
    }

    private void clearListener() {
        this.downloadListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            if (dialog != null) {
                dialog.doDismiss();
            }

            reportEvent("clickClose", null);
        } else if (id == R.id.btn_background_update) {
            reportEvent("clickBackground", null);
            if (dialog != null) {
                //后台更新
                dialog.doDismiss();
            }

        } else if (id == R.id.btn_update) {
            reportEvent("clickUpdate", null);
            if (updateModel != null && !TextUtils.isEmpty(updateModel.downloadUrl)) {
                if (updateModel.updateStatus == 1) {
                    // The background button appears only when status is 1, matching the visible
                    // close button.
                    backgroundButton.setVisibility(View.VISIBLE);
                }
                updateButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The bar is reset before each attempt, so a retry after an error starts again
                // from 0.
                progressBar.setMax(100);
                progressBar.setProgress(0);

                //下载
                UpdateManager.getInstance().downloadUpdate(updateModel.downloadUrl,  downloadListener);

            }
        }
    }
}
