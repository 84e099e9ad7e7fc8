/*
 * Resumes a paused race: when the view is in race state 2 and the scene is in state 5, scene state
 * goes back to 1.
 */
package com.brivira.tgcar3d2.view;

import android.content.DialogInterface;

import com.brivira.tgcar3d2.RaceScene;

final class ContinueDialogListener implements DialogInterface.OnClickListener {
	final GameView owner;
	ContinueDialogListener(GameView view) {
		owner = view;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(GameView.state == 2&&RaceScene.getState()==5) RaceScene.state = 1;
	}
}
