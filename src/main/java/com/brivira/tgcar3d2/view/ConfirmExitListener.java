package com.brivira.tgcar3d2.view;

import android.content.DialogInterface;

/**
 * Quits the race to the menu (view state 3), only when the menu exists.
 */
final class ConfirmExitListener implements DialogInterface.OnClickListener {
	final GameView owner;
	ConfirmExitListener(GameView view) {
		owner = view;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(GameView.menu != null){
			GameView.state = 3;
			GameView.menu.restoreAudio();
		}
	}
}
