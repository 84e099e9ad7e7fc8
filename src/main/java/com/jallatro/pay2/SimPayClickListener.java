/*
 * Handler for the SIM payment button. With a ready SIM it shows the pay dialog and queries the
 * dialog's order code; otherwise it shows a failure toast. In both cases the pay view is hidden
 * and its shown flag cleared.
 */
package com.jallatro.pay2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

final class SimPayClickListener implements View.OnClickListener {
    final PayDialog dialog;

    SimPayClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // the billing SMS goes out only with a ready SIM
        int simState = ((TelephonyManager) dialog.activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            dialog.show();
            dialog.queryOrder(dialog.orderCode);
        } else {
            Toast.makeText(dialog.activity, "支付失败,SIM卡无效.", Toast.LENGTH_SHORT).show();
        }
        if (dialog.payView != null) {
            dialog.payView.setVisibility(View.GONE);
        }
        dialog.payViewShown = false;
    }
}
