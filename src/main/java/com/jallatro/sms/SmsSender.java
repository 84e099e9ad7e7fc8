/*
 * Base sender whose sendMessage does nothing. The two subclasses override it to send through an
 * SmsManager.
 */
package com.jallatro.sms;

import android.app.PendingIntent;

public class SmsSender
{

    public SmsSender()
    {
    }

    /**
     * Calling this base method directly sends nothing.
     */
    public void sendMessage(String toNumber, String message, PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
    }
}
