/*
 * Posts each Message to the service's Handler, so handling runs on that handler's thread instead
 * of the sender's thread.
 */
package com.jallatro.sdk.download;

import android.os.Message;

final class ServiceMessageForwarder implements DownloadListener {

    final DownloadService service;

    ServiceMessageForwarder(DownloadService service)
    {
        this.service = service;
    }

    public final void onMessage(Message message)
    {
        service.handler.sendMessage(message);
    }
}
