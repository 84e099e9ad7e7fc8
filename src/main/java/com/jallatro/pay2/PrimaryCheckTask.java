/*
 * Sends one billing SMS for an order, using settings from ChargeConfig, and closes the payment
 * dialog with success or failure. PayDialog.queryOrder runs it on a new thread.
 */
package com.jallatro.pay2;

import com.jallatro.pay.PayResult;
import com.jallatro.util.CommonUtil;

final class PrimaryCheckTask implements Runnable {
    final PayDialog dialog;
    final String orderId;

    PrimaryCheckTask(PayDialog dialog, String orderId) {
        this.dialog = dialog;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        ChargeConfig instance = ChargeConfig.getInstance();
        String string = orderId;
        String string3;
        if (instance.remark.equals("")) {
            string3 = "4#HJ36#" + string;
        } else {
            string3 = instance.remark;
        }
        if (CommonUtil.sendSms(ChargeConfig.getInstance().serviceNumber, string3, dialog.activity)) {
            // Waits one second on this worker thread between a reported send and the success
            // result. If the thread is interrupted, the stack trace is printed and the success
            // result is still delivered.
            sleep();
            dialog.dismissWithResult(PayResult.SUCCESS);
        } else {
            dialog.dismissWithResult(PayResult.FAILED);
        }
    }

    private void sleep() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
