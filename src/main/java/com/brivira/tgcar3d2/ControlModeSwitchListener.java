/*
 * Dialog click handler that flips the race control mode between 0 and 1, saves it under
 * "controlMode", returns the race to state 1 unless it is in state 2 or 3, and shows a
 * confirmation toast.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brivira.tgcar3d2.engine.GamePrefs;

final class ControlModeSwitchListener implements DialogInterface.OnClickListener
{
	final Context context;
	
	ControlModeSwitchListener(Context myctx)
	{
		context = myctx;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	  // A mode other than 0 or 1 is left unchanged and not saved, yet the toast still shows.
    	  if(RaceScene.controlMode == 0){
    		GamePrefs.saveInt("controlMode", 1);
    		RaceScene.controlMode = 1;		
    	  }else if(RaceScene.controlMode == 1){
    		GamePrefs.saveInt("controlMode", 0);
    		RaceScene.controlMode = 0;  			        		
    	  }
   	  if(RaceScene.state == 2||	RaceScene.state == 3){
    	  }else{
    		RaceScene.pendingAction = 0;	
	  		RaceScene.state = 1;
    	  }
     	  Toast.makeText(context, "操作方式切换成功.", Toast.LENGTH_SHORT).show();
	 }
}
