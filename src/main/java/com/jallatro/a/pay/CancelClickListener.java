/*
 * Handles the cancel button of the inflated pay view. It reports CANCELLED through the dialog,
 * hides the view, and clears the showing flag so a later confirm dialog can open again.
 */
package com.jallatro.a.pay;

import android.view.View;

import com.jallatro.pay.PayResult;

final class CancelClickListener
  implements View.OnClickListener
{
  final PayDialog dialog;

  CancelClickListener(PayDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
	  this.dialog.dismissWithResult(PayResult.CANCELLED);
    
    if (this.dialog.payView != null)
    {
    	this.dialog.payView.setVisibility(View.GONE);
    }
    this.dialog.dialogShowing = false;
  }
}
