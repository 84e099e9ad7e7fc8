package com.brivira.tgcar3d2;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private List activities = new LinkedList();
	private static MyApplication instance;

	private MyApplication() {
	}

	/**
	 * Creates the shared instance on first call. Later calls return that same object.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public final void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public final void unregisterActivity(Activity activity) {
		activities.remove(activity);
	}

}
