package com.jallatro.sdk;

import android.os.AsyncTask;

/**
 * 在后台线程中执行Xservice的任务
 * @see Xservice
 *
 */
final class BackgroundTask extends AsyncTask {

	final Xservice service;

    private BackgroundTask(Xservice service)
    {
        this.service = service;
    }

    BackgroundTask(Xservice service, byte unused)
    {
        this(service);
    }

    protected final Object doInBackground(Object params[])
    {
        service.doBackgroundWork();
        return null;
    }

}
