/*
 * Confirms a shop purchase. It charges the stored money, clears the shop selection and dialog
 * flags, adds the bought amount to one item counter in GamePrefs, and shows a success message.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.tgcar3d2.engine.GamePrefs;

final class ItemPurchaseClickListener implements DialogInterface.OnClickListener {
   final int cost;
   final int itemType;
   final int amount;
   final Context context;

   ItemPurchaseClickListener(int cost, int itemType, int amount, Context context) {
      this.cost = cost;
      this.itemType = itemType;
      this.amount = amount;
      this.context = context;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Money is deducted before any counter changes. For example, money 2000 and cost 500 saves
      // 1500.
      GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) - this.cost);
      GameMenuRenderer.shopItem = -1;
      GameMenuRenderer.purchaseDialogShown = false;

      try {
         // Types 0 to 3 map to boost_num, miss_num, miss2_num and mines_num. Any other type only
         // costs money. For example, type 2 with amount 3 turns miss2_num 1 into 4.
         if(this.itemType == 3) {
            GamePrefs.saveInt("mines_num", GamePrefs.getIntPref("mines_num", 0) + this.amount);
         }

         if(this.itemType == 2) {
            GamePrefs.saveInt("miss2_num", GamePrefs.getIntPref("miss2_num", 0) + this.amount);
         }

         if(this.itemType == 1) {
            GamePrefs.saveInt("miss_num", GamePrefs.getIntPref("miss_num", 0) + this.amount);
         }

         if(this.itemType == 0) {
            GamePrefs.saveInt("boost_num", GamePrefs.getIntPref("boost_num", 0) + this.amount);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      GameMenuRenderer.showMessage(this.context, "购买成功");
   }
}
