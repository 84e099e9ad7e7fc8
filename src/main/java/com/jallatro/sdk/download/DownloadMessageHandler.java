/*
 * Receives every ChunkThread message for one FileDownloader and acts on that downloader's shared
 * state. It writes data chunks into the RandomAccessFile at their offsets, finishes the download
 * once each thread reports done, and rebuilds failed chunks until the retry limit is passed.
 * Because onMessage is synchronized and all chunk threads share this one instance, the seeks and
 * writes on the shared output never interleave.
 */
package com.jallatro.sdk.download;

import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadMessageHandler implements DownloadListener {

    final FileDownloader downloader;

    DownloadMessageHandler(FileDownloader downloader)
    {
        this.downloader = downloader;
    }

    public final synchronized void onMessage(Message message)
    {
        int what = message.what;
        int threadId = message.getData().getInt("threadid");
        // Seek and write must stay together under the lock; otherwise another chunk thread could
        // move the file pointer between them.
        if(what == 0){
            try {
                int start = message.getData().getInt("start");
                int length = message.getData().getInt("length");
                byte buffer[] = message.getData().getByteArray("buffer");
                downloader.output.seek(start);
                downloader.output.write(buffer, 0, length);
                downloader.updateProgress(length);
            } catch (Exception e) {
                // The unchecked exception is thrown inside the calling chunk thread, whose catch
                // turns it into a what 2 failure message.
                throw new RuntimeException(e);
            }
        } else if(what == 1){
            // A null slot counts as finished; finishDownload runs only when no non-null thread is
            // still unfinished.
            boolean allFinished = true;
            for(int i = 0; i < downloader.threads.length; i++)
                if(downloader.threads[i] != null && !downloader.threads[i].isFinished()){
                     allFinished = false;
                     break;
                }
            if(allFinished)
               downloader.finishDownload();
        } else if(what == 2){
           // retryCount is shared by all chunks, so five failures in total are retried and the
           // sixth, from any chunk, ends the download.
           downloader.retryCount = downloader.retryCount + 1;

            if(downloader.retryCount > downloader.maxRetries){
               try {
                  downloader.output.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
               if(downloader.threads != null){
                  ConcurrentHashMap threadInfo = new ConcurrentHashMap();
                  for(int index = 0; index < downloader.threadCount; index++){
                     Integer info[] = new Integer[4];
                     info[0] = new Integer(downloader.threads[index].threadId);
                     info[1] = new Integer(downloader.threads[index].getStartOffset());
                     info[2] = new Integer(downloader.threads[index].getLength());
                     info[3] = new Integer(downloader.threads[index].getDownloaded());
                     threadInfo.put(new Integer(index), info);
                  }
               }
               // Type 2 tells the owner the download has failed.
               if(downloader.listener != null){
                  Message failMessage = new Message();
                  failMessage.getData().putInt("type", 2);
                  downloader.listener.onMessage(failMessage);
               }
            } else {
               // Otherwise the chunk is rebuilt with its original range and progress and started
               // in the same slot, resuming where it stopped.
               int start = message.getData().getInt("start");
               int downLength = message.getData().getInt("downLength");
               int allLength = message.getData().getInt("allLength");

               try {
                  downloader.threads[threadId] = new ChunkThread(downloader.messageHandler, FileDownloader.currentUrl, start, allLength, downLength, threadId);
                  downloader.threads[threadId].start();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
        }
    }
}
