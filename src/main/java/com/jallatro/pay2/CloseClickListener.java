/*
 * Close button handler of the pay dialog: it ends the dialog with a CANCELLED result, hides the
 * pay view if there is one and clears its shown flag.
 */
package com.jallatro.pay2;

import android.view.View;

import com.jallatro.pay.PayResult;

final class CloseClickListener implements View.OnClickListener {
    final PayDialog dialog;

    CloseClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismissWithResult(PayResult.CANCELLED);
        if (dialog.payView != null) {
            dialog.payView.setVisibility(View.GONE);
        }
        dialog.payViewShown = false;
    }
}
