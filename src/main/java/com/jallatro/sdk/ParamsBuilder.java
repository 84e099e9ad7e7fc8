package com.jallatro.sdk;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * 统计参数: builds the parameters each request to the statistics server carries (the SDK key, the
 * app, the device, the screen, the app's version and the location GpsListener last received).
 */
final class ParamsBuilder {

    static String longitude = "";
    static String latitude = "";

    private final Context context;

    ParamsBuilder(Context context)
    {
        this.context = context;
        try
        {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ApiSdk.checkInterval, 0, new GpsListener(this));
        }
        catch(Exception exception)
        {
            // no location provider or permission: the report goes without a location
        }
    }

    static String encode(String name, String value)
    {
        try
        {
            return "&" + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
        catch(Exception exception)
        {
            return "&" + name + "=";
        }
    }

    final String build()
    {
        String imei = "";
        String imsi = "";
        int versionCode = 0;
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            imei = telephonyManager.getDeviceId();
        }
        catch(Exception exception)
        {
        }
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch(Exception exception)
        {
        }
        return (encode("key", ApiSdk.sdkKey) + encode("appid", ApiSdk.appId) + encode("imei", imei)
                + encode("imsi", imsi) + encode("model", Build.MODEL) + encode("os", Build.VERSION.RELEASE)
                + encode("width", String.valueOf(ApiSdk.width)) + encode("height", String.valueOf(ApiSdk.height))
                + encode("versioncode", String.valueOf(versionCode)) + encode("lng", longitude) + encode("lat", latitude)).substring(1);
    }
}
