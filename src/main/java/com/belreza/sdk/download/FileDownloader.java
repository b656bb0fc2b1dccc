package com.belreza.sdk.download;

import com.belreza.sdk.utils.FileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multi-threaded downloader that resumes from per-thread temporary files
 * and merges them when the download is complete.
 */
public class FileDownloader {

  /**
   * Written from several worker threads through append, but read without synchronization.
   */
  private int downloadSize = 0;// Downloaded data size
  private int fileSize = 0;// Original file size
  private FileDownloadThread[] threads;// Threads for downloading files
  /**
   * Bytes per thread, rounded up. For example 10 bytes over 3 threads gives blocks of 4.
   */
  private int block;// The size of the part downloaded by each thread

  private String downloadUrl;// Download path

  //Set of running thread IDs and downloaded sizes
  private Map<Integer, Integer> data = new LinkedHashMap<Integer, Integer>();

  /**
   * Implemented by FileDownloadManager's download thread. Every call arrives on a background
   * thread.
   */
  public interface FileDownloadListener {

    /**
     * Downloading current progress
     */
    void onDownloadSize(int downloadSize);

    /**
     * Downloading failed
     */
    void onDownloadFail(int failMsg);

    /**
     * listeners are ready
     */
    void onPrepare();
  }

  private FileDownloadListener downloadListener;

  private String downDir;
  private String lastVersion;
  private String targetFileName;
  private String extension;
  private int startCount = 0;

  public String getLastVersion() {
   return lastVersion;
  }

  public void setLastVersion(String lastVersion) {
   this.lastVersion = lastVersion;
  }

  /**
   * Obtain the number of threads
   */
  public int getThreadSize() {
    return threads.length;
  }

  /**
   * Get the size of the download file
   */
  public int getFileSize() {
    return fileSize;
  }

  /**
   * Accumulate downloaded data
   *
   * @param size
   */
  protected synchronized void append(int size) {
    downloadSize += size;
  }

  /**
   * Update the download record of a thread
   *
   * @param threadId ThreadID
   * @param pos    Where to Download
   */
  protected void update(int threadId, int pos) {
    this.data.put(threadId, pos);
  }

  /**
   * Constructed download architecture, initialize some information
   *
   * @param savePath Specify a folder to save the download file
   * @param url      Download address
   * @param threadNum The number of threads at the time of download
   */
  public FileDownloader(String savePath, String url, String fileName, int threadNum, String extension, FileDownloadListener downloadListener) {
    try {
    this.downDir = savePath;
    this.extension = extension;

      this.downloadUrl = url;
      this.targetFileName = fileName;
    this.downloadListener = downloadListener;
    // Called before any connection attempt, so the listener sees prepare even if the constructor
    // then fails.
    downloadListener.onPrepare();
      URL downUrl = new URL(downloadUrl);
      threads = new FileDownloadThread[threadNum];
      HttpURLConnection con = (HttpURLConnection) downUrl.openConnection();
      con.setConnectTimeout(5 * 1000);
      con.setRequestMethod("GET");
      con.setRequestProperty(
          "Accept",
          "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
      con.setRequestProperty("Accept-Language", "zh-CN");
      con.setRequestProperty("Referer", downloadUrl);
      con.setRequestProperty("Charset", "UTF-8");
      con.setRequestProperty(
          "User-Agent",
          "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
      con.setRequestProperty("Connection", "Keep-Alive");
      con.connect();
      if (con.getResponseCode() == 200) {
        this.fileSize = con.getContentLength();// Total file size

        // A failure here does not stop construction. The loops below still run with the zero or
        // negative size.
        if (this.fileSize <= 0) {
        downloadListener.onDownloadFail(FileDownloadManager.FILE_LENGTH_ERROR);
        }

        // Resume from the temporary file of each thread if it already exists
        for (int i = 0; i < threads.length; i++) {
          // Part files are named by appending the thread index to the target name, directly after
          // downDir with no separator, so downDir must end with one.
          String subPath = this.downDir + this.targetFileName + i;
          File file = new File(subPath);
          if(file.exists()) {
            // The part length is truncated to int, so parts of 2 GB or more are not handled.
            long downSize = FileUtil.getFileSizes(file);
            data.put(i,Integer.valueOf((int)downSize));
          }else {
            data.put(i, 0);//Download Start Point of Thread
          }
        }
        // Any remainder is absorbed by rounding up, so the last part may be shorter than block.
        this.block = (this.fileSize % threads.length) == 0 ? this.fileSize / threads.length
            : this.fileSize / threads.length + 1;
        // Always true after the loop above, which puts an entry for every index.
        if(data.size() == threads.length) {
          for (int i = 0;i < threads.length; i++) {
            this.downloadSize += data.get(i);//Total value has been read from the historical record
          }
        }
      } else {
        downloadListener.onDownloadFail(FileDownloadManager.RESPONSE_ERROR);
      }
    } catch (Exception e) {
      e.printStackTrace();
      downloadListener.onDownloadFail(FileDownloadManager.CONNECT_ERROR);
    }

  }

  /**
   * Download File
   *
   * @return download size
   */
  public int download() {
    try {
      URL url = new URL(this.downloadUrl);
      // Only reached if the constructor failed before filling data. threads is then null when the
      // constructor failed before allocating it, and this throws.
      if (this.data.size() != this.threads.length) {
        this.data.clear();// Tagged to clear history
        for (int i = 0; i < this.threads.length; i++) {
          this.data.put(i, 0); // Initialize the downloaded amount
        }
      }
      for (int i = 0; i < this.threads.length; i++) {// Start Thread to perform downloads

        //Thread has already downloaded data, which are the starting points of each thread
        int downloadedLength = this.data.get(i);
        // Only threads below a full block are started. The second check skips everything once the
        // saved parts already add up to the whole file.
        if (downloadedLength < this.block && this.downloadSize < this.fileSize) {// This thread has not finished downloading
          this.threads[i] = new FileDownloadThread(this, url, new File(this.downDir, this.targetFileName + i), this.block,
              this.data.get(i), i);
          //Set Downloading Priority
          threads[i].setPriority(7);
          threads[i].start();
        } else {
          this.threads[i] = null;
        }
      }
      // Wait until all threads have finished
      boolean notFinished = true;
      while (notFinished) {
        Thread.sleep(1000);
        notFinished = false;// Assume all threads have completed until one is found running
        for (int i = 0; i < this.threads.length; i++) {
          if (this.threads[i] != null && !this.threads[i].isFinish()) {// This thread has not completed yet
            notFinished = true;
            if (this.threads[i].getDownLength() == -1) {// If abnormal downloads, re-download
              // Restarts from the offset last recorded through update, so the new thread resumes
              // instead of starting over.
              this.threads[i] = new FileDownloadThread(this, url, new File(this.downDir + this.targetFileName + i), this.block, this.data.get(i), i);
              this.threads[i].setPriority(7);// Set thread priority
              this.threads[i].start();
              startCount++;
            }
          }
        }
        //Notify the current completion of downloads
        if (downloadListener != null) {
          // Completion is judged by the total bytes counted, not by thread state. Parts are merged
          // in index order, then deleted so a later run does not resume from them.
          if (this.downloadSize >= this.fileSize) {// All threads completed downloads
            File file = new File(this.downDir + this.targetFileName+this.extension);
            File[] files = new File[threads.length];
            for (int i = 0; i < threads.length; i++) {
              files[i] = new File(this.downDir + this.targetFileName + i);
            }
            FileUtil.combine(file,files);//Merge Files
            for (File fs : files ) {
              if(fs.exists()) {
                fs.delete();
              }
            }
            downloadListener.onDownloadSize(this.downloadSize);
            break;
          } else if (startCount > 20){
            startCount = 0;
            downloadListener.onDownloadFail(FileDownloadManager.DOWNLOAD_ERROR);
            return 0;
          }else if (this.downloadSize > 0){
            downloadListener.onDownloadSize(this.downloadSize);
          }
        }


      }
    } catch (Exception e) {
      e.printStackTrace();
      downloadListener.onDownloadFail(FileDownloadManager.DOWNLOAD_ERROR);
      return 0;
    }
    // Also returned when the loop exits because no thread is running but the size was not reached.
    // In that case no callback fires.
    return this.downloadSize;
  }
}
