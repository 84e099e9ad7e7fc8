/*
 * Dialog click handler that runs AppConfig.processMessageDialogSelection first, then clears
 * jhDialogShown and dismisses; if processing throws, the flag stays set and the dialog stays open.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class PaymentOkListener implements DialogInterface.OnClickListener
{

    final AppConfig payment;

    PaymentOkListener(AppConfig config)
    {
        payment = config;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int j)
    {
        payment.processMessageDialogSelection(); 
        payment.jhDialogShown = false;
        dialoginterface.dismiss();
    }
}
