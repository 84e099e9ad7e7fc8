/*
 * Makes one pay call on a worker thread. It waits on the owner's lock until PayServiceConnection
 * supplies the bound service, registers the callback, sends the order through Pay, then
 * unregisters and unbinds. The result string, or the exception text on failure, reaches the
 * handler as a Message whose what is the type passed in.
 */
package com.jallatro.pay.alipay;

import android.os.Handler;
import android.os.Message;

final class PayRunnable
  implements Runnable
{
  final SecurePayer owner;
  final int type;
  final Handler handler;
  final String payData;

  PayRunnable(SecurePayer owner, String payData, int type, Handler handler)
  {
    this.owner = owner;
    this.payData = payData;
    this.type = type;
    this.handler = handler;
  }

  public final void run()
  {
    try
    {
      SecurePayer localSecurePayer2 = this.owner;
      synchronized (localSecurePayer2.lock)
      {
        // wait until the pay service has been bound
        if (this.owner.service == null)
          this.owner.lock.wait();
      }
      this.owner.service.registerCallback(this.owner.callback);
      String str = this.owner.service.Pay(this.payData);
      // Clearing busy lets SecurePayer.pay accept the next order.
      this.owner.busy = false;
      this.owner.service.unregisterCallback(this.owner.callback);
      this.owner.activity.unbindService(this.owner.connection);
      Message localMessage2 = new Message();
      localMessage2.what = this.type;
      localMessage2.obj = str;
      this.handler.sendMessage(localMessage2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Message localMessage1 = new Message();
      localMessage1.what = this.type;
      localMessage1.obj = localException.toString();
      this.handler.sendMessage(localMessage1);
    }
  }
}
