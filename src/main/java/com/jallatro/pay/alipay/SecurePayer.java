/*
 * Starts a pay request against the bound pay service. pay returns false while an earlier request
 * is busy. Otherwise it records the activity, binds the service if none is held, and starts a
 * PayRunnable thread that waits for the binding and reports through the handler.
 */
package com.jallatro.pay.alipay;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class SecurePayer
{
  static String TAG = "MobileSecurePayer";
  Activity activity = null;
  ServiceConnection connection = new PayServiceConnection(this);
  boolean busy = false;
  IRemoteServiceCallback callback = new PayRemoteCallback(this);
  IAlixPay service = null;
  Integer lock = Integer.valueOf(0);

  public final boolean pay(String order, Handler handler, Activity activity)
  {
    boolean bool = true;
    if (this.busy)
    {
      bool = false;
    }
    else
    {
      this.busy = true;
      this.activity = activity;
      if (this.service == null)
        this.activity.bindService(new Intent(IAlixPay.class.getName()), this.connection, 1);
      new Thread(new PayRunnable(this, order, 1, handler)).start();
    }
    return bool;
  }
}
