/*
 * Checks the server for an update, shows UpdateDialog when one is available, and downloads and
 * installs the APK. checkUpdate enqueues the Retrofit call, and UpdateCheckCallback posts dialog
 * creation to MainThreadHandler, which skips the dialog if the activity is no longer alive.
 * downloadUpdate reuses a file already at the URL's cache path or otherwise downloads it through
 * FileDownloader. In both cases it forwards events to the caller's listener before handing the
 * file to ApkInstaller.
 */
package app.update;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.mygold.Application;
import com.obbevel.mygold.update.UpdateModel;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.CacheFileUtils;
import com.obbevel.mygold.utils.ToastUtils;

import concurrent.MainThreadHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;

public class UpdateManager {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unsynchronized first check.
     */
    private static volatile UpdateManager instance;
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * showErrorToast gates the up-to-date toast and the failure toast; a silent check shows only
     * the dialog.
     */
    public void checkUpdate(final AppCompatActivity activity, final boolean showErrorToast) {
        NetworkClients.getInstance().create(UpdateApi.class).checkUpdate().enqueue(new UpdateCheckCallback(activity, showErrorToast));
    }

    private class UpdateCheckCallback implements Callback<UpdateModel> {

        private final AppCompatActivity activity;
        private final boolean showErrorToast;

        UpdateCheckCallback(AppCompatActivity activity, boolean showErrorToast) {
            this.activity = activity;
            this.showErrorToast = showErrorToast;
        }

        @Override
        public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
            // A non-successful response or an empty body is ignored, with no toast even when
            // showErrorToast is set.
            if (response.isSuccessful() && response.body() != null) {
                UpdateModel model = response.body();
                // Status 0 counts as no update; every other value opens the dialog.
                if (model.updateStatus != 0) {
                    final Runnable runnable = new ShowUpdateRunnable(this, model);
                    MainThreadHandler.getInstance().post(runnable);
                } else if (showErrorToast) {
                    ToastUtils.showLongToast(Application.get(), "当前是最新版本");
                }
            }
        }

        @Override
        public void onFailure(Call<UpdateModel> call, Throwable t) {
            if (showErrorToast) {
                ToastUtils.showLongToast(Application.get(), t.getMessage());
            }
        }

        private class ShowUpdateRunnable implements Runnable {

            private final UpdateCheckCallback callback;
            private final UpdateModel model;

            ShowUpdateRunnable(UpdateCheckCallback callback, UpdateModel model) {
                this.callback = callback;
                this.model = model;
            }

            @Override
            public void run() {
                // The activity is read from the enclosing callback, so the dialog attaches to the
                // activity that started the check.
                createUpdateDialog(callback.activity, model);
            }
        }
    }

    /**
     * 显示升级dialog
     */
    private void createUpdateDialog(AppCompatActivity activity, UpdateModel updateModel) {
        // The posted runnable may run after the activity has finished, so a dead activity gets no
        // dialog.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        new UpdateDialog(activity, updateModel);
    }


    public void downloadUpdate(String fileUrl, DownloadListener2 listener) {
        String filePath = CacheFileUtils.getFilePath(Application.get(), fileUrl);
        File file = new File(filePath);
        // An existing file is treated as a finished download: the listener gets onComplete and
        // installation starts with no network request or progress events.
        if (file.exists()) {
            if (listener != null) {
                listener.onComplete();
            }
            installApk(file);
        } else {
            FileDownloader.download(fileUrl, filePath, new DownloadListener2() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    AppLog.info("xxq", "下载 onComplete: ");
                    // installApk runs after the caller's listener, so the dialog has already been
                    // told to dismiss.
                    installApk(file);
                }

                @Override
                public void onProgress(int currentBytes, int totalBytes) {
                    if (listener != null) {
                        listener.onProgress(currentBytes, totalBytes);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (listener != null) {
                        listener.onError(msg);
                    }
                }
            });
        }
    }

    private void installApk(File file) {
        // A missing file makes installation a silent no-op.
        if (!file.exists()) {
            return;
        }

        try {
            ApkInstaller.install(Application.get(), file);
        } catch (IOException exception) {
            exception.printStackTrace();
            // The failure toast is posted through MainThreadHandler rather than shown directly
            // from the current thread.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(Application.get(), "安装失败");
                }
            });
        }
    }
}
