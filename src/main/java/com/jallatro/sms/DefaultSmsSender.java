package com.jallatro.sms;

import android.app.PendingIntent;
import android.telephony.gsm.SmsManager;

public final class DefaultSmsSender extends SmsSender
{

    public DefaultSmsSender()
    {
    }

    @Override
    public final void sendMessage(String s, String s1, PendingIntent pendingintent, PendingIntent pendingintent1)
    {
        SmsManager smsmanager = SmsManager.getDefault();

        try
        {
            // Uses android.telephony.gsm.SmsManager; the null service centre argument selects the
            // device default.
            smsmanager.sendTextMessage(s, null, s1, pendingintent, pendingintent1);
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }
}
