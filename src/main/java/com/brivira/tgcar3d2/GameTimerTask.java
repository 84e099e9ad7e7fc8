/*
 * TimerTask whose run calls RaceScene.showToast on the Timer's own background thread.
 */
package com.brivira.tgcar3d2;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	
	@Override
	public final void run()
	{
		RaceScene.showToast();
	}
}
