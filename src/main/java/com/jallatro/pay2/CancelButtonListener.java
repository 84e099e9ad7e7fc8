/*
 * Handles the Cancel button of the confirmation dialog: it reports a cancelled payment through
 * PayDialog, then closes the button's dialog.
 */
package com.jallatro.pay2;

import android.content.DialogInterface;

import com.jallatro.pay.PayResult;

final class CancelButtonListener implements DialogInterface.OnClickListener {
    final PayDialog dialog;

    CancelButtonListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismissWithResult(PayResult.CANCELLED);
        dialogInterface.dismiss();
    }
}
