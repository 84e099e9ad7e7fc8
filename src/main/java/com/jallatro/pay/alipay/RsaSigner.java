/*
 * Signs text with an RSA private key. Codec.decode turns the key string into PKCS#8 bytes, the
 * content's UTF-8 bytes are signed with SHA1withRSA, and Codec.encode renders the signature. It
 * returns null if any step throws.
 */
package com.jallatro.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner
{
  public static String sign(String content, String privateKey)
  {
    String signed = null;
    try
    {
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Codec.decode(privateKey)));
      Signature signature = Signature.getInstance("SHA1WithRSA");
      signature.initSign(key);
      signature.update(content.getBytes("utf-8"));
      signed = Codec.encode(signature.sign());
      return signed;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return signed;
  }
}
