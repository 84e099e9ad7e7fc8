package com.jallatro.pay2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Выполняет HTTP GET запрос; при точке доступа cmwap запрос http:// идет через WAP-прокси
 * 10.0.0.172 с исходным хостом в заголовке X-Online-Host
 */

public final class HttpRequester
{

    /**
     * url is the full request URL. Both connect and read use the same 15000 ms timeout, and
     * targetPort defaults to "80".
     */
    public HttpRequester(String url)
    {
        timeout = 15000;
        cancelled = false;
        targetHost = "";
        targetPort = "80";
        this.path = "";
        apnUri = Uri.parse("content://telephony/carriers/preferapn");
        this.url = url;
    }

    /**
     * Делаем попытку установить соединение с сервером
     * @param address сервер куда пытаемся подключится
     */

    private HttpURLConnection openConnection(String address)
    {
        HttpURLConnection httpurlconnection = null;

        try
        {
            // Built from the original string; replaced below when the WAP proxy is used.
            URL url = new URL(address);
            //Если мы пытаемся соедениться с сервером из под Wap
            if(useProxy)
            {
                /**
                 * Если в строке подключения есть префикс http:// - убираем его
                 */
                if(address.startsWith("http://"))
                {
                    // The scheme is stripped so that host, port and path can be split on ':' and
                    // '/'.
                    address = address.substring(7);
                }

                boolean hasPort;
                // A ':' counts as a port separator only before the first '/'. A URL with no '/'
                // after the host makes substring throw, and null is returned.
                if(address.indexOf(":") >= 0 && address.indexOf(":") < address.indexOf("/"))
                {
                    hasPort = true;
                }
                else
                {
                    hasPort = false;
                }

                //Если в адресе указан порт
                if(hasPort)
                {
                    // Example: "host:8080/a/b" gives targetHost "host", targetPort "8080" and path
                    // "a/b".
                    int start = address.indexOf(":");
                    int end = address.indexOf("/");
                    targetHost = address.substring(0, start);
                    targetPort = address.substring(start + 1, end);
                    path = address.substring(end + 1);
                }
                else
                {
                    // Without a port, targetPort keeps its default "80".
                    int end = address.indexOf("/");
                    targetHost = address.substring(0, end);
                    path = address.substring(end + 1);
                }

                // The request goes to the gateway with only the path; the real host is carried in
                // X-Online-Host.
                url = new URL("http://10.0.0.172:80/" + path);
            }

            /**
             * @note если подключение проходит через вайфай - не используем прокси
             */

            httpurlconnection = (HttpURLConnection)url.openConnection();
            httpurlconnection.setConnectTimeout(timeout);
            httpurlconnection.setReadTimeout(timeout);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setRequestProperty("Accept", "text/xml");
            httpurlconnection.setRequestProperty("Accept-Language", "zh-CN");
            httpurlconnection.setRequestProperty("Charset", "UTF-8");

            if(useProxy)
            {
                // Sent as host:port, for example "host:80" when the URL named no port.
                httpurlconnection.setRequestProperty("X-Online-Host", (new StringBuilder()).append(targetHost).append(":").append(targetPort).toString());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // Any failure here, including a malformed URL, yields null.
            httpurlconnection = null;
        }

        return httpurlconnection;
    }

    /**
     * Загружаем данные по урл
     */

    public final String fetch()
    {
        /**
         * Поддерживаются только адреса http:// и https://
         */
        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
        {
            // Other schemes return null without any network access.
            return null;
        }

        WifiManager wifimanager;
        /**
         * Получаем менеджер Wi-Fi
         */
        wifimanager = (WifiManager)ChargeManager.instance.context.getSystemService(Context.WIFI_SERVICE);

        /**
         * Если включен Wi-Fi - прокси не используем
         */
        {
            boolean viaWapProxy = false;
            boolean cmwapCurrent;
            // With Wi-Fi enabled the APN is not read and the request goes direct, even if Wi-Fi is
            // not connected.
            if(wifimanager == null || !wifimanager.isWifiEnabled())
            {
                Cursor cursor = null;
                // A null or empty cursor leaves cmwapCurrent false, so no proxy is used.
                cursor = ChargeManager.instance.context.getContentResolver().query(apnUri, null, null, null, null);
                cmwapCurrent = false;
                if(cursor != null && cursor.moveToFirst())
                {
                    //Читаем настройки текущей точки доступа
                    String proxyString = cursor.getString(cursor.getColumnIndex("proxy"));
                    String apnString = cursor.getString(cursor.getColumnIndex("apn"));
                    String portString = cursor.getString(cursor.getColumnIndex("port"));
                    String currString = cursor.getString(cursor.getColumnIndex("current"));

                    /**
                     * Прокси нужен только для текущей точки cmwap с прокси 10.0.0.172:80
                     */
                    if(proxyString != null && currString != null)
                    {
                        // Both the plain and the zero-padded forms of the gateway address are
                        // accepted.
                        if(proxyString.equals("10.0.0.172") || proxyString.equals("010.000.000.172"))
                        {
                            if(portString.equals("80"))
                            {
                                if(apnString.equals("cmwap"))
                                {
                                    // The proxy is used only when all four hold: gateway address,
                                    // port "80", APN "cmwap" and current "1".
                                    if(currString.equals("1"))
                                    {
                                        cmwapCurrent = true;
                                    }
                                    else
                                    {
                                        cmwapCurrent = false;
                                    }
                                }
                                else
                                {
                                    cmwapCurrent = false;
                                }
                            }
                            else
                            {
                                cmwapCurrent = false;
                            }
                        }
                        else
                        {
                            cmwapCurrent = false;
                        }
                    }
                    else
                    {
                        cmwapCurrent = false;
                    }
                }

                if(cursor != null)
                {
                    cursor.close();
                }

                viaWapProxy = cmwapCurrent;
            }

            // The WAP gateway takes http:// only; https:// goes direct.
            useProxy = viaWapProxy && url.toLowerCase().startsWith("http://");

            /**
             * Открываем соединение по заданному URL
             */

            httpurlconnection = openConnection(url);

            try
            {
                // A null connection from openConnection throws here and is caught, so fetch
                // returns null. Only status 200 yields a body.
                if(httpurlconnection.getResponseCode() == 200 && !cancelled)
                {
                    InputStream inputstream = httpurlconnection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream(500);
                    byte buffer[] = new byte[1024];

                    int i;
                    do
                    {
                        // Reads until read returns 0 or -1, collecting each chunk of up to 1024
                        // bytes; the whole body is decoded once, as UTF-8.
                        i = inputstream.read(buffer);

                        if(i <= 0)
                        {
                            break;
                        }

                        bytes.write(buffer, 0, i);
                    }   while(true);

                    String responseData = bytes.toString("UTF-8");
                    com.jallatro.sdk.Logger.info("Connect_response", responseData);
                    return responseData;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                if(httpurlconnection != null)
                {
                    httpurlconnection.disconnect();
                }
            }
        }

        // Null covers an unsupported scheme, a non-200 status and any I/O error.
        return null;
    }

    public final int timeout;
    private boolean cancelled;
    public String targetHost;
    public String targetPort;
    public String path;
    private String url;
    private HttpURLConnection httpurlconnection;
    private boolean useProxy;
    Uri apnUri;
}
