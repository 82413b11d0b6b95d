/*
 * Starts a file download through the DownloadManager library and relays its completion, error and
 * progress callbacks to an optional DownloadListener2, logging each event first.
 */
package app.update;

import com.obbevel.mygold.Application;
import com.obbevel.mygold.utils.AppLog;

import download.DownloadCallback;
import download.DownloadManager;
import download.DownloadTask;

public class FileDownloader {

    public static void download(String fileUrl, String filePath, DownloadListener2 listener) {

        // Setup is repeated on every call, before the manager instance is used to create the task.
        DownloadManager.setup(Application.get());
        DownloadTask t = DownloadManager.getInstance().create(fileUrl).setPath(filePath).setListener(new DownloadCallback() {

            @Override
            public void completed(DownloadTask task) {
                AppLog.info("xxq","completed: 下载完成");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void error(DownloadTask task, Throwable e) {
                AppLog.info("xxq","error: = " + e.getMessage()  );
                if (listener != null) {
                    // Only the exception's message is forwarded, so the listener may receive null
                    // if the throwable carries no message.
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void progress(DownloadTask task, int currentBytes, int totalBytes) {
                AppLog.info("xxq","progress: soFarBytes = " + currentBytes + " totalBytes = " + totalBytes);
                if (listener != null) {
                    listener.onProgress(currentBytes, totalBytes);
                }
            }
        });

        // The task is started only after its path and callback are attached.
        t.start();
    }
}
