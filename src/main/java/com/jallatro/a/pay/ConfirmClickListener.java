/*
 * Handles the confirm button of the pay view. Only when the SIM reports ready does it show the
 * progress dialog and start the SMS pay thread with the stored order code; otherwise it shows a
 * short toast.
 */
package com.jallatro.a.pay;

import android.content.Context;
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
    int simState = ((TelephonyManager)this.dialog.activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    if (simState == TelephonyManager.SIM_STATE_READY)
    {
    	this.dialog.show();
        this.dialog.startPayThread(this.dialog.orderCode);
    }
    else
    {
      Toast.makeText(this.dialog.activity, "支付失败,SIM卡无效.", Toast.LENGTH_SHORT).show();
    }
    
    // The view is hidden and the flag cleared in both branches, so a failed SIM check still lets a
    // new confirm dialog open.
    if (this.dialog.payView != null)
    {
    	this.dialog.payView.setVisibility(View.GONE);
    }
    this.dialog.dialogShowing = false;
  }
}
