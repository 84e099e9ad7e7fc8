/*
 * SmsSender that sends a text through the deprecated android.telephony.gsm.SmsManager. It passes a
 * null service-centre address, so the default one is used.
 */
package com.jallatro.sms;

import android.app.PendingIntent;
import android.telephony.gsm.SmsManager;

public final class DefaultSmsSender extends SmsSender
{

    public DefaultSmsSender()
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
            // The exception is rethrown unchanged, so the caller sees whatever sendTextMessage
            // threw.
            throw exception;
        }
    }
}
