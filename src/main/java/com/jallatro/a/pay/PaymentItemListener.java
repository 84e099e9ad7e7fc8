/*
 * Maps a tapped row of the pay menu to the entry at the same index of the items_ct string array
 * and passes it to PaymentManager.selectPrice.
 */
package com.jallatro.a.pay;

import android.content.DialogInterface;

import com.brivira.tgcar3d2.R;

final class PaymentItemListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;

  PaymentItemListener(PaymentManager manager)
  {
    this.manager = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    String[] stringArray =this.manager.activity.getResources().getStringArray(R.array.items_ct);
    this.manager.selectPrice(stringArray[which]);
  }
}
