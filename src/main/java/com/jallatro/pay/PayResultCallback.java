/*
 * Receives the final outcome of a purchase as a PayResultCodes value.
 */
package com.jallatro.pay;

public abstract interface PayResultCallback
{
  public abstract void onResultCode(int code);
}
