/*
 * Runs a blocking HTTP GET and returns the body as UTF-8 text, or null. fetch() decides whether to
 * route through the WAP gateway: Wi-Fi must be off and the preferred APN row must match.
 * createConnection() then rewrites the URL for the gateway when needed. targetHost, targetPort and
 * requestPath are filled in while the URL is rewritten, so they show the last proxied request.
 */
package com.jallatro.pay.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.jallatro.sdk.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    public final int timeout = 15000;
    private String address;
    private HttpURLConnection connection;
    private boolean cancelled = false;
    private boolean useProxy;
    public String targetHost = "";
    public String targetPort = "80";
    public String requestPath = "";
    /**
     * Content URI of the preferred APN row, read to check the proxy settings.
     */
    Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    public HttpFetcher(String url) {
        this.address = url;
    }

    /**
     * Returns null when URL parsing or connection setup throws, so callers must handle a missing
     * connection.
     */
    private HttpURLConnection createConnection(String urlString) {
        HttpURLConnection openConnection;
        try {
            URL url = new URL(urlString);

            if (this.useProxy) {
                // Route through the WAP gateway and pass the real host in X-Online-Host
                if (urlString.startsWith("http://")) {
                    // After stripping, "host.example:8080/a/b" gives host "host.example", port
                    // "8080" and path "a/b"; without a colon the port keeps its current value,
                    // "80" at first.
                    urlString = urlString.substring(7);
                }
                // A ':' counts as a port separator only before the first '/'
                boolean hasPort = urlString.indexOf(":") >= 0 && urlString.indexOf(":") < urlString.indexOf("/");
                if (hasPort) {
                    int colon = urlString.indexOf(":");
                    int slash = urlString.indexOf("/");
                    this.targetHost = urlString.substring(0, colon);
                    this.targetPort = urlString.substring(colon + 1, slash);
                    this.requestPath = urlString.substring(slash + 1);
                } else {
                    int slash = urlString.indexOf("/");
                    this.targetHost = urlString.substring(0, slash);
                    this.requestPath = urlString.substring(slash + 1);
                }
                // Only the path is kept in the request URL; the real host and port go in the
                // X-Online-Host header set below.
                url = new URL("http://10.0.0.172:80/" + this.requestPath);
            }
            openConnection = (HttpURLConnection) url.openConnection();
            openConnection.setConnectTimeout(this.timeout);
            openConnection.setReadTimeout(this.timeout);
            openConnection.setRequestMethod("GET");
            openConnection.setRequestProperty("Accept", "text/xml");
            openConnection.setRequestProperty("Accept-Language", "");
            openConnection.setRequestProperty("Charset", "UTF-8");
            if (this.useProxy) {
                openConnection.setRequestProperty("X-Online-Host", this.targetHost + ":" + this.targetPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openConnection = null;
        }
        return openConnection;
    }

    public final String fetch() {
        if (this.address.toLowerCase().startsWith("http://") || this.address.toLowerCase().startsWith("https://")) {
            boolean viaWapProxy;
            // PayManager.instance must already hold an activity, since it supplies the system
            // services and content resolver here.
            WifiManager wifiManager = (WifiManager) PayManager.instance.activity.getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi on, the APN is never checked and the request goes direct.
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                Cursor cursor = PayManager.instance.activity.getContentResolver().query(this.preferApnUri, null, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    viaWapProxy = false;
                } else {
                    String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                    String expectedProxy = "";
                    String port = cursor.getString(cursor.getColumnIndex("port"));
                    String apnField = cursor.getString(cursor.getColumnIndex(""));
                    String expectedApnField = "";
                    String current = cursor.getString(cursor.getColumnIndex("current"));
                    // The gateway is used only when proxy and current are non-null, the proxy
                    // matches one of the expected values, the port is "80", the APN field matches,
                    // and the row is marked current "1".
                    if (proxy == null || current == null || !(proxy.equals("") || proxy.equals(expectedProxy)) || !"80".equals(port) || !apnField.equals(expectedApnField) || !current.equals("1")) {
                        viaWapProxy = false;
                    } else {
                        viaWapProxy = true;
                    }
                }
                // Closes the cursor whichever branch was taken, including when it had no rows.
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                viaWapProxy = false;
            }
            // The WAP gateway takes http:// only; https:// goes direct.
            this.useProxy = viaWapProxy && this.address.toLowerCase().startsWith("http://");
            // If createConnection returned null, getResponseCode throws; the catch below takes it
            // and the method returns null.
            this.connection = createConnection(this.address);
            try {
                if (this.connection.getResponseCode() == 200 && !this.cancelled) {
                    InputStream inputStream = this.connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream(500);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // read returns -1 at end of stream; a zero-length read also ends the loop.
                        if (read <= 0) {
                            break;
                        }
                        bytes.write(buffer, 0, read);
                    }
                    // decoded once, so a character split between two reads stays whole
                    String response = bytes.toString("UTF-8");
                    Logger.info("Connect_response", response);
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnects on every path, including the successful return of the body.
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }
        }
        return null;
    }
}
