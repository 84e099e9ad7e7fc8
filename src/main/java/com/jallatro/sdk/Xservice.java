package com.jallatro.sdk;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.jallatro.sdk.download.DownloadService;

import org.json.JSONObject;

/**
 * 统计服务: on BackgroundTask's thread it sends the reports ApiSdk keeps, in order, each through
 * StatisticsTask, and keeps the update notice of the server's answer in the resumed activity's
 * preferences; when an offer is wanted it asks the server for one and shows the offered app in a
 * system dialog (it may come from a receiver, with no activity), whose button starts
 * DownloadService. It asks again every ApiSdk.checkInterval, and after a failed request retries
 * in ApiSdk.retryInterval.
 */
public class Xservice extends Service {

    String response;
    private ParamsBuilder params;
    private Handler handler;
    private volatile boolean offerWanted;
    private final Runnable retry = () -> work(false);
    private final Runnable check = () -> work(true);

    @Override
    public void onCreate()
    {
        super.onCreate();
        params = new ParamsBuilder(this);
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        work(intent != null && intent.getBooleanExtra("offer", false));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void work(boolean offer)
    {
        if(offer)
            offerWanted = true;
        new BackgroundTask(this).execute();
    }

    final void doBackgroundWork()
    {
        String reports[] = ApiSdk.takeReports();
        for(int i = 0; i < reports.length; i++)
        {
            new StatisticsTask(this, ApiSdk.SERVER + "report?" + params.build() + reports[i]).run();
            if(response == null)
            {
                ApiSdk.keepReports(reports, i);
                handler.removeCallbacks(retry);
                handler.postDelayed(retry, ApiSdk.retryInterval);
                break;
            }
            keepUpdate(response);
        }
        if(offerWanted)
        {
            offerWanted = false;
            String answer = new HttpConnector(this, ApiSdk.SERVER + "offer?" + params.build()).fetch();
            handler.removeCallbacks(check);
            handler.postDelayed(check, answer == null ? ApiSdk.retryInterval : ApiSdk.checkInterval);
            try
            {
                JSONObject offer = new JSONObject(answer);
                if(offer.has("link"))
                    handler.post(() -> showOffer(offer));
            }
            catch(Exception exception)
            {
                // no answer, or no app offered
            }
        }
    }

    private void keepUpdate(String answer)
    {
        try
        {
            JSONObject notice = new JSONObject(answer);
            if(ApiSdk.activity != null && notice.has("update"))
                ApiSdk.activity.getPreferences(Context.MODE_PRIVATE).edit()
                        .putString("update", notice.getString("update"))
                        .putInt("upversion", notice.optInt("upversion"))
                        .putString("upurl", notice.optString("upurl"))
                        .putString("upmemo", notice.optString("upmemo"))
                        .commit();
        }
        catch(Exception exception)
        {
            Logger.info("statistics", "no notice: " + answer);
        }
    }

    private void showOffer(JSONObject offer)
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(offer.optString("title"))
                .setMessage(offer.optString("memo"))
                .setPositiveButton("下载", (d, which) -> startService(new Intent(this, DownloadService.class)
                        .putExtra("appId", offer.optString("appId"))
                        .putExtra("apikey", offer.optString("apikey"))
                        .putExtra("link", offer.optString("link"))))
                .setNegativeButton("取消", null)
                .create();
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        try
        {
            dialog.show();
        }
        catch(WindowManager.BadTokenException exception)
        {
            Logger.info("offer", "no overlay window: " + exception);
        }
    }
}
