package com.jallatro.pay.alipay;

import android.util.Base64;

final class Codec
{
  static byte[] decode(String paramString)
  {
    return Base64.decode(paramString, Base64.DEFAULT);
  }

  static String encode(byte[] paramArrayOfByte)
  {
    return Base64.encodeToString(paramArrayOfByte, Base64.NO_WRAP);
  }
}
