// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here): a
// message dialog with a title, a message and one OK button, over android.app.AlertDialog. A click on
// OK calls its listener and closes the dialog unless the listener returns true. Setters called after
// show() change the dialog on screen.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {
    private final CharSequence title;
    private final CharSequence message;
    private CharSequence okButton = "确定";
    private OnDialogButtonClickListener onOkButtonClickListener;
    private TextInfo messageTextInfo;
    private TextInfo buttonTextInfo;

    private MessageDialog(AppCompatActivity context, CharSequence title, CharSequence message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message) {
        return show(context, title, message, null);
    }

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        MessageDialog dialog = new MessageDialog(context, title, message);
        if (okButton != null) {
            dialog.okButton = okButton;
        }
        dialog.show();
        return dialog;
    }

    public MessageDialog setOkButton(CharSequence okButton) {
        this.okButton = okButton;
        if (okView() != null) {
            okView().setText(okButton);
        }
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        return setOkButton(listener);
    }

    public MessageDialog setMessageTextInfo(TextInfo textInfo) {
        this.messageTextInfo = textInfo;
        if (dialog != null) {
            applyTextInfo((TextView) dialog.findViewById(android.R.id.message), textInfo);
        }
        return this;
    }

    public MessageDialog setButtonTextInfo(TextInfo textInfo) {
        this.buttonTextInfo = textInfo;
        applyTextInfo(okView(), textInfo);
        return this;
    }

    private Button okView() {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) : null;
    }

    @Override
    protected Dialog createDialog(int styleRes) {
        AlertDialog.Builder builder = styleRes != 0 ? new AlertDialog.Builder(context, styleRes) : new AlertDialog.Builder(context);
        AlertDialog alert = builder.setTitle(title).setMessage(message).setPositiveButton(okButton, null).create();
        // builds the views now, so the button and the message can be set up before showing
        alert.create();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (onOkButtonClickListener == null || !onOkButtonClickListener.onClick(this, v)) {
                doDismiss();
            }
        });
        applyTextInfo(alert.findViewById(android.R.id.message), messageTextInfo);
        applyTextInfo(alert.getButton(AlertDialog.BUTTON_POSITIVE), buttonTextInfo);
        return alert;
    }
}
