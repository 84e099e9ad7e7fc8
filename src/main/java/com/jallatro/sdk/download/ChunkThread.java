/*
 * Downloads one byte range of a file over HTTP on its own thread and hands every chunk it reads to
 * a DownloadListener as a Message rather than writing to disk itself. The range runs from
 * startOffset (inclusive) to endOffset (exclusive), and downloaded counts the bytes already
 * received, so a rebuilt thread resumes at startOffset + downloaded. Messages use what 0 for data,
 * 1 for completion and 2 for failure, and carry the fields the listener needs to write, check
 * completion or rebuild the thread. Clearing running ends the read loop without a completion
 * message.
 */
package com.jallatro.sdk.download;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ChunkThread extends Thread {
    /**
     * 线程编号
     */
    public int threadId;
    /**
     * 是否下载完成
     */
    private boolean finished;
    public volatile boolean running;
    /**
     * 下载文件地址
     */
    private String url;
    /**
     * 起始偏移
     */
    private int startOffset;
    /**
     * 结束偏移
     */
    private int endOffset;
    /**
     * 当前线程已经下载的文件大小
     */
    private int downloaded;

    private DownloadListener listener;


    /**
     * Fresh chunk with nothing downloaded; length is a byte count, so start 1000 with length 500
     * covers bytes 1000 to 1499.
     */
    public ChunkThread(DownloadListener listener, String url, int startOffset, int length, int threadId){
          super();
          this.threadId = -1;
          this.finished = false;
          this.running = true;
          this.url = url;
          this.startOffset = startOffset;
          this.listener = listener;
          this.threadId = threadId;
          this.endOffset = startOffset + length;
    }

    /**
     * Resume form: the given downloaded bytes are treated as already written, so the next request
     * starts at startOffset + downloaded.
     */
    public ChunkThread(DownloadListener listener, String url, int startOffset, int length, int downloaded, int threadId){
        super();
        this.threadId = -1;
        this.finished = false;
        this.running = true;
        this.url = url;
        this.startOffset = startOffset;
        this.listener = listener;
        this.threadId = threadId;
        this.downloaded = downloaded;
        this.endOffset = startOffset + length;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final int getDownloaded()
    {
        return downloaded;
    }

    public final int getStartOffset()
    {
        return startOffset;
    }

    public final int getLength()
    {
        return endOffset - startOffset;
    }

    public final void run()
    {
        // The buffer defaults to 5120 bytes and grows to whatever available() reports when that is
        // larger.
        int bufferSize = 5120;
        // A chunk whose range is already covered is marked finished without opening a connection
        // or sending any message.
        if(startOffset + downloaded < endOffset){
        InputStream inputstream = null;
        try{
            // HTTP ranges are inclusive, hence endOffset - 1; start 0 with length 500 requests
            // bytes=0-499.
            HttpURLConnection httpurlconnection = FileDownloader.openRangeConnection(url, startOffset + downloaded, endOffset - 1);
            if(httpurlconnection != null){
                inputstream = httpurlconnection.getInputStream();
                int read = inputstream.available();
                if(read >= bufferSize)
                    bufferSize = read;
                byte buffer[] = new byte[bufferSize];
                // The same buffer array goes into every message; the listener is called
                // synchronously here and must consume it before returning, since the next read
                // overwrites it.
                while((read = inputstream.read(buffer, 0, bufferSize)) != -1 && running){
                    // Absolute file offset of these bytes, taken before downloaded is advanced.
                    int start = startOffset + downloaded;
                    Message message = new Message();
                    message.what = 0;
                    message.getData().putInt("threadid", threadId);
                    message.getData().putByteArray("buffer", buffer);
                    message.getData().putInt("start", start);
                    message.getData().putInt("length", read);
                    listener.onMessage(message);
                    downloaded += read;
                }
                // Completion is reported only when the loop reached end of stream, not when
                // running was cleared.
                if(running){
                finished = true;
                Message doneMessage = new Message();
                doneMessage.what = 1;
                doneMessage.getData().putInt("threadid", threadId);
                listener.onMessage(doneMessage);
                }
            }
        }catch(Exception exception){
              Message errorMessage = new Message();
              errorMessage.what = 2;
              errorMessage.getData().putInt("threadid", threadId);
              errorMessage.getData().putInt("start", startOffset);
              errorMessage.getData().putInt("downLength", downloaded);
              errorMessage.getData().putInt("allLength", endOffset - startOffset);
              listener.onMessage(errorMessage);
              exception.printStackTrace();
        }finally{
            try{
                if(inputstream != null)
                    inputstream.close();
            }catch(IOException ioexception){
                ioexception.printStackTrace();
            }
        }
        }else{
            finished = true;
        }
    }
}
