/*
 * Handles the confirm button of the success dialog built by RealNameDialog.showSuccessDialog. It
 * closes that dialog, calls the owner's SuccessListener if one is set, and then closes the owner's
 * own dialog.
 */
package realname;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class SureClickListener implements View.OnClickListener {
    private final RealNameDialog owner;
    private final CustomDialog dialog;

    public SureClickListener(RealNameDialog owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        // successListener runs before owner.dialog.doDismiss() and only when one was set.
        if (owner.successListener != null) {
            owner.successListener.success();
        }
        owner.dialog.doDismiss();
    }
}
