/*
 * Fetches the given URL through HttpConnector on its own thread, stores the reply in the shared
 * Xservice.response field and logs it when non-null.
 */
package com.jallatro.sdk;

/**
 * 独立线程进行统计类
 *
 */
final class StatisticsTask implements Runnable {

    final Xservice xservice;
    final String url;

    StatisticsTask(Xservice service, String url)
    {
        xservice = service;
        this.url = url;
    }

    public final void run()
    {
        xservice.response = new HttpConnector(xservice, url).fetch();
        if(xservice.response != null)
            Logger.info("statistics", xservice.response);
    }
}
