/*
 * Receives location updates and copies the longitude and latitude, as strings, into static
 * ParamsBuilder fields, so every reader of those fields sees the latest fix whichever builder was
 * passed in; the other callbacks do nothing.
 */
package com.jallatro.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * <p>扩展功能：获取经纬度
 */
public final class GpsListener implements LocationListener {

    final ParamsBuilder owner;

    public GpsListener(ParamsBuilder paramsBuilder)
    {
        owner = paramsBuilder;
    }

    public final void onLocationChanged(Location location)
    {
        // An exception here, such as from a null location, is swallowed and the previous
        // coordinates stay in place.
        try
        {
            ParamsBuilder.longitude = String.valueOf(location.getLongitude());	//经度
            ParamsBuilder.latitude = String.valueOf(location.getLatitude());	//纬度
        }
        catch(Exception exception)
        {
        }
    }

    public final void onProviderDisabled(String provider)
    {
    }

    public final void onProviderEnabled(String provider)
    {
    }

    public final void onStatusChanged(String provider, int status, Bundle bundle)
    {
    }
}
