/*
 * Negative-button handler of the confirm alert. It reports CANCELLED through the pay dialog, then
 * dismisses the alert; the which index is ignored.
 */
package com.jallatro.a.pay;

import android.content.DialogInterface;

import com.jallatro.pay.PayResult;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final PayDialog dialog;

  DismissClickListener(PayDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
	  this.dialog.dismissWithResult(PayResult.CANCELLED);
    dialogInterface.dismiss();
  }
}
