/*
 * Holds the state of one pending SMS purchase and drives it in two steps. First, show stores the
 * item data and opens a confirmation dialog, whose Buy button swaps in the detailed payment view.
 * Then queryOrder or queryOrderBackup sends the billing SMS on a background thread. The listeners
 * and check tasks read and write the package-private fields directly, so every one of them shares
 * this same instance.
 */
package com.jallatro.pay2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jallatro.pay.PayStatusListener;
import com.jallatro.pay.PaymentProgressDialog;

public final class PayDialog extends PaymentProgressDialog {
    /**
     * Holds the most recently constructed dialog, so each new PayDialog replaces the previous one
     * here.
     */
    public static PayDialog instance;
    String itemName;
    int unitPrice;
    String orderCode;
    String title = "";
    String message = "";
    int messageCount;
    boolean payViewShown;
    View payView;
    public TextView gameNameView;
    public TextView cpNameView;
    public TextView priceView;
    public TextView exchangeView;
    public TextView payWayView;
    public TextView infoView;

    public PayDialog(Activity activity, PayStatusListener listener) {
        super(activity, listener);
        instance = this;
    }

    public final void show(int unitPrice, String orderCode, String title,
                           String message, String itemName, int messageCount) {
        this.messageCount = messageCount;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.orderCode = orderCode;
        this.title = title;
        this.message = message;
        // Once the payment view has been shown, this call only updates the fields and opens no
        // dialog.
        if (!payViewShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(this.title);
            builder.setMessage(this.message);
            builder.setPositiveButton("购买", new BuyClickListener(this));
            builder.setNegativeButton("取消", new CancelButtonListener(this));
            builder.setOnCancelListener(new CancelListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    public final void queryOrder(String smsCode) {
        new Thread(new PrimaryCheckTask(this, smsCode)).start();
    }

    public final void queryOrderBackup(String smsCode) {
        new Thread(new BackupCheckTask(this, smsCode)).start();
    }
}
