package com.jallatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * 统计SDK: reports events and sessions to the statistics server and offers the server's app for
 * download. Each report is kept in the "jallatro_sdk" preferences until Xservice has sent it, so a
 * report made just before the process ends (the exit) goes out with the next start of the service.
 */
public class ApiSdk {

    static final String SERVER = "http://stats.example/sdk/";

    static Context context;
    static String sdkKey;
    static String appId;
    static int width;
    static int height;
    /** The resumed activity: the server's update notice is kept in its preferences. */
    static Activity activity;
    static long resumeTime;
    /** How often Xservice asks for an offer, and how soon it tries again after a failed request. */
    static long checkInterval = DateUtils.DAY_IN_MILLIS;
    static long retryInterval = DateUtils.HOUR_IN_MILLIS;

    public ApiSdk(Context context, String sdkKey, String appId, int width, int height)
    {
        ApiSdk.context = context.getApplicationContext();
        ApiSdk.sdkKey = sdkKey;
        ApiSdk.appId = appId;
        ApiSdk.width = width;
        ApiSdk.height = height;
    }

    public static void setHourlyInterval()
    {
        checkInterval = DateUtils.HOUR_IN_MILLIS;
    }

    public static void setShortInterval()
    {
        retryInterval = DateUtils.MINUTE_IN_MILLIS;
    }

    public static void disableLogging()
    {
        Logger.enabled = false;
    }

    public static void trackEvent(String event, String label, String value)
    {
        report(event, label, value);
    }

    public static void onResume(Activity resumed)
    {
        activity = resumed;
        resumeTime = System.currentTimeMillis();
        report("resume", resumed.getLocalClassName(), "0");
    }

    /** Reports the seconds the activity was in front. */
    public static void onPause(Activity paused)
    {
        report("pause", paused.getLocalClassName(), String.valueOf((System.currentTimeMillis() - resumeTime) / 1000));
    }

    /** Asks the server for an offer; Xservice shows it when the server offers an app. */
    public void showDialog()
    {
        context.startService(new Intent(context, Xservice.class).putExtra("offer", true));
    }

    private static void report(String event, String label, String value)
    {
        if(context == null)
            return;
        String report = ParamsBuilder.encode("event", event) + ParamsBuilder.encode("label", label)
                + ParamsBuilder.encode("value", value) + ParamsBuilder.encode("time", String.valueOf(System.currentTimeMillis()));
        synchronized(ApiSdk.class)
        {
            SharedPreferences prefs = context.getSharedPreferences("jallatro_sdk", Context.MODE_PRIVATE);
            prefs.edit().putString("reports", prefs.getString("reports", "") + report + "\n").commit();
        }
        context.startService(new Intent(context, Xservice.class));
    }

    /** Takes the kept reports, oldest first. */
    static synchronized String[] takeReports()
    {
        SharedPreferences prefs = context.getSharedPreferences("jallatro_sdk", Context.MODE_PRIVATE);
        String reports = prefs.getString("reports", "");
        prefs.edit().remove("reports").commit();
        return reports.length() == 0 ? new String[0] : reports.split("\n");
    }

    /** Puts back the reports from index from on, ahead of those made meanwhile. */
    static synchronized void keepReports(String[] reports, int from)
    {
        SharedPreferences prefs = context.getSharedPreferences("jallatro_sdk", Context.MODE_PRIVATE);
        StringBuilder kept = new StringBuilder();
        for(int i = from; i < reports.length; i++)
            kept.append(reports[i]).append("\n");
        prefs.edit().putString("reports", kept + prefs.getString("reports", "")).commit();
    }
}
