/*
 * Base64 conversion for the Alipay code; decoding takes the default format, encoding emits one
 * unwrapped line.
 */
package com.jallatro.pay.alipay;

import android.util.Base64;

final class Codec
{
  static byte[] decode(String text)
  {
    return Base64.decode(text, Base64.DEFAULT);
  }

  static String encode(byte[] data)
  {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
