/*
 * Receives the bind result for SecurePayer. On connect it wraps the binder as the pay service
 * under the owner's lock and notifies the waiting PayRunnable. On disconnect it clears the
 * service, so the next pay call binds again.
 */
package com.jallatro.pay.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class PayServiceConnection
  implements ServiceConnection
{
  final SecurePayer owner;

  PayServiceConnection(SecurePayer owner)
  {
    this.owner = owner;
  }

  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    synchronized (this.owner.lock)
    {
      this.owner.service = IAlixPay.Stub.asInterface(binder);
      // wake the pay thread waiting for the service
      this.owner.lock.notify();
      return;
    }
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    this.owner.service = null;
  }
}
