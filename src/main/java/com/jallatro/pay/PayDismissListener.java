/*
 * Closes the SIM error alert when its button is pressed. It only dismisses the dialog and sends no
 * status to PayManager.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class PayDismissListener
  implements DialogInterface.OnClickListener
{
  final PayManager manager;
  
  PayDismissListener(PayManager pm)
  {
    this.manager = pm;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
