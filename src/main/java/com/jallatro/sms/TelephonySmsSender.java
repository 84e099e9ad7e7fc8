package com.jallatro.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public final class TelephonySmsSender extends SmsSender
{

    public TelephonySmsSender()
    {
    }

    @Override
    public final void sendMessage(String s, String s1, PendingIntent pendingintent, PendingIntent pendingintent1)
    {
        SmsManager smsmanager = SmsManager.getDefault();

        try
        {
            // Same call as DefaultSmsSender, but through android.telephony.SmsManager; a null
            // service centre means the default.
            smsmanager.sendTextMessage(s, null, s1, pendingintent, pendingintent1);
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }
}
