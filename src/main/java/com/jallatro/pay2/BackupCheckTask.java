/*
 * Sends one billing SMS for an order and closes the payment dialog with the outcome.
 * PayDialog.queryOrderBackup runs it on its own thread, and its settings come from
 * UnicomChargeConfig.
 */
package com.jallatro.pay2;

import com.jallatro.pay.PayResult;
import com.jallatro.util.CommonUtil;

final class BackupCheckTask implements Runnable {
    final PayDialog dialog;
    final String orderId;

    BackupCheckTask(PayDialog dialog, String orderId) {
        this.dialog = dialog;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        UnicomChargeConfig instance = UnicomChargeConfig.getInstance();
        String string = orderId;
        String string3;
        // When the configured remark is empty, the body is a fixed prefix followed by the order
        // id. Otherwise the remark is sent as it is and the order id is not used.
        if (instance.remark.equals("")) {
            string3 = "9#99" + string;
        } else {
            string3 = instance.remark;
        }
        if (CommonUtil.sendSms(UnicomChargeConfig.getInstance().serviceNumber, string3, dialog.activity)) {
            dialog.dismissWithResult(PayResult.SUCCESS);
        } else {
            dialog.dismissWithResult(PayResult.FAILED);
        }
    }
}
