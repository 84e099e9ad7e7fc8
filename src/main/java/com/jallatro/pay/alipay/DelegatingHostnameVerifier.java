/*
 * Checks HTTPS host names by handing every verify call to the default HttpsURLConnection verifier
 * captured at construction; the owning PayHttpClient is stored but not consulted.
 */
package com.jallatro.pay.alipay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier
  implements HostnameVerifier
{
  final PayHttpClient owner;
  // the verifier that was the default before this one replaced it
  private final HostnameVerifier fallback = HttpsURLConnection.getDefaultHostnameVerifier();

  DelegatingHostnameVerifier(PayHttpClient owner)
  {
    this.owner = owner;
  }

  public final boolean verify(String hostname, SSLSession session)
  {
    return this.fallback.verify(hostname, session);
  }
}
