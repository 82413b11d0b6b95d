package app.update;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obbevel.mygold.Application;

import java.io.File;

/** Files handed to other apps (the update package, shared files) and cache folders. */
public class FileDirUtils {

    /** A content:// uri for a file under the app's cache, readable by the app it is handed to. */
    public static Uri getFileUri(File file) {
        Application app = Application.get();
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    private static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}
