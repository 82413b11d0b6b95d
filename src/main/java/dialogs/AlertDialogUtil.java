package dialogs;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;

/**
 * Shows a message dialog with a title, a message and one button; the caller sets the button's listener on
 * the returned dialog.
 */
public class AlertDialogUtil {
    public static MessageDialog showAlert(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okButton) {
        return MessageDialog.show(activity, title, message, okButton);
    }
}
