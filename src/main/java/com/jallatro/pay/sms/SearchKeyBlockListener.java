/*
 * Dialog key listener that returns true only for KEYCODE_SEARCH, so the dialog ignores that key
 * and handles every other key itself.
 */
package com.jallatro.pay.sms;

final class SearchKeyBlockListener implements android.content.DialogInterface.OnKeyListener
{

    SearchKeyBlockListener(PayManager payManager)
    {
        this.owner = payManager;
    }

    @Override
    public final boolean onKey(android.content.DialogInterface dialoginterface, int i, android.view.KeyEvent keyevent)
    {
        // true swallows the search key while the dialog shows.
        return i == android.view.KeyEvent.KEYCODE_SEARCH;
    }

    final PayManager owner;
}
