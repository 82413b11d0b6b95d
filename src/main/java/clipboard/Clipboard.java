/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "text"; does nothing
 * if the clipboard service is missing.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obbevel.mygold.Application;

public class Clipboard {
    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) Application.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
