/*
 * Full-screen confirmation screen for an in-app purchase: onCreate fills its labels from the
 * launching Intent's extras and keeps spname, scid and payprice for the click handler. The buy
 * button requires a ready SIM card; it then reopens Car3DActivity, hands scid to the payment call
 * chosen by spname, and finishes. Cancel reopens Car3DActivity and passes PayResult.pendingOrder
 * to the same provider instead. Back only finishes this screen.
 */
package com.brivira.tgcar3d2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatro.pay.PayResult;
import com.jallatro.pay.cmcc.CmccPayer;

public class PayLayout extends Activity implements
		android.view.View.OnClickListener {
	public Button buyBtn;
	public Button cancelBtn;
	public TextView gameName;
	public TextView cp;
	public TextView phone;
	public TextView price;
	public TextView priceName;
	public TextView spnName;
	public TextView xinxi;
	/**
	 * Provider key from the "spname" extra; it must be present, because both onCreate and onClick
	 * call equals on it.
	 */
	public String spname;
	/**
	 * Order id read from the "payxo" extra and handed to the provider when the user buys.
	 */
	public String scid;
	public int payprice;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.paylayout);
        buyBtn = (Button) findViewById(R.id.pay_ok);
		buyBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.pay_cancl);
		cancelBtn.setOnClickListener(this);
        gameName=(TextView)this.findViewById(R.id.paygamename);
        cp=(TextView)this.findViewById(R.id.paycp);
        phone=(TextView)this.findViewById(R.id.payphone);
        price=(TextView)this.findViewById(R.id.payprice);
        priceName=(TextView)this.findViewById(R.id.paypricename);
        spnName=(TextView)this.findViewById(R.id.paysp);
        xinxi=(TextView)this.findViewById(R.id.xinxishuoming);
        // The app_name string resource is inserted into the exchange-method label.
        String packageName = getResources().getString(R.string.app_name);
        
        Intent it = getIntent();
    
    	gameName.setText("业务名称:"+ it.getStringExtra("from"));
        // The total is payprice times payCount: payprice 2 and payCount 3 give 2元/次, 3条 and 共6元.
        // Missing extras read as 0.
        price.setText("资费:"+it.getIntExtra("payprice", 0)+"元/次(需发送"+it.getIntExtra("payCount", 0)+"条共"+it.getIntExtra("payprice", 0)*it.getIntExtra("payCount", 0) +"元,不含通信费)");
    	priceName.setText("兑换方式:["+it.getStringExtra("paydaojuname")+"]兑换"+packageName+"["+it.getStringExtra("paybString")+"]");
    	cp.setText("服务提供商:"+it.getStringExtra("cpname"));
    	spname=it.getStringExtra("spname");
    	
    	scid=it.getStringExtra("payxo");
    	payprice = it.getIntExtra("payprice", 0);
    	// Logs scid at verbose level with an empty tag.
    	Log.v("","x="+scid);
    	xinxi.setText("感谢您使用"+it.getStringExtra("paydaojuname")+"兑换业务，确定购买请点击【购买】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
    	// "cmcc2" and "quanquan" set the same label; an spname outside these four keeps the
    	// layout's text in spnName.
    	if(spname.equals("cmcc2")){
    		spnName.setText("支付方式:通过中国移动手机支付");
    	}else if(spname.equals("quanquan")){
    		spnName.setText("支付方式:通过中国移动手机支付");
    	}else if(spname.equals("unioncom")){
    		spnName.setText("支付方式:通过中国联通代收");
    	}else if(spname.equals("ct189")){
    		spnName.setText("支付方式:通过中国电信代收");
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_ok:
            // Only SIM_STATE_READY proceeds; any other state, such as absent or locked, shows a
            // toast and keeps this screen open.
            int simState = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
            boolean b = (simState == TelephonyManager.SIM_STATE_READY);
            if(b){
                // Car3DActivity is started before the provider call and before finish for every
                // spname, including quanquan.
                startActivity(new Intent(PayLayout.this,Car3DActivity.class));
                if(spname.equals("cmcc2")){
                	// show is called before pay on the shared static CmccPayer instance, which
                	// must already exist.
                	CmccPayer.instance.show();
            		CmccPayer.instance.pay(payprice, scid);
            	}else if(spname.equals("quanquan")){
            		// this provider needs no payment call here
            	}else if(spname.equals("unioncom")){
                	// unioncom shows the pay2 dialog and queries the order by scid; ct189 below
                	// does the same through startPayThread.
                	com.jallatro.pay2.PayDialog.instance.show();
                	com.jallatro.pay2.PayDialog.instance.queryOrder(scid);
                }else if(spname.equals("ct189")){
                	com.jallatro.a.pay.PayDialog.instance.show();
                	com.jallatro.a.pay.PayDialog.instance.startPayThread(scid);
                }
                finish();
            }else{
            	Toast.makeText(this,"SIM卡无效,请检查您的SIM卡状态.", Toast.LENGTH_LONG).show();
            }
			break;
		case R.id.pay_cancl:
			startActivity(new Intent(PayLayout.this,Car3DActivity.class));
			if(spname.equals("cmcc2")){
				// Cancel uses PayResult.pendingOrder instead of scid: cmcc2 calls cancel, while
				// unioncom and ct189 repeat their buy calls with that value.
				CmccPayer.instance.cancel(PayResult.pendingOrder);
        	}else if(spname.equals("quanquan")){
        		// this provider needs no cancel call here
        	}else if(spname.equals("unioncom")){
        		com.jallatro.pay2.PayDialog.instance.queryOrder(PayResult.pendingOrder);
            }else if(spname.equals("ct189")){
            	com.jallatro.a.pay.PayDialog.instance.startPayThread(PayResult.pendingOrder);
            }
			finish();
			break;
		}
	}
  @Override    
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back finishes without starting Car3DActivity or calling any provider.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 this.finish();
    		 return true;
     } else{
            return super.onKeyDown(keyCode, event);
   }
          
      }

  @Override
  public void onResume() {
  	super.onResume();
  }     
}
