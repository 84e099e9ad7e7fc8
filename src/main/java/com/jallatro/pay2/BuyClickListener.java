/*
 * Handles the Buy button of the first confirmation dialog by replacing that dialog with a
 * full-screen payment details view. The view's confirm and cancel buttons then start or abandon
 * the SMS payment. It reads the pending purchase fields that PayDialog.show stored, along with the
 * shared ChargeConfig settings. It writes each inflated view back onto the dialog so other code
 * can reach it.
 */
package com.jallatro.pay2;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.tgcar3d2.R;

final class BuyClickListener implements DialogInterface.OnClickListener {
    final PayDialog dialog;

    BuyClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Setting this flag makes later PayDialog.show calls store new purchase data without
        // opening another confirmation dialog.
        dialog.payViewShown = true;
        dialog.payView = View.inflate(dialog.activity, R.layout.paylayout, null);
        dialog.gameNameView = (TextView) dialog.payView.findViewById(R.id.paygamename);
        dialog.gameNameView.setText("业务名称:" + ChargeConfig.getInstance().description);
        dialog.cpNameView = (TextView) dialog.payView.findViewById(R.id.paycp);
        dialog.cpNameView.setText("服务提供商:" + ChargeConfig.getInstance().merchant);
        dialog.priceView = (TextView) dialog.payView.findViewById(R.id.payprice);
        // The total shown is unitPrice times messageCount. For example, 2 yuan per message and 3
        // messages shows a total of 6 yuan.
        dialog.priceView.setText("资费:" + dialog.unitPrice + "元/次(需发送" + dialog.messageCount + "条共" + (dialog.unitPrice * dialog.messageCount) + "元,不含通信费)");
        String gameName = dialog.activity.getResources().getString(R.string.app_name);
        dialog.exchangeView = (TextView) dialog.payView.findViewById(R.id.paypricename);
        dialog.exchangeView.setText("兑换方式:[" + ChargeConfig.getInstance().name + "]兑换" + gameName + "[" + dialog.itemName + "]");
        dialog.infoView = (TextView) dialog.payView.findViewById(R.id.xinxishuoming);
        dialog.infoView.setText("感谢您使用"
                + ChargeConfig.getInstance().name
                + "兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
        dialog.payWayView = (TextView) dialog.payView.findViewById(R.id.paysp);
        dialog.payWayView.setText("支付方式:通过中国联通手机支付");
        Button confirmButton = (Button) dialog.payView.findViewById(R.id.pay_ok);
        confirmButton.setOnClickListener(new SimPayClickListener(dialog));
        Button cancelButton = (Button) dialog.payView.findViewById(R.id.pay_cancl);
        cancelButton.setOnClickListener(new CloseClickListener(dialog));
        // The view is added at full size on top of the activity's existing content, rather than
        // being shown inside a dialog.
        dialog.activity.addContentView(dialog.payView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
