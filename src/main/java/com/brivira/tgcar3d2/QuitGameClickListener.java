/*
 * Quit confirmation: clears quitDialogShown, finishes the activity, then ends the whole process
 * with System.exit(0).
 */
package com.brivira.tgcar3d2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class QuitGameClickListener implements DialogInterface.OnClickListener {
   /**
    * This must be an Activity, since onClick casts it. Any other Context throws
    * ClassCastException.
    */
   final Context activity;

   QuitGameClickListener(Context activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      GameMenuRenderer.quitDialogShown = false;
      ((Activity)this.activity).finish();
      System.exit(0);
   }
}
