/*
 * Builds an Alipay order string from the purchase fields and hands it to SecurePayer with this
 * Handler as the reply target. The service's answer comes back as a message and becomes a
 * PayResult status for the listener. If the payer refuses the order at once, FAILED is reported
 * immediately.
 */
package com.jallatro.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jallatro.pay.PayResult;
import com.jallatro.pay.PayStatusListener;

/** Pays an order through the Alipay app's service and reports the result on the main thread. */
public final class PayChannel
  extends Handler
{
  Activity activity;
  PayStatusListener listener;
  SecurePayer payer = new SecurePayer();

  public PayChannel(Activity activity, PayStatusListener listener)
  {
    // Binding to the main looper makes handleMessage run on the UI thread, whatever thread posts
    // to it.
    super(activity.getMainLooper());
    this.activity = activity;
    this.listener = listener;
  }

  public final void startPay(String appId, String orderId, int totalFee, String subject, String body)
  {
    String order = "partner=\"" + appId + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
        + "\"&body=\"" + body + "\"&total_fee=\"" + totalFee + "\"";
    if (!this.payer.pay(order, this, this.activity))
      this.listener.onStatusChanged(PayResult.FAILED);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // SecurePayer posts the service's answer as what=1
    if (paramMessage.what == 1)
    {
      String success = new ResponseParser((String)paramMessage.obj).parseSuccess();
      // Only the literal "true" counts as success; a missing field or any other value reports
      // FAILED.
      this.listener.onStatusChanged("true".equals(success) ? PayResult.SUCCESS : PayResult.FAILED);
    }
  }
}
