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

public final class HttpClient2
{
  private int connectTimeout = 30000;
  Context context;
  Proxy proxy = null;
  private int readTimeout = 30000;

  public HttpClient2(Context paramContext)
  {
    this.context = paramContext;
    HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier(this));
  }

  // on a mobile network, route requests through the system's default proxy; else go direct
  private void configureProxy()
  {
    this.proxy = null;
    NetworkInfo localNetworkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
    if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()) && (localNetworkInfo.getType() == 0))
    {
      String str = android.net.Proxy.getDefaultHost();
      int i = android.net.Proxy.getDefaultPort();
      if (str != null)
      {
        SocketAddress localSocketAddress = new InetSocketAddress(str, i);
        this.proxy = new Proxy(Proxy.Type.HTTP, localSocketAddress);
      }
    }
  }

  public final boolean download(String paramString1, String paramString2)
  {
    configureProxy();
    HttpURLConnection localHttpURLConnection = null;
    FileOutputStream localFileOutputStream = null;
    try
    {
      URL localURL = new URL(paramString1);
      if (this.proxy != null)
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection(this.proxy);
      else
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setConnectTimeout(this.connectTimeout);
      localHttpURLConnection.setReadTimeout(this.readTimeout);
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.connect();
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      File localFile = new File(paramString2);
      localFile.createNewFile();
      localFileOutputStream = new FileOutputStream(localFile);
      byte[] arrayOfByte = new byte[1024];
      while (true)
      {
        int j = localInputStream.read(arrayOfByte);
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
    return false;
  }

  public final String post(String paramString1, String paramString2)
  {
    configureProxy();
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new BasicNameValuePair("requestData", paramString1));
    HttpURLConnection localHttpURLConnection1 = null;
    try
    {
      UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(localArrayList, "utf-8");
      URL localURL = new URL(paramString2);
      if (this.proxy != null)
        localHttpURLConnection1 = (HttpURLConnection)localURL.openConnection(this.proxy);
      else
        localHttpURLConnection1 = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection1.setConnectTimeout(this.connectTimeout);
      localHttpURLConnection1.setReadTimeout(this.readTimeout);
      localHttpURLConnection1.setDoOutput(true);
      localHttpURLConnection1.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
      localHttpURLConnection1.connect();
      OutputStream localOutputStream = localHttpURLConnection1.getOutputStream();
      localUrlEncodedFormEntity.writeTo(localOutputStream);
      localOutputStream.flush();
      InputStream localInputStream = localHttpURLConnection1.getInputStream();
      return CommonUtil.readStream(localInputStream);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      if (localHttpURLConnection1 != null)
        localHttpURLConnection1.disconnect();
    }
    return null;
  }
}
