/*
 * Dialog click handler that clears the static GameMenuRenderer.purchaseDialogOpen flag for any
 * button and does nothing else.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

	 final class CancelClickListener implements DialogInterface.OnClickListener
	 {
		CancelClickListener()
		{
			
		} 
		@Override
		public final void onClick(DialogInterface dialog, int which) {
       		GameMenuRenderer.purchaseDialogOpen = false;
		}

	}
