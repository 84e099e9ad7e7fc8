package com.jallatro.pay.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class PayServiceConnection
  implements ServiceConnection
{
  final SecurePayer owner;

  PayServiceConnection(SecurePayer paramSecurePayer)
  {
    this.owner = paramSecurePayer;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    synchronized (this.owner.lock)
    {
      this.owner.service = IAlixPay.Stub.asInterface(paramIBinder);
      // wake the pay thread waiting for the service
      this.owner.lock.notify();
      return;
    }
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.owner.service = null;
  }
}
