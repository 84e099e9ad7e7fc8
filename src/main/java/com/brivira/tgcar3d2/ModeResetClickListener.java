/*
 * Dialog click handler that puts the race back in state 1 with pendingAction 0 unless the state is
 * 2 or 3, in which case it leaves it untouched.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class ModeResetClickListener implements DialogInterface.OnClickListener
{
	
	ModeResetClickListener()
	{
	
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
   	  
		if(RaceScene.state == 2||	RaceScene.state == 3){
    	  }else{
    		RaceScene.pendingAction = 0;	
	  		RaceScene.state = 1;
    	  }
	 }
}
