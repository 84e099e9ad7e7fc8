/*
 * Fetches the pay configuration from the server and spreads it over PayManager, AppConfig and the
 * per-operator config singletons, then builds the channel objects for the detected SIM operator.
 * PayManager.loadConfig runs it on its own thread. The parsed groups and smsPayOrders later drive
 * the method dialog in PayManager.pay and the simType 1 search in dispatchPay.
 * Car3DActivity.loadingStep is set to 1000 however the request ends, and the channels are built
 * after the request, so they exist even when the network fails. A missing JSON key stops the rest
 * of the parsing, so later sections keep their old values.
 */
package com.jallatro.pay;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.Car3DActivity;
import com.brivira.tgcar3d2.LogActivity;
import com.jallatro.pay.alipay.PayChannel;
import com.jallatro.pay.cmcc.CmccPayer;
import com.jallatro.pay.cmcc.PayConfig;
import com.jallatro.pay.cmcc.Product100;
import com.jallatro.pay.cmcc.Product160;
import com.jallatro.pay.cmcc.Product20;
import com.jallatro.pay.cmcc.Product200;
import com.jallatro.pay.cmcc.Product300;
import com.jallatro.pay.cmcc.Product40;
import com.jallatro.pay.cmcc.Product60;
import com.jallatro.pay.cmcc.Product80;
import com.jallatro.a.main.MainController;
import com.jallatro.a.pay.PaymentManager;
import com.jallatro.pay2.ChargeConfig;
import com.jallatro.pay2.PayDialog;
import com.jallatro.pay2.UnicomChargeConfig;
import com.jallatro.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Runnable, so that loadConfig can run the blocking HTTP call away from the caller's thread.
 */
final class PayLoadTask
  implements Runnable
{
  final PayManager manager;
  
  PayLoadTask(PayManager pm)
  {
    this.manager = pm;
  }
  
  @Override
  public final void run()
  {
    // Connect and socket-read limits are both 6000 ms, set through the HttpClient parameter keys.
    // A stalled server then ends in an exception, which the outer catch handles.
    HttpClient httpClient = new DefaultHttpClient();
    httpClient.getParams().setParameter(
        "http.connection.timeout", 
        Integer.valueOf(6000));
    httpClient.getParams().setParameter("http.socket.timeout", 
        Integer.valueOf(6000));
    try
    {
      // With the defaults, the support parameter reads support=smspay,unionpay,alipay. gameid
      // comes from LogActivity.sdkKey.
      HttpGet request = new HttpGet(this.manager.payInfoUrl + "?appid=" + 
          this.manager.appId + "&support="
          + this.manager.supportedChannels + "&gameid=" + LogActivity.sdkKey);
      HttpResponse response = httpClient
          .execute(request);
      HttpEntity entity = response.getEntity();
      // With no entity, parsing is skipped, but loadingStep is still set and the channels are
      // still built below.
      if (entity != null)
      {
        String body = EntityUtils.toString(entity);
        try
        {
          JSONObject config = new JSONObject(body);
          JSONArray groups = config
              .getJSONArray("group");
          // groups holds the labels for the payment-method dialog. pay() shows that dialog only
          // when there are two or more.
          int i = groups.length();
          this.manager.groups = new String[i];
          for (int j = 0; j < i; j++)
            this.manager.groups[j] = groups.getString(j);
          JSONArray smsPayOrders = config
              .getJSONArray("smspayorder");
          int k = smsPayOrders.length();
          this.manager.smsPayOrders = new String[k];
          for (int m = 0; m < k; m++)
          {
            this.manager.smsPayOrders[m] = smsPayOrders.getString(m);
            // Each entry is copied in order. An entry equal to "unicomwosdk" or "unicom" is also
            // stored in AppConfig.unicomChannel, and "i189sdk" or "ctpay" in
            // AppConfig.i189Channel. When several entries match, the later one wins.
            if ((this.manager.smsPayOrders[m].equals("unicomwosdk")) || 
                (this.manager.smsPayOrders[m].equals("unicom")))
              AppConfig.unicomChannel = this.manager.smsPayOrders[m];
            else if ((this.manager.smsPayOrders[m].equals("i189sdk")) || 
                (this.manager.smsPayOrders[m].equals("ctpay")))
              AppConfig.i189Channel = this.manager.smsPayOrders[m];
          }
          
          JSONArray unionInfo = config.getJSONArray("unioncominfo");
          // Applied only when the section has more than four entries. It fills ChargeConfig, whose
          // description becomes resultText on the simType 2 path, and it replaces the app id in
          // both AppConfig and PayManager.instance.
          if (unionInfo.length() > 4)
          {
            String serviceNumber = unionInfo.getString(0);
            String name = unionInfo.getString(1);
            String remark = unionInfo.getString(2);
            int type = unionInfo.getInt(3);
            String description = unionInfo.getString(4);
            String newAppId = unionInfo.getString(5);
            ChargeConfig chargeConfig = ChargeConfig.getInstance();
            chargeConfig.serviceNumber = serviceNumber;
            chargeConfig.name = name;
            chargeConfig.remark = remark;
            chargeConfig.type = type;
            chargeConfig.description = description;
            AppConfig.appId = newAppId;
            PayManager.instance.appId = newAppId;
          }
          
          // Same positional layout as unioncominfo for fields 0 to 4, written into
          // UnicomChargeConfig. No app id is taken from this section.
          JSONArray union1Info = config.getJSONArray("unioncom1info");
          if (union1Info.length() > 4)
          {
            String serviceNumber = union1Info.getString(0);
            String name = union1Info.getString(1);
            String remark = union1Info.getString(2);
            int type = union1Info.getInt(3);
            String description = union1Info.getString(4);
            UnicomChargeConfig unicomConfig = UnicomChargeConfig
                .getInstance();
            unicomConfig.serviceNumber = serviceNumber;
            unicomConfig.name = name;
            unicomConfig.remark = remark;
            unicomConfig.type = type;
            unicomConfig.description = description;
          }
          
          // Fields 0 to 4 are stored under other names: serviceNumber goes to userId, remark to
          // payCode and type to quantity. gameItemName later becomes resultText for simType 3.
          // Field 5 again overrides the app id, and because this runs after unioncominfo, its app
          // id wins when both sections are present.
          JSONArray ctInfo = config.getJSONArray("ctinfo");
          if (ctInfo.length() > 4)
          {
            String serviceNumber = ctInfo.getString(0);
            String name = ctInfo.getString(1);
            String remark = ctInfo.getString(2);
            int type = ctInfo.getInt(3);
            String itemName = ctInfo.getString(4);
            String newAppId = ctInfo.getString(5);
            com.jallatro.a.pay.PayInfo telecomInfo = com.jallatro.a.pay.PayInfo
                .getInstance();
            telecomInfo.userId = serviceNumber;
            telecomInfo.companyName = name;
            telecomInfo.payCode = remark;
            telecomInfo.quantity = type;
            telecomInfo.gameItemName = itemName;
            PayManager.instance.appId = newAppId;
            AppConfig.appId = newAppId;
          }
          
          JSONArray cmccP = config
              .getJSONArray("cmccFID");
          if (cmccP.length() > 0)
          {
            // The getInstance() result is discarded. Each ProductNN singleton is created only if
            // still null, so the productId writes below always have a target.
            PayConfig.getInstance();
            if (Product20.instance == null)
              Product20.instance = new Product20();
            if (Product40.instance == null)
              Product40.instance = new Product40();
            if (Product60.instance == null)
              Product60.instance = new Product60();
            if (Product80.instance == null)
              Product80.instance = new Product80();
            if (Product100.instance == null)
              Product100.instance = new Product100();
            if (Product160.instance == null)
              Product160.instance = new Product160();
            if (Product200.instance == null)
              Product200.instance = new Product200();
            if (Product300.instance == null)
              Product300.instance = new Product300();
            // The array is positional. Entries 0 to 9 go to PayConfig statics and 10 to 17 to the
            // eight product ids in ascending ProductNN order. It needs at least 18 entries;
            // otherwise getString throws after a partial update and savePayId is skipped.
            PayConfig.VERSION = cmccP.getString(0);
            PayConfig.MERCHANT_ID = cmccP.getString(1);
            PayConfig.PREFIX = cmccP.getString(2);
            PayConfig.SELLER_ID = cmccP.getString(3);
            PayConfig.RESERVED_ZEROS = cmccP.getString(4);
            PayConfig.ZERO_PAD6 = cmccP.getString(5);
            PayConfig.SIGN_PAD = cmccP.getString(6);
            PayConfig.SERVER_ID = cmccP.getString(7);
            PayConfig.APP_NAME = cmccP.getString(8);
            PayConfig.APP_LABEL = cmccP.getString(9);
            Product20.instance.productId = cmccP.getString(10);
            Product40.instance.productId = cmccP.getString(11);
            Product60.instance.productId = cmccP.getString(12);
            Product80.instance.productId = cmccP.getString(13);
            Product100.instance.productId = cmccP.getString(14);
            Product160.instance.productId = cmccP.getString(15);
            Product200.instance.productId = cmccP.getString(16);
            Product300.instance.productId = cmccP.getString(17);
          }
          
          // Seven positional price strings go to the PaymentManager singleton for the activity,
          // with entry 6 as unlockPrice.
          JSONArray ctPayInfo = config.getJSONArray("ctPayInfo");
          if (ctPayInfo.length() > 0)
          {
            PaymentManager pm = PaymentManager.getInstance(this.manager.activity);
            pm.price2 = ctPayInfo.getString(0);
            pm.price4 = ctPayInfo.getString(1);
            pm.price6 = ctPayInfo.getString(2);
            pm.price8 = ctPayInfo.getString(3);
            pm.price10 = ctPayInfo.getString(4);
            pm.price15 = ctPayInfo.getString(5);
            pm.unlockPrice = ctPayInfo.getString(6);
          }
          config.getJSONArray("unicomfidsms").length();
          
          // only saved when the whole configuration was parsed
          try
          {
            // A failure while saving is swallowed here, so it cannot reach the parse-error
            // handler.
            AppConfig.savePayId();
          }
          catch (Exception e)
          {
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        Car3DActivity.loadingStep = 1000;
      }
    }
    catch (Exception e)
    {
      Car3DActivity.loadingStep = 1000;
      e.printStackTrace();
    }
    finally
    {
      // The finally block sets loadingStep on every path and shuts down the connection manager to
      // release the client's connections.
      Car3DActivity.loadingStep = 1000;
      httpClient.getConnectionManager().shutdown();
    }
    
    // SIM detection runs after the network work whatever its outcome. PayManager.initSimState
    // repeats the same two steps.
    this.manager.simType = CommonUtil
        .getOperatorType(this.manager.activity);
    TelephonyManager telephonyManager = (TelephonyManager) this.manager.activity
        .getSystemService(Context.TELEPHONY_SERVICE);
    // When simReady is false, PayManager.pay shows the SIM error alert instead of starting a
    // payment.
    this.manager.simReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    // Only the channel objects for operator type 1, 2 or 3 are built here. For any other type this
    // task leaves smsChannel, unicomChannel and telecomChannel unset.
    if (this.manager.simType == 1)
    {
      this.manager.smsChannel = new CmccPayer(this.manager.activity, 
          this.manager);
      this.manager.mainController = new MainController(
          this.manager.activity, this.manager);
    }
    else if (this.manager.simType == 2)
    {
      this.manager.unicomChannel = new PayDialog(this.manager.activity, 
          this.manager);
    }
    else if (this.manager.simType == 3)
    {
      this.manager.telecomChannel = new com.jallatro.a.pay.PayDialog(
          this.manager.activity, this.manager);
      this.manager.ctPayHelper = PaymentManager.getInstance(this.manager.activity);
      Log.v("", "apict,ct." + this.manager.ctPayHelper.price2);
    }
    // Built for every operator type, because CHANNEL_ALIPAY can be picked from the list on any
    // SIM, and simType 1 SMS payments switch to it.
    this.manager.alipayChannel = new PayChannel(this.manager.activity, 
        this.manager);
  }
}
