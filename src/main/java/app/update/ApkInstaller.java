/*
 * Builds a view intent typed as an Android package for the file's content uri and starts the
 * system installer, granting it read access to that uri.
 */
package app.update;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

/** Hands a downloaded package to the system installer. */
public class ApkInstaller {

    public static void install(Context context, File file) throws IOException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileDirUtils.getFileUri(file.getCanonicalFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
