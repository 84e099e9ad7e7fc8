/*
 * Returns true, consuming the event, only for KEYCODE_SEARCH. Every other key returns false.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker2 implements DialogInterface.OnKeyListener {
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_SEARCH;
   }
}
