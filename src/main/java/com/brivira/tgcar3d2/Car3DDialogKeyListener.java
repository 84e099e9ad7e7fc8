/*
 * Dialog key listener that swallows the search key by returning true for KEYCODE_SEARCH and false
 * for any other key, so the dialog's default handling, including back, still runs.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class Car3DDialogKeyListener implements DialogInterface.OnKeyListener
{

    final Car3DActivity activity;

    Car3DDialogKeyListener(Car3DActivity car3DActivity)
    {
        activity = car3DActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int j, KeyEvent keyevent)
    {
        return j == KeyEvent.KEYCODE_SEARCH;
    }
}
