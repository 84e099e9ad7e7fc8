package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Returning true consumes that key, and every other key goes on to default handling.
      return keyCode == KeyEvent.KEYCODE_SEARCH;
   }
}
