/*
 * Dialog click handler that clears AppConfig.jhDialogShown before dismissing the dialog.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnClickListener
{

    final AppConfig payment;

    PaymentCancelListener(AppConfig config)
    {
        payment = config;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int j)
    {
        payment.jhDialogShown = false;
        dialoginterface.dismiss();
    }
}
