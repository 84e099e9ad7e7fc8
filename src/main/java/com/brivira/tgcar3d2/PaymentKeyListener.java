package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PaymentKeyListener implements DialogInterface.OnKeyListener
{

    final AppConfig payment;

    PaymentKeyListener(AppConfig config)
    {
        payment = config;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int j, KeyEvent keyevent)
    {
		// Only KEYCODE_SEARCH is consumed, so other keys still reach the dialog.
		return j == KeyEvent.KEYCODE_SEARCH;
    }
}
