/*
 * Treats cancelling the confirm alert as a cancelled payment, reporting CANCELLED through the pay
 * dialog before dismissing the alert.
 */
package com.jallatro.a.pay;

import android.content.DialogInterface;

import com.jallatro.pay.PayResult;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final PayDialog dialog;

  DialogCancelListener(PayDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
	  this.dialog.dismissWithResult(PayResult.CANCELLED);
    dialogInterface.dismiss();
  }
}
