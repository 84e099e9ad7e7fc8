package com.jallatro.pay.sms;

/**
 * Поглощает нажатие клавиши поиска, пока диалог на экране
 */
final class SearchKeyListener implements android.content.DialogInterface.OnKeyListener
{

    SearchKeyListener(PayManager payManager)
    {
        this.owner = payManager;
    }

    @Override
    public final boolean onKey(android.content.DialogInterface dialoginterface, int i, android.view.KeyEvent keyevent)
    {
        // returning true consumes the search key, and every other key passes on to the dialog.
        return i == android.view.KeyEvent.KEYCODE_SEARCH;
    }

    final PayManager owner;
}
