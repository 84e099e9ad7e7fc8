/*
 * Dialog key listener that consumes only KEYCODE_SEARCH by returning true and lets every other key
 * fall through to the dialog.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class Car3DSearchKeyListener implements DialogInterface.OnKeyListener
{
	
	final Car3DActivity activity;
	
	Car3DSearchKeyListener(Car3DActivity carActivity)
	{
		activity = carActivity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		return i == KeyEvent.KEYCODE_SEARCH;
	}
}
