/*
 * Holds static strings, most of which PayTask joins into the billing SMS or uses as its
 * destination number. getInstance lazily creates one shared object, which has no instance fields.
 */
package com.jallatro.pay.cmcc;

public final class PayConfig
{
  public static String APP_LABEL = "示例公司";
  public static String APP_NAME = "终极狂飙_OANS";
  public static String MERCHANT_ID = "YOUR_MERCHANT_ID";
  public static String PREFIX = "12";
  public static String RESERVED_ZEROS = "000000000000";
  public static String SERVER_ID = "106588992";
  public static String SIGN_PAD = "0000000000000000";
  public static String SELLER_ID = "YOUR_APP_ID";
  public static String VERSION = "1101";
  public static String ZERO_PAD6 = "000000";
  public static PayConfig instance = null;

  public static PayConfig getInstance()
  {
    if (instance == null)
      instance = new PayConfig();
    return instance;
  }
}
