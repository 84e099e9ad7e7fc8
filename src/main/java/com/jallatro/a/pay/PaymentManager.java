/*
 * Entry point for in-game SMS purchases, kept as a lazily created singleton tied to the first
 * context passed in. handlePurchase throttles requests, then picks a product by the missing
 * amount, shows a menu of items, or passes the action straight through. selectPrice then sets the
 * order id, prompt and price, and hands them to SMS.a with a SmsPaymentListener. sendCallback
 * separately builds a query URL with a digest key and queues it through ChargeQueue.
 */
package com.jallatro.a.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.game189.sms.SMS;

import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.LogActivity;
import com.brivira.tgcar3d2.R;
import com.jallatro.pay2.ChargeQueue;

import java.security.MessageDigest;

public final class PaymentManager
{
	String orderId;
  public int payType;
  public String price10 = "";
  public String price15 = "";
  public String price2 = "";
  public String price4 = "";
  public String price6 = "";
  public String price8 = "";
  public String selectedPrice = "";
  public String unlockPrice = "";
  public Activity activity;
  public String message = "";
  long lastPayTime;
  long timestamp;
  public static boolean busy = false;
  public static PaymentManager instance = null;

  /**
   * The context must be an Activity, or the cast throws ClassCastException.
   */
  private PaymentManager(Context context)
  {
    this.activity = ((Activity)context);
  }

  public static PaymentManager getInstance(Context context)
  {
    // Later calls ignore their context argument, so the manager keeps the activity from the first
    // call.
    if (instance == null)
      instance = new PaymentManager(context);
    return instance;
  }

  /**
   * Builds the report URL from the order id, code, status, amount and IMEI, then hands it to a new
   * ChargeQueue to send.
   */
  public static void sendCallback(String orderId, String code, int status, String amount, String imei)
  {
    StringBuffer buffer = new StringBuffer("http://pay.example/mpay/mmsms/callback_clientdjcar2_ct.jsp");
    buffer.append("?amount=" + amount);
    buffer.append("&code=" + code);
    buffer.append("&status=" + status);
    buffer.append("&orderid=" + orderId);
    buffer.append("&userid=" + AppConfig.appId);
    buffer.append("&appid=" + AppConfig.appId);
    buffer.append("&imei=" + imei);
    buffer.append("&toicp=" + LogActivity.sdkKey);
    // The key digests amount, code, status, orderId and the app id twice, concatenated in that
    // order; for example, amount "6", code "a", status 1 and orderId "x" start the input as
    // "6a1x".
    buffer.append("&key=" + digestHex(amount + code + status + orderId + AppConfig.appId + AppConfig.appId + ""));
    ChargeQueue chargeQueue = new ChargeQueue();
    chargeQueue.sendCharge(buffer.toString());
  }

  // Hex digest of the low bytes of the input's chars; empty string if the digest is unavailable.
  private static String digestHex(String input)
  {
	    MessageDigest messageDigest;
	    try
	    {
	      messageDigest = MessageDigest.getInstance("");
	    }
	    catch (Exception exception)
	    {
	      exception.printStackTrace();
	      return "";
	    }
	    
	    char[] chars = input.toCharArray();
	    byte[] bytes = new byte[chars.length];
	    for (int i = 0; i < chars.length; i++)
	    {
	      bytes[i] = (byte)chars[i];
	    }
	    byte[] hash = messageDigest.digest(bytes);
	    StringBuffer buffer = new StringBuffer();
	    for (int index = 0; index < hash.length; index++)
	    {
	      // Masking with 0xFF turns a signed byte such as -1 into 255, and values below 16 get a
	      // leading zero. Every byte therefore becomes exactly two hex digits; for example, 10
	      // becomes "0a".
	      int value = hash[index] & 0xFF;
	      if (value < 16)
	        buffer.append("0");
	      buffer.append(Integer.toHexString(value));
	    }
	    return buffer.toString();
  }

  /**
   * Records payType, then shows the items_ct list. A row tap goes to PaymentItemListener and the
   * positive button goes to ResumeGameListener, while key listeners consume the search key.
   */
  public final void showPayMenu(int payType)
  {
    this.payType = payType;
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("");
    DialogInterface.OnClickListener itemClickListener = new PaymentItemListener(this);
    builder.setItems(R.array.items_ct, itemClickListener);
    DialogInterface.OnKeyListener filter = new SearchKeyConsumer(this);
    builder.setOnKeyListener(filter).setPositiveButton("", new ResumeGameListener(this));
    builder.setOnKeyListener(new SearchKeyFilter(this)).create().show();
  }

  public final void handlePurchase(int payType, String action, int required, int owned)
  {
    this.payType = payType;
    // Purchases less than 3 seconds after the last one are rejected.
    if (System.currentTimeMillis() - this.lastPayTime >= 3000L)
    {
    // payType 100 chooses a product by the missing amount when the action is startgame and shows
    // the menu otherwise. payType 1000 passes the action to selectPrice, and any other type does
    // nothing.
    if (payType == 100)
    {
      if (action.equals("startgame"))
      {
        // Tiers are based on required minus owned, in steps of 500000. For example, required
        // 1800000 and owned 600000 leave 1200000, which falls in the third branch; a zero or
        // negative gap lands in the first.
        if (required - owned <= 500000)
        {
          selectPrice("");
        }
        else if ((required - owned > 500000) && (required - owned <= 1000000))
        {
          selectPrice("");
        }
        else if ((required - owned > 1000000) && (required - owned <= 1500000))
        {
          selectPrice("");
        }
        else if ((required - owned > 1500000) && (required - owned <= 2000000))
        {
          selectPrice("");
        }
        else if ((required - owned > 2000000) && (required - owned <= 2500000))
        {
          selectPrice("");
        }
        else if (required - owned > 2500000)
        {
          selectPrice("");
        }
      }
      else
      {
        showPayMenu(payType);
      }
    }
    else if (payType == 1000)
    {
      selectPrice(action);
    }
    }
    else
    {
      Toast.makeText(this.activity, "您好,您的支付过于频繁,请3秒后再试。", Toast.LENGTH_LONG).show();
    }
  }

  public final void selectPrice(String productId)
  {
	  // Each branch sets an order id from a prefix plus the current time in milliseconds, the
	  // prompt text, and the matching price field. A product id that matches no branch leaves the
	  // previous order id, message and price in place.
	  if (productId.equals(""))
	    {
	      this.orderId = ("paycash8" + System.currentTimeMillis());
	      this.message = "8元钱可购得200万游戏金币.购买此功能需要8元，发送1条短信，8元/条(不含通讯费)，是否发送购买。";
	      this.selectedPrice = this.price8;
	    }
	    else
	    {
	      if (productId.equals(""))
	      {
	        this.orderId = ("paycash6" + System.currentTimeMillis());
	        this.message = "6元钱可购得150万游戏金币.购买此功能需要6元，发送1条短信，6元/条(不含通讯费)，是否发送购买。";
	        this.selectedPrice = this.price6;
	      }
	      else
	      {
	        if (productId.equals(""))
	        {
	          this.orderId = ("paycash2" + System.currentTimeMillis());
	          this.message = "2元钱可购得50万游戏金币.购买此功能需要2元，发送1条短信，2元/条(不含通讯费)，是否发送购买。";
	          this.selectedPrice = this.price2;
	        }
	        else
	        {
	          if (productId.equals(""))
	          {
	            this.orderId = ("paycash4" + System.currentTimeMillis());
	            this.message = "4元钱可购得100万游戏金币.购买此功能需要4元，发送1条短信，4元/条(不含通讯费)，是否发送购买。";
	            this.selectedPrice = this.price4;
	          }
	          else
	          {
	            if (productId.equals(""))
	            {
	              this.orderId = ("paycash10" + System.currentTimeMillis());
	              this.message = "10元钱可购得250万游戏金币.购买此功能需要10元，发送1条短信，10元/条(不含通讯费)，是否发送购买。";
	              this.selectedPrice = this.price10;
	            }
	            else
	            {
	              if (productId.equals(""))
	              {
	                this.orderId = ("paycash15" + System.currentTimeMillis());
	                this.message = "15元钱可购得375万游戏金币.购买此功能需要15元，发送1条短信，15元/条(不含通讯费)，是否发送购买。";
	                this.selectedPrice = this.price15;
	              }
	            }
	          }
	        }
	      }
	    }
	  // payType 1000 overrides whatever the branches chose with an empty order id, the unlock
	  // prompt and unlockPrice, so for unlocks the product id only reaches the listener.
	  if (this.payType == 1000)
	    {
	      this.orderId = "";
	      this.message = "该关卡还没有开通，请进行全部关卡激活，一次激活可开通所有关卡，信息费6元，通过短信代收，6元/次(不含通信费)，现在激活还可额外赠送50000金币，是否激活？感谢支持正版，有您的支持我们将开发更优秀的游戏!";
	      this.selectedPrice = this.unlockPrice;
	    }
	  // The listener receives this manager and the original product id, so the result callback can
	  // tell which product was requested.
	  SMS.a(this.orderId, this.activity, new SmsPaymentListener(this, productId), this.selectedPrice, this.message, "");
    
  }
}
