/*
 * Callback object for the Alipay remote service, holding a reference to its SecurePayer.
 */
package com.jallatro.pay.alipay;

import com.alipay.android.app.IRemoteServiceCallback;

final class PayRemoteCallback
  implements IRemoteServiceCallback
{
  final SecurePayer owner;

  PayRemoteCallback(SecurePayer owner)
  {
    this.owner = owner;
  }
}
