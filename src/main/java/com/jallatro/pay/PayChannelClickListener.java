/*
 * Handles a tap on the payment-method list. It sets PayManager.channel from a keyword in the
 * tapped label, then starts the payment and closes the list.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class PayChannelClickListener
  implements DialogInterface.OnClickListener
{
  final PayManager manager;
  
  final String[] items;
  
  PayChannelClickListener(PayManager pm, String[] items) {
    this.manager = pm;
    this.items = items;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Labels are matched by substring, in this order. A label with none of the three keywords
    // leaves channel as it was, so dispatchPay uses the previous or default channel.
    if (this.items[which].indexOf("银联") >= 0) {
      this.manager.channel = PayManager.CHANNEL_UNIONPAY;
    } else if (this.items[which].indexOf("短信") >= 0) {
      this.manager.channel = PayManager.CHANNEL_SMS;
    } else if (this.items[which].indexOf("支付宝") >= 0) {
      this.manager.channel = PayManager.CHANNEL_ALIPAY;
    }
    this.manager.dispatchPay();
    dialog.dismiss();
  }
}
