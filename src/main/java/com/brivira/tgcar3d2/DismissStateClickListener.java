/*
 * Unless RaceScene.state is 2 or 3, clears the pending action and sets state 1. It always clears
 * purchaseDialogShown.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class DismissStateClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(RaceScene.state != 2 && RaceScene.state != 3) {
         RaceScene.pendingAction = 0;
         RaceScene.state = 1;
      }

      GameMenuRenderer.purchaseDialogShown = false;
   }
}
