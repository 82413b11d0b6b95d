/*
 * Callback contract reporting a download's completion, byte progress and error message.
 */
package app.update;

public interface DownloadListener2 {

    void onComplete();

    void onProgress(int currentBytes, int totalBytes);

    void onError(String msg);
}
