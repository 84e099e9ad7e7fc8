/*
 * Reports a cancelled payment through PayDialog whenever the confirmation dialog fires its cancel
 * event, then dismisses that dialog.
 */
package com.jallatro.pay2;

import android.content.DialogInterface;

import com.jallatro.pay.PayResult;

final class CancelListener implements DialogInterface.OnCancelListener {
    final PayDialog dialog;

    CancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismissWithResult(PayResult.CANCELLED);
        dialogInterface.dismiss();
    }
}
