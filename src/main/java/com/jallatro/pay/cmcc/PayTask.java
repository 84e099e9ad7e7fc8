/*
 * Sends one billing SMS and closes the CmccPayer dialog with its outcome. The type picks a lazily
 * created product singleton: 2 gives Product20, 30 gives Product300, and any other value gives
 * none. The product id is joined with the PayConfig fields and a padded copy of the pay code into
 * the message. A sent message leads, after an eight-second sleep, to SUCCESS or PENDING depending
 * on smsEnabled. An unknown type, an empty id or a failed send ends in FAILURE.
 */
package com.jallatro.pay.cmcc;

import android.util.Log;

import com.jallatro.pay.PayResult;
import com.jallatro.util.CommonUtil;

final class PayTask
  implements Runnable
{
  final CmccPayer owner;
  final String payCode;
  final int type;

  PayTask(CmccPayer owner, String payCode, int type)
  {
    this.owner = owner;
    this.payCode = payCode;
    this.type = type;
  }

  public final void run()
  {
    Log.v("", "" + this.payCode);
    CmccPayer localCmccPayer = this.owner;
    Product localProduct;
    // Only the eight listed types map to a product; anything else falls through to null and
    // FAILURE.
    if (this.type == 2)
    {
      if (Product20.instance == null)
        Product20.instance = new Product20();
      localProduct = Product20.instance;
    }
    else if (this.type == 4)
    {
      if (Product40.instance == null)
        Product40.instance = new Product40();
      localProduct = Product40.instance;
    }
    else if (this.type == 6)
    {
      if (Product60.instance == null)
        Product60.instance = new Product60();
      localProduct = Product60.instance;
    }
    else if (this.type == 8)
    {
      if (Product80.instance == null)
        Product80.instance = new Product80();
      localProduct = Product80.instance;
    }
    else if (this.type == 10)
    {
      if (Product100.instance == null)
        Product100.instance = new Product100();
      localProduct = Product100.instance;
    }
    else if (this.type == 16)
    {
      if (Product160.instance == null)
        Product160.instance = new Product160();
      localProduct = Product160.instance;
    }
    else if (this.type == 20)
    {
      if (Product200.instance == null)
        Product200.instance = new Product200();
      localProduct = Product200.instance;
    }
    else if (this.type == 30)
    {
      if (Product300.instance == null)
        Product300.instance = new Product300();
      localProduct = Product300.instance;
    }
    else
    {
      localProduct = null;
    }
    if (localProduct != null)
    {
      String str1 = this.payCode;
      String str2 = localProduct.getProductId();
      String str3;
      // An empty id leaves the message empty, which ends in FAILURE below.
      if (!str2.equals(""))
      {
        StringBuilder localStringBuilder = new StringBuilder().append(PayConfig.PREFIX).append(PayConfig.MERCHANT_ID).append(PayConfig.SELLER_ID).append(str2).append(PayConfig.VERSION).append(PayConfig.RESERVED_ZEROS).append(PayConfig.ZERO_PAD6);
        String str4 = PayConfig.SIGN_PAD;
        // Example: pay code "ABC" gives length "3", padded to "03", so str6 is "03ABC" (5 chars).
        // SIGN_PAD.substring(5) adds eleven zeros, making the 16-character block
        // "03ABC00000000000". The pay code must be at most 14 characters, since a longer str6
        // makes substring throw.
        String str5 = Integer.toString(str1.length());
        // two-digit length of the code, then the code, padded out to the length of SIGN_PAD
        String str6 = (str5.length() < 2 ? "0" + str5 : str5) + str1;
        str3 = localStringBuilder.append(str6 + str4.substring(str6.length())).toString();
      }
      else
      {
        str3 = "";
      }
      if (!str3.equals(""))
      {
        if (CommonUtil.sendSms(PayConfig.SERVER_ID, str3, this.owner.activity))
        {
          try
          {
            Thread.sleep(8000L);
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
          if (this.owner.smsEnabled)
            this.owner.dismissWithResult(PayResult.SUCCESS);
          else
            this.owner.dismissWithResult(PayResult.PENDING);
        }
        else
        {
          this.owner.dismissWithResult(PayResult.FAILURE);
        }
      }
      else
      {
        this.owner.dismissWithResult(PayResult.FAILURE);
      }
    }
    else
    {
      this.owner.dismissWithResult(PayResult.FAILURE);
    }
  }
}
