package com.jallatro.pay.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.PayLayout;
import com.brivira.tgcar3d2.R;
import com.jallatro.pay.PayInfo;
import com.jallatro.pay.PayResult;
import com.jallatro.pay.cmcc.PayConfig;

/**
 * China Mobile purchases: the items_mm coin menu and the confirm dialog lead to PayLayout, whose
 * buy button sends the billing SMS through CmccPayer.
 */
public final class PayManager
{
    public static PayManager instance;
    public static String userId = "";
    public Activity activity;
    // the smspayorder entry that sends China Mobile purchases here (CmccPayer's channelKey)
    public String channel = "cmcc2";

    public PayManager(Activity activity)
    {
        this.activity = activity;
        instance = this;
    }

    public final void showCoinDialog(String appId)
    {
        userId = appId;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("购买游戏金币");
        builder.setItems(R.array.items_mm, new ChargeItemClickListener(this));
        builder.setNegativeButton("返回", new DismissCancelListener(this));
        builder.setOnKeyListener(new SearchKeyListener(this));
        builder.create().show();
    }

    public final void showConfirmDialog(final String product, String appId)
    {
        userId = appId;
        PayInfo info = productInfo(product);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(info.productName);
        builder.setMessage(info.description);
        builder.setPositiveButton("确定", (dialog, which) -> startPurchase(product, userId));
        builder.setNegativeButton("取消", new DismissResetListener(this));
        builder.setOnKeyListener(new SearchKeyBlockListener(this));
        builder.create().show();
    }

    /** Opens PayLayout for the product; the SMS carries userId as its order code. */
    public final void startPurchase(String code, String userId)
    {
        PayInfo info = productInfo(code);
        PayResult.pendingOrder = code;
        Intent intent = new Intent(activity, PayLayout.class);
        intent.putExtra("from", info.productName);
        intent.putExtra("payprice", info.price);
        intent.putExtra("payCount", 1);
        intent.putExtra("paydaojuname", PayConfig.APP_NAME);
        intent.putExtra("paybString", info.productName);
        intent.putExtra("cpname", PayConfig.APP_LABEL);
        intent.putExtra("spname", channel);
        intent.putExtra("payxo", userId);
        activity.startActivity(intent);
    }

    // AppConfig names, prices and later credits the product it is told of
    private static PayInfo productInfo(String code)
    {
        AppConfig.instance.currentProductId = code;
        PayInfo info = new PayInfo();
        AppConfig.instance.onPayResult(info, com.jallatro.pay.PayManager.CHANNEL_SMS, 1);
        return info;
    }
}
