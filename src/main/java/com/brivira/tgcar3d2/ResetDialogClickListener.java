/*
 * Dialog click handler that dismisses the dialog, returns the race to state 1 with pendingAction 0
 * unless the state is 2 or 3, and clears GameMenuRenderer.purchaseDialogOpen.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

	final class ResetDialogClickListener implements DialogInterface.OnClickListener
	{
		
		ResetDialogClickListener()
		{
		
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
       	
       	  dialog.dismiss();
       	  if(RaceScene.state == 2||	RaceScene.state == 3){
       	  }else{
       		RaceScene.pendingAction = 0;	
   	  		RaceScene.state = 1;
       	  }
       	  
	       	  GameMenuRenderer.purchaseDialogOpen = false;
	     	  dialog.dismiss();
	     }
	}
