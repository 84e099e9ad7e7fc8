package com.jallatro.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接: GET of a URL for Xservice. fetch() gives the body of a 200 answer, or null when there
 * is no network or the request fails.
 */
final class HttpConnector {

    private final Xservice service;
    private final String url;

    HttpConnector(Xservice service, String url)
    {
        this.service = service;
        this.url = url;
    }

    final String fetch()
    {
        NetworkInfo network = ((ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(network == null || !network.isConnected())
            return null;
        try
        {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            for(int read; (read = input.read(buffer)) != -1;)
                body.write(buffer, 0, read);
            input.close();
            return body.toString("UTF-8");
        }
        catch(Exception exception)
        {
            Logger.info("HttpConnector", url + ": " + exception);
            return null;
        }
    }
}
