/*
 * DownloadManager builds a task with a URL; chained setters then set the path and callback, and
 * start() runs it. The path must be set before start, since run() builds both files from it. A
 * null callback hears nothing.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import concurrent.MainThreadHandler;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download: start() fetches the URL on a worker thread into a temporary file beside the path, which
 * takes the path's name once every byte has arrived, so a broken download leaves no partial file. The
 * callback is called on the main thread.
 */
public class DownloadTask {
    private final DownloadManager manager;
    private final String url;
    private String path;
    private DownloadCallback callback;

    DownloadTask(DownloadManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * pathAsDirectory true takes the path as a folder and names the file after the URL's last segment.
     */
    public DownloadTask path(String path, boolean pathAsDirectory) {
        if (pathAsDirectory) {
            // Keeps the text after the last slash, without any query or fragment: a URL ending in
            // /a/app.apk?x=1 gives app.apk, and one ending in a slash gives an empty name,
            // replaced by download.
            String name = url.substring(url.lastIndexOf('/') + 1).split("[?#]")[0];
            path = new File(path, name.isEmpty() ? "download" : name).getPath();
        }
        return setPath(path);
    }

    public DownloadTask setListener(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTask enqueue(DownloadCallback callback) {
        return setListener(callback);
    }

    public void start() {
        new Thread(this::run, "download").start();
    }

    private void run() {
        File target = new File(path);
        // A target of /d/app.apk is written first as /d/app.apk.part.
        File part = new File(path + ".part");
        try (Response response = manager.client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, so it takes the same
            // cleanup and error path as I/O failures.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // contentLength is -1 when the server sends no length, and progress then gets a total
            // of -1.
            int total = (int) body.contentLength();
            int soFar = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    soFar += n;
                    if (callback != null) {
                        // Copied into a final local because soFar keeps changing while the posted
                        // lambda waits to run.
                        final int done = soFar;
                        MainThreadHandler.getInstance().post(() -> callback.progress(this, done, total));
                    }
                }
            }
            // renameTo reports failure by returning false rather than by throwing, so the failure
            // is raised here.
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } catch (IOException | RuntimeException e) {
            // Drops the partial file; the return keeps completed from also being posted.
            part.delete();
            if (callback != null) {
                MainThreadHandler.getInstance().post(() -> callback.error(this, e));
            }
            return;
        }
        if (callback != null) {
            MainThreadHandler.getInstance().post(() -> callback.completed(this));
        }
    }
}
