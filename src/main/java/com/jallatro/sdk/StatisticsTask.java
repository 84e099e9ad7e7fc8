package com.jallatro.sdk;

/**
 * 独立线程进行统计类
 *
 */
final class StatisticsTask implements Runnable {

    final Xservice xservice;
    final String url;

    StatisticsTask(Xservice service, String s)
    {
        xservice = service;
        url = s;
    }

    public final void run()
    {
        HttpConnector httpconnector = new HttpConnector(xservice, url);
        xservice.response = httpconnector.fetch();
        if(xservice.response != null)
            Logger.info("statistics", xservice.response);
    }
}
