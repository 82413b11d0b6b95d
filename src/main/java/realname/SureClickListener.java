package realname;

import android.view.View;

import dialogs.AdController;

/**
 * Handles the success dialog's confirm button on behalf of its RealNameDialog.
 */
public class SureClickListener implements View.OnClickListener {
    private final RealNameDialog owner;
    private final AdController dialog;

    public SureClickListener(RealNameDialog owner, AdController dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.g();
        // successListener runs before owner.dialog.g() and only when one was set.
        if (owner.successListener != null) {
            owner.successListener.success();
        }
        owner.dialog.g();
    }
}
