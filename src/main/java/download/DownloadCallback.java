package download;

/**
 * What a download reports, on its worker thread: progress while bytes arrive, then completed or error.
 */
public abstract class DownloadCallback {
    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    public abstract void completed(DownloadTask task);

    public void error(DownloadTask task, Throwable e) {
    }
}
