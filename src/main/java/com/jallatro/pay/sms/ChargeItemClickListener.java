/*
 * Turns a tap in the charge-code menu into a purchase. The tapped position indexes the string
 * array items_mm, and that label's text is compared with seven fixed labels. The matching charge
 * code, such as "cash8", goes to the owning PayManager's startPurchase together with the static
 * PayManager.userId.
 */
package com.jallatro.pay.sms;

import android.content.DialogInterface;

import com.brivira.tgcar3d2.R;

/**
 * Обрабатывает нажатие на любой пункт меню кодов списаний
 */

final class ChargeItemClickListener implements android.content.DialogInterface.OnClickListener {

    ChargeItemClickListener(PayManager payManager) {
        owner = payManager;
    }

    /**
     * Обрабатывает нажатие на любой пункт меню кодов списаний
     */

    @Override
    public final void onClick(DialogInterface dialoginterface, int chargeItem)
    {
        /**
         * В зависимости от нажатой позиции - вызываем функцию оплаты
         */

        String resources[] = owner.activity.getResources().getStringArray(R.array.items_mm);

        // Matching is by exact label text, so a label changed in the resources matches nothing,
        // and the tap starts no purchase. A position past the end of the array throws.
        if(resources[chargeItem].equals("8元购买200万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash8", PayManager.userId);
        }
        else
        if(resources[chargeItem].equals("6元购买150万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash6", PayManager.userId);
        }
        else
        if(resources[chargeItem].equals("4元购买100万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash4", PayManager.userId);
        }
        else
        if(resources[chargeItem].equals("10元购买250万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash10", PayManager.userId);
        }
        else
        if(resources[chargeItem].equals("15元购买375万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash15", PayManager.userId);
        }
        else
        if(resources[chargeItem].equals("30元购买750万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash30", PayManager.userId);
        }
        else
        if (resources[chargeItem].equals("2元购买50万游戏金币(点击进入)"))
        {
            owner.startPurchase("cash2", PayManager.userId);
        }
    }

    /**
     * Supplies the activity used for the resource lookup, and receives the startPurchase call.
     */
    final PayManager owner;
}
