/*
 * Called by dispatchPay before each payment with the purchase, channel and operator type.
 */
package com.jallatro.pay;

public abstract interface PayResultListener
{
  public abstract void onPayResult(PayInfo info, String channel, int carrier);
}
