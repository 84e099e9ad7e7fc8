/*
 * Handler for a LogActivity whose handleMessage drops every message; posted Runnables still run,
 * because Handler dispatches them directly.
 */
package com.brivira.tgcar3d2;

import android.os.Handler;
import android.os.Message;

final class LogHandler extends Handler
{

	final LogActivity activity;
	
	LogHandler(LogActivity logactivity)
	{
		activity = logactivity;
	}

	@Override
	public final void handleMessage(Message message) {
	}
	
}
