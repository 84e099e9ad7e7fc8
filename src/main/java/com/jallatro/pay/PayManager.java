/*
 * Runs one purchase at a time from a single shared instance. pay() checks the SIM state and may
 * let the user pick a method from the server-supplied groups. dispatchPay then maps channel and
 * price to payType and subChannel and hands off to the operator channel or the alipay channel.
 * Channels answer through onStatusChanged, which either continues the flow (READY, or DONE before
 * enough confirmations) or turns the status into a PayResultCodes value for the PayResultCallback.
 * pay relies on PayLoadTask having filled simType, groups, smsPayOrders and the channel objects.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jallatro.pay.alipay.PayChannel;
import com.jallatro.pay.cmcc.CmccPayer;
import com.jallatro.a.main.MainController;
import com.jallatro.a.pay.PaymentManager;
import com.jallatro.pay2.ChargeConfig;
import com.jallatro.pay2.PayDialog;
import com.jallatro.util.CommonUtil;

public final class PayManager
  implements PayStatusListener
{
  /**
   * Created once by getInstance. PayLoadTask writes appId through it.
   */
  public static PayManager instance;
  
  /**
   * Channel keys are compared with equals against channel and against smsPayOrders entries, and
   * are joined into supportedChannels.
   */
  public static String CHANNEL_SMS = "smspay";
  public static String CHANNEL_UNIONPAY = "unionpay";
  public static String CHANNEL_ALIPAY = "alipay";
  
  Activity activity;
  
  PayInfo payInfo;
  
  PayResultCallback callback;
  
  PayResultListener resultListener;
  
  public com.jallatro.pay.sms.PayManager cmccPay;
  
  public CmccPayer smsChannel;
  
  public MainController mainController;
  
  public PayChannel alipayChannel;
  
  com.jallatro.a.pay.PayDialog telecomChannel;
  
  PayDialog unicomChannel;
  
  PaymentManager ctPayHelper;
  
  public String[] groups;
  
  public String[] smsPayOrders;
  
  /**
   * Operator type from CommonUtil.getOperatorType. Values 1, 2 and 3 select the CmccPayer,
   * unicomChannel and telecomChannel paths; any other value ends the SMS path at once with FINISH.
   */
  int simType = 0;
  
  boolean simReady = true;
  
  /**
   * Number of DONE statuses needed before success is reported. For example, price 6 on simType 2
   * needs 3. It is also passed to the operator dialogs.
   */
  private int subChannel = 1;
  
  /**
   * DONE statuses counted so far. It is reset to 0 whenever resolveChannel matches a price, which
   * includes each READY.
   */
  private int retryCount = 0;
  
  String appId = "1";
  
  /**
   * Amount code passed to the channels. It equals the price for unionpay, alipay and ready simType
   * 1 SMS. For simType 2 and 3 it is fixed at 2, and subChannel carries the multiple: price 6
   * gives 2 × 3.
   */
  private int payType = 0;
  public String resultText;
  
  /**
   * Starts as SMS. PayChannelClickListener can change it, and a simType 1 SMS payment rewrites it
   * to CHANNEL_ALIPAY.
   */
  public String channel = CHANNEL_SMS;
  
  String payInfoUrl = "http://pay.example/androidpay/MmSMSsdkpay/payInfo_allpay.jsp";
  
  String supportedChannels = CHANNEL_SMS + "," + CHANNEL_UNIONPAY + "," + 
    CHANNEL_ALIPAY;
  
  private PayManager() {}
  
  /**
   * Only the first call stores activity, callbacks and appId. Later calls return the existing
   * instance and ignore their arguments.
   */
  public static PayManager getInstance(Activity activity, PayResultCallback pcb, PayResultListener prl, String appId)
  {
    if (instance == null) {
      instance = new PayManager();
      instance.activity = activity;
      instance.callback = pcb;
      instance.resultListener = prl;
      instance.appId = appId;
    }
    return instance;
  }
  
  /**
   * resultListener is told first, before resolveChannel fixes payType, subChannel and retryCount.
   * The SMS branch then picks by simType. On simType 1 it only searches smsPayOrders for "alipay"
   * and, if found, switches the payment to the alipay channel; with no order list loaded it
   * reports TIMEOUT.
   */
  final void dispatchPay()
  {
    this.resultListener.onPayResult(this.payInfo, this.channel, this.simType);
    resolveChannel();
    if (this.channel.equals(CHANNEL_SMS))
    {
      if (this.simType == 1) {
        try
        {
          if (this.smsPayOrders != null)
          {
            for (int i = 0; i < this.smsPayOrders.length; i++) {
              if (this.smsPayOrders[i].equals(CHANNEL_ALIPAY))
              {
                this.channel = CHANNEL_ALIPAY;
                this.alipayChannel.startPay(this.appId, this.payInfo.productCode, 
                    this.payType, this.payInfo.title, this.payInfo.description);
                break;
              }
            }
          }
          else {
            onStatusChanged(PayResult.TIMEOUT);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      } else if (this.simType == 2)
      {
        this.unicomChannel.show(this.payType, this.appId, 
            this.payInfo.title, this.payInfo.description, this.payInfo.productName, this.subChannel);
        // resultText is filled after the dialog is shown, from the ChargeConfig loaded by
        // PayLoadTask.
        this.resultText = ChargeConfig
            .getInstance().description;
      }
      else if (this.simType == 3)
      {
        this.telecomChannel.showConfirmDialog(this.payType, this.appId, this.payInfo.title, 
            this.payInfo.description, this.payInfo.productName, this.subChannel);
        resultText = com.jallatro.a.pay.PayInfo.getInstance().gameItemName;
      }
      else {
    	  	  // With an unknown operator, FINISH arrives with retryCount 0, so the callback
    	  	  // receives STATUS_PENDING.
    	  	  onStatusChanged(PayResult.FINISH);
      }
    }
    else if (this.channel.equals(CHANNEL_ALIPAY))
    {
      this.channel = CHANNEL_ALIPAY;
      this.alipayChannel.startPay(this.appId, this.payInfo.productCode, this.payType, 
          this.payInfo.title, this.payInfo.description);
    }
  }
  
  /**
   * Next step after a READY or an early DONE. It mirrors dispatchPay, but simType 2 and 3 call
   * queryOrder or startPayThread on the dialogs already built instead of showing them again.
   */
  private void continuePay()
  {
    if (this.channel.equals(CHANNEL_SMS))
    {
    	if (this.simType == 1)
        {
          if (this.smsPayOrders != null)
          {
            for (int i = 0; i < this.smsPayOrders.length; i++) {
              if (this.smsPayOrders[i].equals(CHANNEL_ALIPAY))
              {
                this.channel = CHANNEL_ALIPAY;
                this.alipayChannel.startPay(this.appId, this.payInfo.productCode, 
                    this.payType, this.payInfo.title, this.payInfo.description);
                break;
              }
            }
          }
          else {
            onStatusChanged(PayResult.TIMEOUT);
          }
        }
        else if (this.simType == 2)
        {
          this.unicomChannel.queryOrder(this.appId);
          resultText = ChargeConfig
                  .getInstance().description;
        }
        else if (this.simType == 3)
        {
          this.telecomChannel.startPayThread(this.appId);
          resultText = com.jallatro.a.pay.PayInfo.getInstance().gameItemName;
        }
        else {
          	onStatusChanged(PayResult.FINISH);
        }
    }
    else if (this.channel.equals(CHANNEL_ALIPAY))
    {
      this.channel = CHANNEL_ALIPAY;
      this.alipayChannel.startPay(this.appId, this.payInfo.productCode, this.payType, 
          this.payInfo.title, this.payInfo.description);
    }
  }
  
  /**
   * Maps payInfo.price for the current channel and resets retryCount. A price with no matching
   * branch leaves payType, subChannel and retryCount from before. For simType 2 and 3, only prices
   * 2, 4 and 6 match.
   */
  private void resolveChannel()
  {
    if (this.channel.equals(CHANNEL_SMS))
    {
      // On simType 1 the amount is resolved only when smsChannel is ready. If smsPayOrders is
      // loaded, it must also list smsChannel.channelKey.
      if (this.simType == 1)
        if ((this.smsChannel.isReady()) && 
          (this.smsPayOrders != null))
        {
          for (int i = 0; i < this.smsPayOrders.length; i++)
          {
            if (!this.smsPayOrders[i].equals(this.smsChannel.channelKey))
              continue;
            resolveSmsAmount();
            break;
          }
        }
        else if (this.smsChannel.isReady()) {
          resolveSmsAmount();
        }
      if (this.simType == 2)
      {
        if (this.payInfo.price == 2)
        {
          this.subChannel = 1;
          this.retryCount = 0;
          this.payType = 2;
        }
        else if (this.payInfo.price == 4)
        {
          this.subChannel = 2;
          this.retryCount = 0;
          this.payType = 2;
        }
        else if (this.payInfo.price == 6)
        {
          this.subChannel = 3;
          this.retryCount = 0;
          this.payType = 2;
        }
      } else if (this.simType == 3)
      {
        if (this.payInfo.price == 2)
        {
          this.subChannel = 1;
          this.retryCount = 0;
          this.payType = 2;
        }
        else if (this.payInfo.price == 4)
        {
          this.subChannel = 2;
          this.retryCount = 0;
          this.payType = 2;
        }
        else if (this.payInfo.price == 6)
        {
          this.subChannel = 3;
          this.retryCount = 0;
          this.payType = 2;
        }
      }
    }
    else if (this.channel.equals(CHANNEL_UNIONPAY))
    {
      // Unionpay and alipay pass the price straight through and need a single DONE.
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = this.payInfo.price;
    } else if (this.channel.equals(CHANNEL_ALIPAY))
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = this.payInfo.price;
    }
  }
  
  /**
   * Accepts only the eight prices 2, 4, 6, 8, 10, 16, 20 and 30, each as payType equal to the
   * price with one DONE. Other prices leave the previous values.
   */
  private void resolveSmsAmount()
  {
    if (this.payInfo.price == 2)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 2;
    }
    else if (this.payInfo.price == 4)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 4;
    }
    else if (this.payInfo.price == 6)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 6;
    }
    else if (this.payInfo.price == 8)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 8;
    }
    else if (this.payInfo.price == 10)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 10;
    }
    else if (this.payInfo.price == 16)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 16;
    }
    else if (this.payInfo.price == 20)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 20;
    }
    else if (this.payInfo.price == 30)
    {
      this.subChannel = 1;
      this.retryCount = 0;
      this.payType = 30;
    }
  }
  
  /**
   * Returns at once. groups, smsPayOrders, simType and the channel objects are filled only when
   * the thread finishes.
   */
  public final void loadConfig()
  {
    new Thread(new PayLoadTask(this)).start();
  }
  
  /**
   * Example for simType 2 with price 6, so subChannel is 3. The first DONE (count 1) calls
   * queryOrderBackup, the second calls continuePay, and the third reports STATUS_SUCCESS. A result
   * is dropped when no callback was registered.
   */
  @Override
  public final void onStatusChanged(int paramInt)
  {
    if (paramInt == PayResult.READY)
    {
      resolveChannel();
      continuePay();
    }
    else if (paramInt == PayResult.DONE)
    {
      this.retryCount += 1;
      if (this.retryCount >= this.subChannel)
      {
        int i = PayResultCodes.STATUS_SUCCESS;
        if (this.callback != null)
          this.callback.onResultCode(i);
      }
      else if ((this.retryCount == 1) && (this.simType == 2))
      {
        this.unicomChannel.queryOrderBackup(this.appId);
      }
      else {
    	 	  continuePay();
      }
    }
    else if (paramInt == PayResult.CANCEL)
    {
      int i = PayResultCodes.STATUS_FAILED;
      if (this.callback != null)
        this.callback.onResultCode(i);
    }
    else if (paramInt == PayResult.TIMEOUT)
    {
      int i = PayResultCodes.TIMEOUT_MS;
      if (this.callback != null)
        this.callback.onResultCode(i);
    } else if (paramInt == PayResult.FINISH){
    	 // FINISH reports STATUS_PENDING when no DONE has been counted yet, and STATUS_SUCCESS
    	 // otherwise.
    	 if (this.retryCount == 0){
    		 int i = PayResultCodes.STATUS_PENDING;
          if (this.callback != null)
            this.callback.onResultCode(i);
    	 }else{
    	     int i = PayResultCodes.STATUS_SUCCESS;
             if (this.callback != null)
               this.callback.onResultCode(i);
    	 }
    }
  }
  
  public final void pay(String appId)
  {
    this.appId = appId;
    // Each purchase gets a new PayInfo, replacing the previous one that the channels and
    // onStatusChanged read.
    this.payInfo = new PayInfo();
    if (this.simReady)
    {
      // The method list appears only with two or more groups. With none or one, dispatchPay uses
      // the current channel directly.
      boolean multiGroup = this.groups != null && this.groups.length > 1;
      if (multiGroup)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("请选择支付方式");
        // The listener gets the same array that is shown, so the tapped index maps back to the
        // displayed label.
        builder.setItems(this.groups, new PayChannelClickListener(this, this.groups));
        builder.setOnCancelListener(new PayCancelListener(this));
        builder.create().show();
      }
      else
      {
        dispatchPay();
      }
    }
    else
    {
      // When the SIM is not ready, only an alert is shown and the callback receives no status.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle("错误");
      builder.setMessage("请检查SIM卡状态！");
      builder.setCancelable(true);
      builder.setPositiveButton("确定", new PayDismissListener(this));
      builder.show();
    }
  }
  
  public final int getOperatorType()
  {
    return CommonUtil.getOperatorType(this.activity);
  }
  
  /**
   * Synchronous form of PayLoadTask's SIM detection. It builds no channel objects, only the sms
   * PayManager for simType 1.
   */
  public final void initSimState()
  {
    this.simType = CommonUtil.getOperatorType(this.activity);
    TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
    this.simReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    if (this.simType == 1) {
      this.cmccPay = new com.jallatro.pay.sms.PayManager(this.activity);
    }
  }
}
