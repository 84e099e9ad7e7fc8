/*
 * Runs on a background thread. It picks the pay code, sends it by SMS to the configured userId
 * through CommonUtil.sendSms, and then reports SUCCESS after a one-second pause or FAILED at once.
 */
package com.jallatro.a.pay;

import com.jallatro.pay.PayResult;
import com.jallatro.util.CommonUtil;

final class PayTask implements Runnable
{
  final PayDialog dialog;
  final String payCode;

  PayTask(PayDialog dialog, String payCode)
  {
    this.dialog = dialog;
    this.payCode = payCode;
  }

  public final void run()
  {
    PayInfo payInfo = PayInfo.getInstance();
    // A configured pay code overrides the one passed in.
    String str = "" + this.payCode;
    if (!payInfo.payCode.equals(""))
      str = payInfo.payCode;
    
    if (CommonUtil.sendSms(payInfo.userId, str, this.dialog.activity))
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException interruptedException)
      {
        // If interrupted, the pause ends early but SUCCESS is still reported.
        interruptedException.printStackTrace();
      }
      this.dialog.dismissWithResult(PayResult.SUCCESS);
      return;
    }
    
    this.dialog.dismissWithResult(PayResult.FAILED);
  }
}
