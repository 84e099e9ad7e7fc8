/*
 * Retry button: dismisses the dialog, then calls GameMenuRenderer.buyItemOrShow with the stored
 * message and values, and finally clears purchaseDialogOpen.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
   final Context context;
   final String title;
   final String message;
   final int firstValue;
   final int secondValue;

   RetryClickListener(Context context, String title, String message, int firstValue, int secondValue) {
      this.context = context;
      this.title = title;
      this.message = message;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      Context ctx = this.context;
      String titleText = this.title;
      // The second argument is the fixed 100, followed by the stored message and both stored
      // integers.
      GameMenuRenderer.buyItemOrShow(ctx, 100, this.message, this.firstValue, this.secondValue);
      // The flag is cleared only after buyItemOrShow returns.
      GameMenuRenderer.purchaseDialogOpen = false;
   }
}
