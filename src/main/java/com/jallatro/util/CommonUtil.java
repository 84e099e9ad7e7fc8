package com.jallatro.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.jallatro.sms.DefaultSmsSender;
import com.jallatro.sms.SmsSender;
import com.jallatro.sms.TelephonySmsSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CommonUtil
{
  public static final String SMS_SENT = "SMS_SENT";
  // seconds to wait for the network to report the message sent
  static final int SEND_TIMEOUT = 30;

  /**
   * Sends one SMS and waits for its SMS_SENT result; true only when the network reports it sent
   * within SEND_TIMEOUT. Blocks, so it must run off the thread that delivers broadcasts.
   */
  public static boolean sendSms(String number, String text, Activity activity)
  {
    final CountDownLatch done = new CountDownLatch(1);
    final boolean[] sent = new boolean[1];
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        sent[0] = getResultCode() == Activity.RESULT_OK;
        done.countDown();
      }
    };
    activity.registerReceiver(receiver, new IntentFilter(SMS_SENT));
    try
    {
      PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(SMS_SENT), PendingIntent.FLAG_IMMUTABLE);
      // android.telephony.SmsManager came with API 4; older devices have only the gsm one
      SmsSender sender = Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT ? new DefaultSmsSender() : new TelephonySmsSender();
      sender.sendMessage(number, text, sentIntent, null);
      return done.await(SEND_TIMEOUT, TimeUnit.SECONDS) && sent[0];
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      activity.unregisterReceiver(receiver);
    }
  }

  /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 no SIM or another operator. */
  public static int getOperatorType(Context context)
  {
    String operator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    if (operator == null)
      return 0;
    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007") || operator.equals("46008"))
      return 1;
    if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009"))
      return 2;
    if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
      return 3;
    return 0;
  }

  public static String readStream(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int n;
    while ((n = in.read(buffer)) > 0)
      out.write(buffer, 0, n);
    return out.toString("utf-8");
  }

  /** Splits "k1=v1<sep>k2=v2..." into a Bundle of strings; a value keeps any '=' after the first. */
  public static Bundle parseParams(String text, String sep)
  {
    Bundle params = new Bundle();
    for (String pair : text.split(java.util.regex.Pattern.quote(sep)))
    {
      int i = pair.indexOf('=');
      if (i > 0)
        params.putString(pair.substring(0, i), pair.substring(i + 1));
    }
    return params;
  }
}
