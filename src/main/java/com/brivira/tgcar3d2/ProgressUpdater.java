/*
 * Runnable that copies the static Car3DActivity.loadingPercent into the loading dialog: each run
 * resizes the step image, sets the step1 label and reposts activity.loadingRunnable through
 * mainHandler. It touches views, so it must run on the UI thread. Once the percent reaches 100 it
 * may show the upgrade dialog, drops any pending repost and dismisses the loading dialog.
 */
package com.brivira.tgcar3d2;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.tgcar3d2.engine.GamePrefs;

final class ProgressUpdater implements Runnable
{
	final Car3DActivity activity;
	
	ProgressUpdater(Car3DActivity activity2)
	{
	    activity = activity2;
	}
	
	@Override
	public final void run() {
		// Prints the current percent to standard output on each tick.
		System.out.println("runnnable"+Car3DActivity.loadingPercent);
        ImageView imageview = (ImageView)activity.loadingDialog.findViewById(R.id.step);
        TextView v = (TextView)activity.loadingDialog.findViewById(R.id.step1);
        ViewGroup.LayoutParams layoutparams = imageview.getLayoutParams();
        // Bar width is loadingPercent times 2.6 pixels, truncated; e.g. 50 gives 130 and 100 gives
        // 260.
        layoutparams.width =(int)(Car3DActivity.loadingPercent*2.6);
        imageview.setLayoutParams(layoutparams);
        v.setText(Car3DActivity.loadingPercent+"%");
        // Reposts itself every 100 ms until loadingPercent reaches 100, then stops and dismisses the
        // dialog.
        if(Car3DActivity.loadingPercent >= 100) {
        	Log.v("","v="+LogActivity.versionCode);
        	// The upgrade dialog shows only when "update" is exactly "y" and "upversion" is
        	// greater than LogActivity.versionCode, for example upversion 5 over versionCode 4.
        	// With the defaults "no" and 0 it never shows.
        	if(GamePrefs.getStringPref("update", "no").equals("y") && GamePrefs.getIntPref("upversion",0)>(LogActivity.versionCode)){
        		activity.showUpgradeDialog();
        	}
             // Drops any loadingRunnable still queued on mainHandler, so none runs after the
             // dismiss.
             activity.mainHandler.removeCallbacks(activity.loadingRunnable);
             activity.loadingDialog.dismiss();
        } 
        else {
        	activity.mainHandler.postDelayed(activity.loadingRunnable, 100);
        }
    }
}
