/*
 * SmsSender that sends a text through android.telephony.SmsManager with a null service-centre
 * address, so the default one is used.
 */
package com.jallatro.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public final class TelephonySmsSender extends SmsSender
{

    public TelephonySmsSender()
    {
    }

    @Override
    public final void sendMessage(String toNumber, String message, PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        SmsManager smsmanager = SmsManager.getDefault();

        try
        {
            smsmanager.sendTextMessage(toNumber, null, message, sentIntent, deliveryIntent);
        }
        catch(Exception exception)
        {
            // Failures from sendTextMessage, such as IllegalArgumentException for an empty number
            // or message, are passed on to the caller.
            throw exception;
        }
    }
}
