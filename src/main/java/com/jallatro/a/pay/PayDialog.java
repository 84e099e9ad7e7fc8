/*
 * Drives a two-step SMS purchase. showConfirmDialog stores the order details and, unless the pay
 * view is already up, shows a non-cancelable alert; its positive button builds the full pay view,
 * and its negative button or a cancel reports a cancelled result. The dialogShowing flag is set
 * when the pay view appears and is cleared by that view's confirm and cancel buttons.
 * startPayThread runs PayTask off the UI thread, so the SMS send does not block the caller.
 */
package com.jallatro.a.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jallatro.pay.PayStatusListener;
import com.jallatro.pay.PaymentProgressDialog;

public final class PayDialog extends PaymentProgressDialog
{
  public TextView cpView;
  public TextView descriptionView;
  boolean dialogShowing;
  public TextView gameNameView;
  public static PayDialog instance = null;
  String orderCode;
  int itemQuantity;
  String message = "";
  String itemName;
  public TextView payModeView;
  View payView;
  public TextView priceNameView;
  public TextView priceView;
  String title = "";
  int unitPrice;

  public PayDialog(Activity activity, PayStatusListener listener)
  {
    super(activity, listener);
    instance = this;
  }

  public final void showConfirmDialog(int unitPrice, String orderCode, String title, String message, String itemName, int itemQuantity)
  {
    this.itemQuantity = itemQuantity;
    this.itemName = itemName;
    this.unitPrice = unitPrice;
    this.orderCode = orderCode;
    this.title = title;
    this.message = message;
    // The fields are updated even when the pay view is already showing, so its confirm button
    // sends the latest order code.
    if (!this.dialogShowing)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle(this.title);
      builder.setMessage(this.message);
      builder.setPositiveButton("", new PayViewBuilder(this));
      builder.setNegativeButton("", new DismissClickListener(this));
      builder.setOnCancelListener(new DialogCancelListener(this));
      AlertDialog alertDialog = builder.create();
      alertDialog.setCancelable(false);
      alertDialog.show();
    }
  }
  
  public final void startPayThread(final String payCode) {
	  new Thread(new PayTask(this, payCode)).start();
  }
}
