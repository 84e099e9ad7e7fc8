package com.jallatro.a.pay;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

final class ConfirmClickListener
  implements View.OnClickListener
{
  final PayDialog dialog;

  ConfirmClickListener(PayDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    // SIM_STATE_READY
    int i = ((TelephonyManager)this.dialog.activity.getSystemService("phone")).getSimState();
    if (i == 5)
      i = 1;
    else
      i = 0;
    
    if (i != 0)
    {
    	this.dialog.show();
        PayDialog payDialog = this.dialog;
        int unitPrice = this.dialog.unitPrice;
        String itemId = this.dialog.itemId;
        payDialog.startPayThread(itemId);
    }
    else
    {
      Toast.makeText(this.dialog.activity, "支付失败,SIM卡无效.", 0).show();
    }
    
    if (this.dialog.payView != null)
    {
    	this.dialog.payView.setVisibility(8);
    }
    this.dialog.dialogShowing = false;
  }
}
