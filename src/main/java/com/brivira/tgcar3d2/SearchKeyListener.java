/*
 * Dialog key listener that consumes KEYCODE_SEARCH by returning true and leaves every other key to
 * the dialog.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

	final class SearchKeyListener implements DialogInterface.OnKeyListener
	{
		
		SearchKeyListener()
		{
		
		}
		
		@Override
		public final boolean onKey(DialogInterface dialoginterface, int j, KeyEvent keyevent)
        {
            return j == KeyEvent.KEYCODE_SEARCH;
        }
	}
