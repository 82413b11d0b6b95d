package download;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Makes download tasks, which fetch a URL into a file over one shared OkHttp client.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    final OkHttpClient client = new OkHttpClient();
    Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static void setup(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public DownloadTask create(String url) {
        return new DownloadTask(this, url);
    }

    public DownloadTask url(String url) {
        return create(url);
    }
}
