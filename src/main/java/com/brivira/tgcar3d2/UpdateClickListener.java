/*
 * Dialog click handler that opens the URL stored in the "upurl" pref with an ACTION_VIEW intent,
 * then finishes the activity and exits the process.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brivira.tgcar3d2.engine.GamePrefs;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
	final Car3DActivity activity;
	
	UpdateClickListener(Car3DActivity carActivity)
	{
		activity = carActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
       	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GamePrefs.getStringPref("upurl", "")));
	    activity.startActivity(intent);
            activity.finish();
            // The intent is sent before System.exit(0), which ends the process at once and may
            // skip lifecycle callbacks that finish queued.
            System.exit(0);
     }
}
