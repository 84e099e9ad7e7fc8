/*
 * Runnable that shows a fixed short toast on the payment activity, then returns the race to state
 * 1 with pendingAction 0 unless the state is 2 or 3. Toast.makeText needs a Looper thread, such as
 * the UI thread.
 */
package com.brivira.tgcar3d2;

import android.widget.Toast;

final class NetworkErrorToast implements Runnable
{

    final AppConfig payment;

    NetworkErrorToast(AppConfig config)
    {
        payment = config;
    }

    @Override
    public final void run()
    {
    	Toast.makeText(payment.activity, "抱歉，需要联网正常才能支付，请先检查网络状态是否正常。", Toast.LENGTH_SHORT).show();
    	if(RaceScene.state == 2||RaceScene.state == 3){
    	}else{
    		RaceScene.pendingAction = 0;	
	  		RaceScene.state = 1;
    	  }
    }
}
