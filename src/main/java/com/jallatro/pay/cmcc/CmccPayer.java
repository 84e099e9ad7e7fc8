/*
 * Payment dialog for SMS billing. pay runs a PayTask thread that sends the billing message and
 * closes the dialog with its result, while cancel closes it at once as cancelled. Each new payer
 * replaces the static instance.
 */
package com.jallatro.pay.cmcc;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.jallatro.pay.PayResult;
import com.jallatro.pay.PaymentProgressDialog;
import com.jallatro.pay.PayStatusListener;
import com.jallatro.sms.SmsOperation;

public final class CmccPayer extends PaymentProgressDialog
{
  public static CmccPayer instance = null;
  SmsOperation callback = new PayCallbackAdapter(this);
  public Activity activity2;
  String notifyUrl = "";
  String orderNo = "";
  boolean smsEnabled = true;

  public CmccPayer(Activity activity, PayStatusListener listener)
  {
    super(activity, listener);
    instance = this;
    new IntentFilter("android.provider.Telephony.SMS_RECEIVED").setPriority(10000);
    this.activity2 = activity;
    this.channelKey = "cmcc2";
  }

  public final boolean isReady()
  {
    return this.smsEnabled;
  }

  public final void pay(int price, String orderCode)
  {
    Log.d("com.jallatro.pay.cmcc2", "paying");
    // The price reaches PayTask as its type, which selects the product, and the order code becomes
    // the pay code.
    new Thread(new PayTask(this, orderCode, price)).start();
  }

  // the buyer turned the order down on PayLayout: no SMS, the purchase ends cancelled
  public final void cancel(String productCode)
  {
    Log.d("com.jallatro.pay.cmcc2", "cancelled " + productCode);
    dismissWithResult(PayResult.CANCELLED);
  }
}
