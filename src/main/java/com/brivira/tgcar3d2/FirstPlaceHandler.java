/*
 * Handler that, on message 0, stores a long toast in RaceScene.toast and then calls
 * RaceScene.showToast and showToastLater in that order; it ignores other message codes.
 */
package com.brivira.tgcar3d2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FirstPlaceHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
    	switch (message.what) {
    	case 0:
     		RaceScene.toast = Toast.makeText(RaceScene.context, "恭喜您本关卡取得了第一名的佳绩，下一关自动免费解锁", Toast.LENGTH_LONG);
     		RaceScene.showToast(); 
     		RaceScene.showToastLater();
			break;
    	}
    }
}
