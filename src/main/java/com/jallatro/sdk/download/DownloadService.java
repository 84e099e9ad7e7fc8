/*
 * Android Service that, for each start intent, downloads the file at the link extra into external
 * storage, or into the app cache when none is writable, shows its progress in a notification and
 * opens the package installer when done. onStart prepares a FileDownloader and starts its chunk
 * threads; their progress, failure and completion messages reach ServiceMessageForwarder, which
 * posts them to ProgressHandler, so notification updates, toasts and installApk run on the thread
 * that created the service. fileName, notificationId and lastProgress are fields shared by all
 * starts, so a later start replaces the values that an earlier download's messages use.
 */
package com.jallatro.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brivira.tgcar3d2.R;
import com.jallatro.sdk.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class DownloadService extends Service {

    private String appId = null;
    private String apikey = null;
    private String link = null;
    private String savePath;

    NotificationManager notificationManager;

    String fileName = "";
    /**
     * Default id only; onStart replaces it with a random number from 10000 to 99999.
     */
    int notificationId = 998;
    /**
     * Last percentage shown, used to throttle notification refreshes.
     */
    private int lastProgress = 0;
    /**
     * Each download is split across this many chunk threads; 1 means one range request for the
     * whole file.
     */
    private int threadCount = 1;
    private DownloadListener messageListener = new ServiceMessageForwarder(this);

    Handler handler = new ProgressHandler(this);

    public DownloadService()
    {
    }

    /**
     * Returns the external storage path with a trailing separator when it is mounted, even
     * read-only, and null otherwise.
     */
    private static String getStorageRoot()
    {
        boolean mounted = false;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            mounted = true;
        if(mounted)
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        else
            return null;
    }

    void updateNotification(int progress)
    {
        // Redraws only when progress rose at least 5 points since the last shown value; from 0, a
        // call with 3 draws nothing and a call with 7 draws and records 7.
        if(progress - lastProgress >= 5)
        {
            lastProgress = progress;
            String packageName = getPackageName();
            try
            {
                notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.icon = R.drawable.download_app;
                notification.ledARGB = Color.RED;
                notification.ledOffMS = 300;
                notification.ledOnMS = 300;
                Intent intent = new Intent();
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                notification.contentView = new RemoteViews(packageName, R.layout.progresslayout);
                notification.contentView.setProgressBar(R.id.pgbar, 100, progress, false);
                notification.contentView.setTextViewText(R.id.ntfi, fileName + "                                            ");
                notification.contentView.setTextViewText(R.id.process, progress + "%");
                // Reusing notificationId makes each refresh replace the same notification instead
                // of adding a new one.
                notificationManager.notify(notificationId, notification);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Prefixes the storage root and appends a separator when missing, then creates only the last
     * directory level with mkdir; returns true only if it made the directory, false when it
     * already existed, storage is not writable or creation failed.
     */
    private static boolean createDirectory(String filePath)
    {
        boolean created = false;
        String root = getStorageRoot();
        if(root != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if(!filePath.startsWith(root))
                filePath = root + filePath;
            if(!filePath.endsWith(File.separator))
                filePath = filePath + File.separator;
            try
            {
                File file = new File(filePath);
                if(!file.exists())
                    created = file.mkdir();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return created;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.info("DownloadService", "Service Finished");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Logger.info("DownloadService", "Low On Memory");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        if(intent != null)
        {
            lastProgress = 0;
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            FileDownloader downloader = new FileDownloader();
            appId = intent.getStringExtra("appId");
            apikey = intent.getStringExtra("apikey");
            link = intent.getStringExtra("link");
            // Writable external storage gets xogame/cache/ under its root; otherwise files go to
            // the app's cache directory.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                savePath = getStorageRoot() + "xogame/cache/";
                createDirectory(savePath);
            }
            else
            {
                savePath = getCacheDir() + "/";
            }
            // The name is the text after the last slash of link; a link ending in a slash gives an
            // empty name, replaced by the current time in milliseconds plus .apk.
            fileName = link.substring(link.lastIndexOf('/') + 1);
            if(fileName == null || "".equals(fileName.trim()))
                fileName = System.currentTimeMillis() + ".apk";
            notificationId = (new Random()).nextInt(90000) + 10000;
            Logger.verbose("DownloadService", "link=" + link);
            // Only whether an apikey was supplied is logged, never its value.
            Logger.verbose("DownloadService", "apikey=" + (apikey == null ? null : "***"));
            Logger.verbose("DownloadService", "appId=" + appId);
            Logger.verbose("DownloadService", "saveFilePath=" + savePath);
            Logger.verbose("DownloadService", "saveFileName=" + fileName);
            Logger.verbose("DownloadService", "notificationid=" + notificationId);
            // prepare returns -1 when ready and zero or a positive code on failure, so result < 0
            // means the download can start.
            int result = downloader.prepare(link, savePath, fileName, messageListener, threadCount);
            Logger.verbose("DownloadService", "result=" + result);
            if(result < 0)
            {
                try
                {
                    updateNotification(0);
                    downloader.startDownload();
                }
                catch(Exception exception)
                {
                    // If starting the threads throws, the notification is removed and the user
                    // sees an error toast.
                    notificationManager.cancel(notificationId);
                    exception.printStackTrace();
                    Toast.makeText(this, fileName + "下载时出现错误.", Toast.LENGTH_LONG).show();
                }
            } else
            {
                // prepare leaves errorMessage unset on some failures, in which case the toast text
                // is null.
                Toast.makeText(this, downloader.errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs chmod 644 on the file so other apps can read it, then opens it with the package-archive
     * MIME type; FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context.
     */
    public final void installApk(String fileFolder, String fileName)
    {
        Intent intent;
        String[] command;
        try {
            Runtime runtime = Runtime.getRuntime();
            command = new String[] {"chmod", "644", fileFolder + fileName};
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileFolder, fileName)), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
