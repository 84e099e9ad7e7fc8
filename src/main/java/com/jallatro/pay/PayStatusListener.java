/*
 * PayManager implements it; PaymentProgressDialog and PayCancelListener report statuses through
 * it.
 */
package com.jallatro.pay;

public abstract interface PayStatusListener
{
  public abstract void onStatusChanged(int status);
}
