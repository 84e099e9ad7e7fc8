/*
 * Coordinates a multi-threaded HTTP download into a temporary file whose name has a leading
 * underscore, renamed to the final name once every chunk is finished. Callers must run prepare
 * first, which probes the URL, checks size and free space and opens the RandomAccessFile, and then
 * startDownload, which splits totalSize into equal ranges for ChunkThreads. Chunk messages go to
 * the DownloadMessageHandler held in messageHandler, while progress (type 1), failure (type 2) and
 * completion (type 3) go to the caller's listener. currentUrl and the proxy fields are static, so
 * they are shared by every instance.
 */
package com.jallatro.sdk.download;

import android.os.Message;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileDownloader
{
    /**
     * One slot per chunk, indexed by thread id; the message handler replaces a slot when it
     * rebuilds that chunk.
     */
    ChunkThread threads[];
    /**
     * Shared by all chunk threads; only DownloadMessageHandler writes to it, under its lock.
     */
    RandomAccessFile output;
    private int downloadedSize;
    private int totalSize;
    /**
     * Total failures, summed over all chunks, that are retried before the download gives up.
     */
    final int maxRetries = 5;
    int threadCount;
    DownloadListener listener;
    DownloadListener messageHandler;
    String fileName;
    int retryCount = 0;
    File tempFile;
    public String errorMessage;
    String savePath;
    /**
     * Static so rebuilt chunk threads can reuse the URL; prepare sets it and finishDownload clears
     * it.
     */
    static String currentUrl;

    /**
     * When true, requests go to a fixed gateway address with the real host in X-Online-Host, Range
     * headers are left out and prepare forces a single thread.
     */
    static boolean useProxy = false;

    public static String proxyHost = "";
    public static String proxyPort = "80";
    public static String proxyPath = "";

    public FileDownloader()
    {
        downloadedSize = 0;
        totalSize = 0;
        messageHandler = new DownloadMessageHandler(this);
    }

    /**
     * Uses the last URL path segment. If that is empty, it scans response headers by index until
     * getHeaderField returns null and takes the text after filename= from a Content-Disposition
     * header, lower-cased because the header value is, otherwise falling back to a random UUID
     * plus .tmp.
     */
    private static String getFileName(HttpURLConnection httpurlconnection)
    {
        String name = currentUrl.substring(currentUrl.lastIndexOf('/') + 1);
        if(name == null || "".equals(name.trim()))
        {
            String header;
            for(int i = 0; (header = httpurlconnection.getHeaderField(i)) != null;)
            {
                String key = httpurlconnection.getHeaderFieldKey(i);
                if(key != null && "content-disposition".equals(key.toLowerCase()))
                {
                    Matcher matcher = Pattern.compile(".*filename=(.*)").matcher(header.toLowerCase());
                    if(matcher.find())
                        return matcher.group(1);
                }
                i++;
            }
            name = UUID.randomUUID() + ".tmp";
        }
        return name;
    }

    /**
     * Builds, but does not connect, a GET for bytes start to end inclusive; returns null if the
     * URL cannot be built or opened.
     */
    public static HttpURLConnection openRangeConnection(String address, int start, int end)
    {
        HttpURLConnection httpurlconnection = null;
        try {
            httpurlconnection = (HttpURLConnection)buildUrl(address).openConnection();
            httpurlconnection.setConnectTimeout(5000);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            httpurlconnection.setRequestProperty("Accept-Language", "zh-CN");
            httpurlconnection.setRequestProperty("Referer", currentUrl);
            httpurlconnection.setRequestProperty("Charset", "UTF-8");
            // Without the proxy, the Range header asks for only this chunk; with it, the whole
            // body is requested.
            if(!useProxy)
               httpurlconnection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            httpurlconnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
            if(useProxy)
               httpurlconnection.setRequestProperty("X-Online-Host", proxyHost + ":" + proxyPort);
        }catch (Exception exception){
            exception.printStackTrace();
            httpurlconnection = null;
        }
        return httpurlconnection;
    }

    private static URL buildUrl(String address)
        throws MalformedURLException
    {
        // Parsing first makes a malformed address throw before any proxy field changes.
        URL url = new URL(address);
        if(useProxy)
        {
            if(address.startsWith("http://"))
                address = address.substring(7);
            boolean hasPort;
            if(address.indexOf(":") >= 0)
                hasPort = true;
            else
                hasPort = false;
            if(hasPort)
            {
                int colonIndex = address.indexOf(":");
                int slashIndex = address.indexOf("/");
                proxyHost = address.substring(0, colonIndex);
                proxyPort = address.substring(colonIndex + 1, slashIndex);
                proxyPath = address.substring(slashIndex + 1);
            } else
            {
                int slashIndex = address.indexOf("/");
                proxyHost = address.substring(0, slashIndex);
                proxyPath = address.substring(slashIndex + 1);
            }
            url = new URL("http://10.0.0.172:80/" + proxyPath);
        }
        return url;
    }

    /**
     * Called under the message handler's lock for each written chunk; totalSize is raised to
     * downloadedSize when more bytes arrive than reported, which keeps the percentage at or below
     * 100.
     */
    void updateProgress(int size)
    {
        downloadedSize += size;
        if(listener != null)
        {
            if(totalSize < downloadedSize)
                totalSize = downloadedSize;
            Message message = new Message();
            message.getData().putInt("type", 1);
            message.getData().putInt("filesize", totalSize);
            message.getData().putInt("downloadSize", downloadedSize);
            listener.onMessage(message);
        }
    }

    /**
     * Same request as openRangeConnection but without a Range header, used by prepare to learn the
     * full size.
     */
    private static HttpURLConnection openFullConnection(String address)
    {
        HttpURLConnection httpurlconnection = null;
        try {
            httpurlconnection = (HttpURLConnection)buildUrl(address).openConnection();
            httpurlconnection.setConnectTimeout(5000);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            httpurlconnection.setRequestProperty("Accept-Language", "zh-CN");
            httpurlconnection.setRequestProperty("Referer", currentUrl);
            httpurlconnection.setRequestProperty("Charset", "UTF-8");
            httpurlconnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
            if(useProxy)
                httpurlconnection.setRequestProperty("X-Online-Host", proxyHost + ":" + proxyPort);
        }catch (Exception exception){
            exception.printStackTrace();
            httpurlconnection = null;
        }
        return httpurlconnection;
    }

    /**
     * Renames the temporary file to its final name, reports type 3 with the path and name, then
     * drops the threads, URL, output file, listeners and temporary file reference. Since listener
     * is cleared at the end, a later call does nothing.
     */
    final void finishDownload()
    {
        if(listener != null)
        {
            tempFile.renameTo(new File(savePath, fileName));
            Message message = new Message();
            message.getData().putInt("type", 3);
            message.getData().putString("path", savePath);
            message.getData().putString("filename", fileName);
            listener.onMessage(message);
            threads = null;
            currentUrl = null;
            if(output != null)
                try
                {
                    output.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            output = null;
            listener = null;
            messageHandler = null;
            tempFile = null;
        }
    }

    /**
     * Splits totalSize into threadCount ranges by ceiling division: 10 bytes over 3 threads gives
     * blockSize 4 and ranges 0-3, 4-7 and 8-9, with the last length cut to 10 - 2*4 = 2. Threads
     * run at priority 7.
     */
    public final int startDownload() throws Exception
    {
        try {
            threads = new ChunkThread[threadCount];
            int blockSize;
            // A threadCount of 0 makes this division throw, which surfaces as the generic failure
            // below.
            if(totalSize % threads.length == 0)
                blockSize = totalSize / threads.length;
            else
                blockSize = totalSize / threads.length + 1;
            for(int j = 0; j < threadCount; j++)
            {
                int length = blockSize;
                if((j + 1) * length > totalSize)
                    length = totalSize - j * length;
                threads[j] = new ChunkThread(messageHandler, currentUrl, j * blockSize, length, j);
            }

            for(int k = 0; k < threadCount; k++)
                if(threads[k] != null)
                {
                    threads[k].setPriority(7);
                    threads[k].start();
                }

            // If every byte is already counted at this point, final progress and completion are
            // reported here.
            if(downloadedSize >= totalSize)
            {
                updateProgress(0);
                finishDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is replaced by one generic exception, so the caller sees only "file
            // download fail".
            throw new Exception("file download fail");
        }
        // Returns the bytes counted so far, not a status code.
        return downloadedSize;
    }

    /**
     * Returns -1 when ready, 1 for a status other than 200, 2 for an unknown or zero size, 3 when
     * the directory cannot be made, 4 when free space is below totalSize, and 0 on an exception or
     * when no connection could be built. errorMessage is set for 1 through 4 and for exceptions.
     */
    public final int prepare(String url, String path, String name, DownloadListener downloadListener, int chunkThreads)
    {
        int result = 0;
        HttpURLConnection httpurlconnection = null;
        try {
            currentUrl = url;
            httpurlconnection = openFullConnection(url);
            if(httpurlconnection != null)
            {
                httpurlconnection.connect();
                // Only 200 is accepted; any other status, including 206 partial content, returns
                // 1.
                if(httpurlconnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                    errorMessage = "无法建立连接";
                    result = 1;
                } else {
                    // getContentLength gives -1 when the server sends no length, which the check
                    // below rejects.
                    totalSize = httpurlconnection.getContentLength();
                    //如果使用代理则总大小增加500000字节
                    if(useProxy)
                        totalSize += 500000;
                    if(totalSize <= 0) {
                        errorMessage = "无效下载文件";
                     result = 2;
                    } else {
                     File dirFile = new File(path);
                     long freeSpace;
                     if(!dirFile.exists()){
                         if(!dirFile.mkdirs()){
                             errorMessage = "存储路径无效";
                             return 3;
                         }
                     }
                     File file = new File(path);
                     if(!file.exists()){
                         freeSpace = 0L;
                     } else {
                         // Free space is block size times available blocks, in long arithmetic;
                         // 4096-byte blocks with 1000 free give 4,096,000 bytes.
                         StatFs statfs = new StatFs(file.getPath());
                         long blockSize = statfs.getBlockSize();
                         freeSpace = blockSize * statfs.getAvailableBlocks();
                     }
                     if(freeSpace < totalSize){
                         errorMessage = "存储空间不足,无法继续下载";
                         return 4;
                     }
                     threadCount = chunkThreads;
                     listener = downloadListener;
                     savePath = path;
                     fileName = name;
                     // Proxy mode sends no Range header, so only one thread is used.
                     if(useProxy)
                       threadCount = 1;
                     if(fileName == null || fileName.equals(""))
                       fileName = getFileName(httpurlconnection);
                     // The temporary file sits beside the final one; opening it with "rw" creates
                     // it if absent and keeps any existing bytes.
                     tempFile = new File(dirFile, "_" + fileName);
                     output = new RandomAccessFile(tempFile, "rw");
                     result = -1;
                  }
                }
            }
        } catch (Exception e){
            errorMessage = "无法建立连接";
            e.printStackTrace();
        } finally {
            // The probe connection is always closed here; chunk threads open their own.
            if(httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return result;
    }
}
