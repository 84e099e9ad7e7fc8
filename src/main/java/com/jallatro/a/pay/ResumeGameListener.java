/*
 * Positive button of the pay menu. Unless the race state is 2 or 3, it resets the pending action
 * to 0 and sets the state to 1. It then always clears the shop selection to -1 and dismisses the
 * menu.
 */
package com.jallatro.a.pay;

import android.content.DialogInterface;

import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;

final class ResumeGameListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;

  ResumeGameListener(PaymentManager manager)
  {
    this.manager = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    if ((RaceScene.state != 2) && (RaceScene.state != 3))
    {
      RaceScene.pendingAction = 0;
      RaceScene.state = 1;
    }
    GameMenuRenderer.shopItem = -1;
    dialog.dismiss();
  }
}
