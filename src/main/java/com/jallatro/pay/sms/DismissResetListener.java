/*
 * Closes the dialog on a button press with the same reset as the cancel listener. RaceScene
 * returns to state 1 with no pending action unless its state is 2 or 3.
 */
package com.jallatro.pay.sms;

import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;

final class DismissResetListener implements android.content.DialogInterface.OnClickListener
{

    DismissResetListener(PayManager payManager)
    {
        this.owner = payManager;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialoginterface, int i)
    {
        if (RaceScene.state != 2 && RaceScene.state != 3)
        {
            RaceScene.pendingAction = 0;
            RaceScene.state = 1;
        }
        // shopItem becomes -1 whatever the race state.
        GameMenuRenderer.shopItem = -1;
        dialoginterface.dismiss();
    }

    final PayManager owner;
}
