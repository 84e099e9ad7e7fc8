/*
 * Thread that runs AppConfig.checkPayStatus; call start(), not run(), to keep that work off the
 * caller's thread.
 */
package com.brivira.tgcar3d2;

final class PaymentThread extends Thread
{

    @Override
    public final void run()
    {
    	AppConfig.checkPayStatus();
    }
}
