/*
 * Runs one ranged HTTP GET for its thread's slice of the file and appends the bytes to its part
 * file, reporting each chunk to FileDownloader through append and update. The slice for threadId
 * starts at block * threadId and is block bytes long, and downLength moves the start forward so a
 * partly written part file resumes where it stopped. finish becomes true only after the stream
 * reaches its end and both streams are closed.
 */
package com.belreza.sdk.download;

import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one thread's block of the file (a Range request) into its part file, resuming after downLength
 * bytes. After an error getDownLength() is -1, so that FileDownloader starts the block again.
 */
public class FileDownloadThread extends Thread {

    private FileDownloader downloader;
    private URL url;
    private File partFile;
    private int block;
    private int downLength;
    private int threadId;
    private boolean finish = false;

    public FileDownloadThread(FileDownloader downloader, URL url, File partFile, int block, int downLength, int threadId) {
        this.downloader = downloader;
        this.url = url;
        this.partFile = partFile;
        this.block = block;
        this.downLength = downLength;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        try {
            // For example, block 1000, threadId 2 and downLength 300 give start 2300 and end 2999.
            int start = block * threadId + downLength;
            // end is inclusive, as the HTTP Range syntax requires, so the slice is block *
            // (threadId + 1) - 1.
            int end = block * (threadId + 1) - 1;
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(10 * 1000);
            con.setRequestProperty("Range", "bytes=" + start + "-" + end);
            // Requires 206 Partial Content; a 200 would carry the whole file, and appending it to
            // the part file would corrupt the part, so it counts as a failure.
            if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("Range not served: " + con.getResponseCode());
            }
            InputStream in = con.getInputStream();
            // Opened in append mode, so new bytes land after those written to the part file by an
            // earlier run.
            FileOutputStream out = new FileOutputStream(partFile, true);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downLength += n;
                // append receives this chunk's size, and update receives the thread's running
                // total including the resumed offset.
                downloader.append(n);
                downloader.update(threadId, downLength);
            }
            out.close();
            in.close();
            finish = true;
        } catch (Exception e) {
            LogUtils.e("FileDownloadThread " + threadId, e);
            downLength = -1;
        } finally {
            if (con != null) con.disconnect();
        }
    }

    public boolean isFinish() {
        return finish;
    }

    public int getDownLength() {
        return downLength;
    }
}
