/*
 * Reports a cancelled dialog to PayManager as PayResult.CANCEL, which onStatusChanged turns into
 * STATUS_FAILED for the callback.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class PayCancelListener
  implements DialogInterface.OnCancelListener
{
  final PayManager manager;
  
  PayCancelListener(PayManager pm)
  {
    this.manager = pm;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.manager.onStatusChanged(PayResult.CANCEL);
  }
}
