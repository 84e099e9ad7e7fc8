/*
 * Runs Xservice.doBackgroundWork on an AsyncTask worker thread, ignoring any parameters and
 * returning null as the task result.
 */
package com.jallatro.sdk;

import android.os.AsyncTask;

/**
 * 在后台线程中执行Xservice的任务
 * @see Xservice
 *
 */
final class BackgroundTask extends AsyncTask {

	final Xservice service;

    BackgroundTask(Xservice service)
    {
        this.service = service;
    }

    protected final Object doInBackground(Object params[])
    {
        service.doBackgroundWork();
        return null;
    }

}
