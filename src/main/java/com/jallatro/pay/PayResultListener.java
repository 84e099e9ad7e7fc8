package com.jallatro.pay;

public abstract interface PayResultListener
{
  public abstract void onPayResult(PayInfo paramPayInfo, String paramString, int paramInt);
}
