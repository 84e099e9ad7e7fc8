/*
 * Handles a dialog button by closing the dialog and resetting the game's shop and race state.
 */
package com.jallatro.pay.sms;

import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;

final class DismissCancelListener implements android.content.DialogInterface.OnClickListener
{

    DismissCancelListener(PayManager payManager)
    {
        this.owner = payManager;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialoginterface, int i)
    {
        // Unless RaceScene.state is 2 or 3, the scene returns to state 1 with pendingAction 0.
        // shopItem is set to -1 in every case.
        if (RaceScene.state != 2 && RaceScene.state != 3)
        {
            RaceScene.pendingAction = 0;
            RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
        dialoginterface.dismiss();
    }

    final PayManager owner;
}
