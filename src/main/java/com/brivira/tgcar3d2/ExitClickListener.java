/*
 * Dialog click handler that finishes the activity and then ends the whole process.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{

   final Car3DActivity activity;

    ExitClickListener(Car3DActivity car3DActivity)
    {
        activity = car3DActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int j)
    {
        activity.finish();
        // System.exit stops the process at once, so lifecycle callbacks that finish queued, such
        // as onDestroy, may never run.
        System.exit(0);
        
    }
}
