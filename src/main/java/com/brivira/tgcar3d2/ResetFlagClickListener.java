/*
 * Cancel handler for the quit dialog that only clears quitDialogShown.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class ResetFlagClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      GameMenuRenderer.quitDialogShown = false;
   }
}
