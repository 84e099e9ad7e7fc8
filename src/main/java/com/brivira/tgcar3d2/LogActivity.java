package com.brivira.tgcar3d2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jallatro.sdk.ApiSdk;

/**
 * Launch screen. It fills the static screen size, version and appId fields that other classes pass
 * to ApiSdk.
 */
public class LogActivity extends Activity {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static String sdkKey = "YOUR_SDK_KEY";
	public static String appId = "YOUR_APP_ID";
	public static String versionName = "";
	public static int versionCode = 0;

	public ImageView logoView;
	public SharedPreferences prefs;
	public SharedPreferences datePrefs;
	public int teachLogState;
	ApiSdk statsSdk;
	Handler handler = new LogHandler(this);
	int startDelayCounter = 0;
	Runnable delayedStart = new LogStartupRunnable(this);

	/**
	 * Returns "" if the package lookup fails.
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();

		String pkName = "";
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			pkName = packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkName;
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	private int getVersionCode() {
		PackageManager pm = getPackageManager();
		int code = 0;
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			code = packinfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.log);
		this.logoView = ((ImageView) findViewById(R.id.startlogo));
		// Overwritten from resources on every launch, so the initial value only shows before this
		// line runs.
		appId = getResources().getString(R.string.appID);

		prefs = getPreferences(MODE_PRIVATE);
		datePrefs = this.getSharedPreferences("date9", MODE_PRIVATE);
		if (prefs != null) {
			screenHeight = prefs.getInt("screenH", 0);
			screenWidth = prefs.getInt("screenW", 0);
		}
		// Zero for both means no cached size. The display is then measured once and saved for
		// later launches.
		if (screenHeight == 0 && screenWidth == 0) {
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			SharedPreferences.Editor editor = prefs.edit();
			if (prefs != null) {
				editor.putInt("screenW", screenWidth);
				editor.putInt("screenH", screenHeight);
				editor.commit();
			}
		}
		versionName = getVersionName();
		versionCode = getVersionCode();
		Log.v("", "api=" + appId);

		this.statsSdk = new ApiSdk(getApplicationContext(), sdkKey, appId,
				screenWidth, screenHeight);
		ApiSdk.setHourlyInterval();
		ApiSdk.setShortInterval();
		ApiSdk.disableLogging();
		this.statsSdk.showDialog();
		ApiSdk.trackEvent("login", "login", "0");
		// Startup continues in LogStartupRunnable, which runs on the main thread after onCreate
		// returns; leaving before it routes cancels it.
		handler.post(delayedStart);
	}

	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(delayedStart);
		MyApplication.getInstance().unregisterActivity(this);
	}

	/**
	 * Counts launches in "startNub" within the "date9" preferences before opening the intro video.
	 */
	public final void launchMediaPlay() {
		int startnub = datePrefs.getInt("startNub", 0);
		datePrefs.edit().putInt("startNub", startnub + 1).commit();
		startActivity(new Intent(LogActivity.this, MediaPlay.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public final void launchCar3D() {
		startActivity(new Intent(LogActivity.this, Car3DActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public final void saveTeachLog() {
		SharedPreferences.Editor editor = datePrefs.edit();
		if (datePrefs != null) {
			editor.putInt("teach_log", 9876812);
			editor.commit();
		}
	}

	/**
	 * teachLogState stays unchanged when datePrefs is null. A missing key gives 0.
	 */
	public final void loadTeachLog() {
		if (datePrefs != null) {
			teachLogState = datePrefs.getInt("teach_log", 0);
		}
	}

}
