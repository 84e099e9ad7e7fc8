/*
 * Handles download status messages on the Handler's thread: type 1 turns filesize and downloadSize
 * into a percentage for the notification, type 2 removes the notification and shows an error
 * toast, and type 3 removes it and passes the saved file to installApk.
 */
package com.jallatro.sdk.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ProgressHandler extends Handler {

    final DownloadService service;

    ProgressHandler(DownloadService service)
    {
        this.service = service;
    }

    public final void handleMessage(Message message)
    {
        int type = message.getData().getInt("type");
        if(type == 1){
            int fileSize = message.getData().getInt("filesize");
            int downloadSize = message.getData().getInt("downloadSize");
            if(fileSize > 0){
                // Widened to long before multiplying, so sizes above about 21 MB do not overflow;
                // 512 of 2048 bytes gives 25.
                int percent = (int)(((long)downloadSize * 100) / fileSize);
                service.updateNotification(percent);
            }
        } else if(type == 2){
            service.notificationManager.cancel(service.notificationId);
            Toast.makeText(service, service.fileName + "下载时出现错误.", Toast.LENGTH_LONG).show();
        } else if(type == 3){
            service.notificationManager.cancel(service.notificationId);
            String path = message.getData().getString("path");
            String fileName = message.getData().getString("filename");
            service.installApk(path, fileName);
        }
    }
}
