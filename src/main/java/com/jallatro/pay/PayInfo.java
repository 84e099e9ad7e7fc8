package com.jallatro.pay;

/** The product of one purchase, filled by PayResultListener.onPayResult. */
public final class PayInfo
{
  public String title;
  public String successText;
  public String failText;
  public String cancelText;
  public String productName;
  public String description;
  public String displayName;
  public String productCode;
  public int price;
}
