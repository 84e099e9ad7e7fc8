/*
 * Pulls the success value out of a pay response: it takes the result field of a
 * semicolon-separated string, drops its first and last characters, splits on &, and strips quotes.
 * It returns null if any step throws.
 */
package com.jallatro.pay.alipay;

import com.jallatro.util.CommonUtil;

public final class ResponseParser
{
  String response;

  public ResponseParser(String paramString)
  {
    this.response = paramString;
  }

  final String parseSuccess()
  {
    String str1 = null;
    try
    {
      String str2 = CommonUtil.parseParams(this.response, ";").getString("result");
      str1 = CommonUtil.parseParams(str2.substring(1, -1 + str2.length()), "&").getString("success");
      str1 = str1.replace("\"", "");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str1;
  }
}
