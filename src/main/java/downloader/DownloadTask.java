package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of a url into a file. The body is written to "path.tmp" and renamed to path when
 * complete, so a file at path is always whole.
 */
public class DownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private String path;
    private DownloadCallback listener;

    DownloadTask(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.error(DownloadTask.this, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(body);
                    MAIN.post(() -> listener.completed(DownloadTask.this));
                } catch (IOException e) {
                    MAIN.post(() -> listener.error(DownloadTask.this, e));
                }
            }
        });
    }

    private void write(ResponseBody body) throws IOException {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        int total = (int) body.contentLength();
        int done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                final int current = done;
                MAIN.post(() -> listener.progress(DownloadTask.this, current, total));
            }
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot move " + tmp + " to " + file);
        }
    }
}
