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
        // 84 is KeyEvent.KEYCODE_SEARCH; true swallows it while the dialog shows.
        return i == 84;
    }

    final PayManager owner;
}
