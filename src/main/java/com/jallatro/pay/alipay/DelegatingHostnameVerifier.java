package com.jallatro.pay.alipay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier
  implements HostnameVerifier
{
  final HttpClient2 owner;
  // the verifier that was the default before this one replaced it
  private final HostnameVerifier fallback = HttpsURLConnection.getDefaultHostnameVerifier();

  DelegatingHostnameVerifier(HttpClient2 paramHttpClient2)
  {
    this.owner = paramHttpClient2;
  }

  public final boolean verify(String paramString, SSLSession paramSSLSession)
  {
    return this.fallback.verify(paramString, paramSSLSession);
  }
}
