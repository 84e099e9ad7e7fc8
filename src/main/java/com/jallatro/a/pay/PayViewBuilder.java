/*
 * Positive-button handler of the confirm alert that replaces the alert with a full-screen pay
 * view. It dismisses the alert, marks the pay view as showing, and inflates the layout. It then
 * fills each text view from the PayDialog fields and PayInfo, wires the confirm and cancel
 * buttons, and adds the view over the activity's content. The text views are stored on the dialog,
 * so other code can reach them after this returns.
 */
package com.jallatro.a.pay;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.tgcar3d2.R;

final class PayViewBuilder
  implements DialogInterface.OnClickListener
{
  final PayDialog dialog;

  PayViewBuilder(PayDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
    this.dialog.dialogShowing = true;
    
    this.dialog.payView = View.inflate(this.dialog.activity, R.layout.paylayout, null);
  
  
    this.dialog.gameNameView = ((TextView)this.dialog.payView.findViewById(R.id.paygamename));
    this.dialog.gameNameView.setText("" + PayInfo.getInstance().gameItemName);
  
    this.dialog.cpView = ((TextView)this.dialog.payView.findViewById(R.id.paycp));
    this.dialog.cpView.setText("" + PayInfo.getInstance().gameCompany);
  
    this.dialog.priceView = ((TextView)this.dialog.payView.findViewById(R.id.payprice));
    // Unit price, quantity and their product are joined directly; for example, unitPrice 2 and
    // quantity 3 give "236" followed by the suffix.
    this.dialog.priceView.setText(this.dialog.unitPrice + "" + this.dialog.itemQuantity + "" + this.dialog.itemQuantity*this.dialog.unitPrice + "元,不含通信费)");
  
    String appName = this.dialog.activity.getResources().getString(R.string.app_name);
    this.dialog.priceNameView = ((TextView)this.dialog.payView.findViewById(R.id.paypricename));
    this.dialog.priceNameView.setText(PayInfo.getInstance().companyName + appName + 
        "[" + this.dialog.itemName + "]");
   
    this.dialog.descriptionView = ((TextView)this.dialog.payView.findViewById(R.id.xinxishuoming));
    this.dialog.descriptionView.setText(PayInfo.getInstance().companyName + "兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
    this.dialog.payModeView = ((TextView)this.dialog.payView.findViewById(R.id.paysp));
    this.dialog.payModeView.setText("支付方式:通过中国电信手机支付");
   
    ((Button)this.dialog.payView.findViewById(R.id.pay_ok)).setOnClickListener(new ConfirmClickListener(this.dialog));
  
    ((Button)this.dialog.payView.findViewById(R.id.pay_cancl)).setOnClickListener(new CancelClickListener(this.dialog));
    
    // MATCH_PARENT in both directions makes the view cover the activity; it stays until one of its
    // buttons sets it to GONE.
    this.dialog.activity.addContentView(this.dialog.payView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
