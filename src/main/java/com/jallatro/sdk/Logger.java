package com.jallatro.sdk;

import android.util.Log;

/**
 * SDK日志: writes to the Android log until ApiSdk.disableLogging() turns it off.
 */
public final class Logger {

    static boolean enabled = true;

    public static void info(String tag, String message)
    {
        if(enabled)
            Log.i(tag, message);
    }

    public static void verbose(String tag, String message)
    {
        if(enabled)
            Log.v(tag, message);
    }
}
