/*
 * Makes the HTTP calls of the Alipay payment code: download streams a URL into a file, and post
 * sends one form field, requestData, and returns the reply as text. Both call configureProxy
 * first, so each request picks its route from the network active at that moment: the system's
 * default proxy on mobile data, otherwise direct. Both use 30-second connect and read timeouts.
 * Both report failure by printing the IOException and returning false or null, not by throwing.
 * Building a client also replaces the process-wide default hostname verifier for HTTPS.
 */
package com.jallatro.pay.alipay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.jallatro.util.CommonUtil;

public final class PayHttpClient
{
  /**
   * Timeouts in milliseconds, 30 s each, for connecting and for reading.
   */
  private int connectTimeout = 30000;
  Context context;
  Proxy proxy = null;
  private int readTimeout = 30000;

  public PayHttpClient(Context context)
  {
    this.context = context;
    // This setting is static: it affects every HttpsURLConnection opened later in the process, not
    // only this client's.
    HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier(this));
  }

  // on a mobile network, route requests through the system's default proxy; else go direct
  private void configureProxy()
  {
    // Reset first so a proxy found on an earlier mobile connection is not reused after a switch to
    // another network.
    this.proxy = null;
    NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
    {
      String host = android.net.Proxy.getDefaultHost();
      int port = android.net.Proxy.getDefaultPort();
      // A null host means the mobile network has no proxy set, so the request goes direct.
      if (host != null)
      {
        SocketAddress proxyAddress = new InetSocketAddress(host, port);
        this.proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
      }
    }
  }

  public final boolean download(String url, String path)
  {
    configureProxy();
    HttpURLConnection localHttpURLConnection = null;
    FileOutputStream localFileOutputStream = null;
    try
    {
      URL localURL = new URL(url);
      if (this.proxy != null)
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection(this.proxy);
      else
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setConnectTimeout(this.connectTimeout);
      localHttpURLConnection.setReadTimeout(this.readTimeout);
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.connect();
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      File localFile = new File(path);
      // createNewFile leaves an existing file in place; the stream opened next truncates it.
      localFile.createNewFile();
      localFileOutputStream = new FileOutputStream(localFile);
      byte[] arrayOfByte = new byte[1024];
      while (true)
      {
        int j = localInputStream.read(arrayOfByte);
        // read returns -1 at the end of the stream and blocks rather than return 0 for a non-empty
        // buffer, so any non-positive count ends the copy.
        if (j <= 0)
          break;
        localFileOutputStream.write(arrayOfByte, 0, j);
      }
      localFileOutputStream.close();
      localInputStream.close();
      return true;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      // The finally block also runs after a successful return; closing the file stream a second
      // time is harmless.
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
      try
      {
        if (localFileOutputStream != null)
          localFileOutputStream.close();
      }
      catch (IOException localIOException)
      {
      }
    }
    // Reached only when an IOException was caught; a partly written file stays on disk.
    return false;
  }

  public final String post(String requestData, String url)
  {
    configureProxy();
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new BasicNameValuePair("requestData", requestData));
    HttpURLConnection localHttpURLConnection = null;
    try
    {
      // Encodes the body as requestData=<url-encoded value> in UTF-8, matching the content type
      // set below.
      UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(localArrayList, "utf-8");
      URL localURL = new URL(url);
      if (this.proxy != null)
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection(this.proxy);
      else
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setConnectTimeout(this.connectTimeout);
      localHttpURLConnection.setReadTimeout(this.readTimeout);
      // With setDoOutput(true), HttpURLConnection sends the request as POST.
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
      localHttpURLConnection.connect();
      OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
      localUrlEncodedFormEntity.writeTo(localOutputStream);
      localOutputStream.flush();
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      // The reply is read fully into a String before the finally block disconnects.
      return CommonUtil.readStream(localInputStream);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
    }
    // null means the request failed with an IOException, and callers must check for it.
    return null;
  }
}
