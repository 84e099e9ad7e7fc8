package com.jallatro.a.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyFilter
  implements DialogInterface.OnKeyListener
{
  final PaymentManager manager;

  SearchKeyFilter(PaymentManager manager)
  {
    this.manager = manager;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Swallow the search key while the menu is shown.
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
