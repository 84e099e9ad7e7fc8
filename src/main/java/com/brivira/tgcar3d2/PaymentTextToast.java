/*
 * Runnable that toasts payment.failMessage on the payment activity, then returns the race to state
 * 1 with pendingAction 0 unless the state is 2 or 3. It must run on a Looper thread.
 */
package com.brivira.tgcar3d2;

import android.widget.Toast;

final class PaymentTextToast implements Runnable
{

    final AppConfig payment;

    PaymentTextToast(AppConfig config)
    {
        payment = config;
    }

    @Override
    public final void run()
    {
    	Toast.makeText(payment.activity, payment.failMessage, Toast.LENGTH_SHORT).show();
    	if(RaceScene.state == 2||RaceScene.state == 3){
    	}else{
    		RaceScene.pendingAction = 0;	
	  		RaceScene.state = 1;
    	  }
    }
}
