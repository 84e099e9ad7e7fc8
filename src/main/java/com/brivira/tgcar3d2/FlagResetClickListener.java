/*
 * Dialog click handler that only clears GameMenuRenderer.quitDialogShown; onClick never reads the
 * stored parent renderer.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

	final class FlagResetClickListener implements DialogInterface.OnClickListener
	{
		final GameMenuRenderer parent;
		FlagResetClickListener(GameMenuRenderer gameMenuRenderer)
		{
			parent = gameMenuRenderer;
		} 
		@Override
		public final void onClick(DialogInterface dialog, int which) {
       	
	       
	       GameMenuRenderer.quitDialogShown = false;
	       
	    }
	}
