package downloader;

/** What a download reports; each call comes on the main thread. */
public interface DownloadCallback {
    void completed(DownloadTask task);

    void error(DownloadTask task, Throwable e);

    void progress(DownloadTask task, int currentBytes, int totalBytes);
}
