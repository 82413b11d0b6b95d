package downloader;

import android.content.Context;

import okhttp3.OkHttpClient;

/** Downloads files over OkHttp; set up once with the application context. */
public class DownloadManager {
    private static volatile DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();

    public static void setup(Context context) {
        getInstance();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(client, url);
    }
}
