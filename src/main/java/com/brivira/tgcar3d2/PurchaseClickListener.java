/*
 * Dialog click handler that completes a purchase: it deducts price from the "money" pref, saves 1
 * under itemKey, clears purchaseDialogOpen and shows a message.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.tgcar3d2.engine.GamePrefs;

	final class PurchaseClickListener implements DialogInterface.OnClickListener
	{
		final int price;
		final String itemKey;
		final Context context;
		PurchaseClickListener(int price, String itemKey, Context context)
		{
			this.price = price;
			this.itemKey = itemKey;
			this.context = context;
		} 
		@Override
		public final void onClick(DialogInterface dialog, int which) {
       	
	       	  // For example, money 1200 and price 500 leave 700; a missing "money" pref reads as
	       	  // -1, so the same price leaves -501.
	       	  GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) - price);
	       	  GamePrefs.saveInt(itemKey, 1);
	       	  
	       	  GameMenuRenderer.purchaseDialogOpen = false;
	     	  GameMenuRenderer.showMessage(context,"购买成功");
	       
	     }
	}
