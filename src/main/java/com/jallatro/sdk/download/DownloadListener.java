/*
 * Single callback through which download code passes status Messages onward.
 */
package com.jallatro.sdk.download;

import android.os.Message;

public interface DownloadListener
{
    public abstract void onMessage(Message message);
}
