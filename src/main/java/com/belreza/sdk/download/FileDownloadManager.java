/*
 * Runs each Download on its own worker thread through a two-part FileDownloader, and relays the
 * downloader's callbacks to a single registered DownloadListener via a Handler. A shared map keyed
 * by Download holds each active transfer's DownloadStatus and is cleared on finish or failure.
 * Values 10 to 13 serve as both status and message code: preparing, progress, finished, failed.
 */
package com.belreza.sdk.download;

import android.os.Handler;
import android.os.Message;

import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {
  private static FileDownloadManager instance;
  private ConcurrentHashMap<Download, DownloadStatus> downloadMap = new ConcurrentHashMap<>();
  private DownloadListener downloadListener;
  //Response error
  public static final int RESPONSE_ERROR = 90;
  //File download failure
  public static final int DOWNLOAD_ERROR = 91;
  //File length error
  public static final int FILE_LENGTH_ERROR = 92;
  //Connection failure
  public static final int CONNECT_ERROR = 93;
  /**
   * Bound to the Looper of the thread that first calls getInstance, so listener callbacks run
   * there; the listener is used without a null check, so registerListener must come before start.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      int what = msg.what;
      Object obj = msg.obj;
      switch (what) {
        case 10:
          downloadListener.onPrepare();
          break;
        case 11:
          downloadListener.onProgress((DownloadStatus) obj);
          break;
        case 12:
          downloadListener.onFinish((DownloadStatus) obj);
          break;
        case 13:
          downloadListener.onFail((String) obj);
          break;
        default:
          break;
      }
      return false;
    }
  });


  private FileDownloadManager() {

  }

  public static FileDownloadManager getInstance() {
    if (instance == null) {
      instance = new FileDownloadManager();
    }
    return instance;
  }

  public void start(Download download) {
    // No map entry means no worker owns this Download; the entry is added only once run begins on
    // the worker thread.
    DownloadStatus status = downloadMap.get(download);
    if (status == null) {
      DownloadThread thread = new DownloadThread(download);
      thread.start();
    }
  }

  public DownloadStatus getDownloadStatus(Download download) {
    return downloadMap.get(download);
  }

  public void registerListener(DownloadListener listener) {
    downloadListener = listener;
  }

  private class DownloadThread extends Thread implements FileDownloader.FileDownloadListener {
    private Download info;
    private DownloadStatus status;
    private int fileLength;
    private String filePath;

    public DownloadThread(Download info) {
      this.info = info;
      this.status = new DownloadStatus();
    }

    @Override
    public void run() {
      status.setStatus(10);
      downloadMap.put(info, status);
      String suffix = info.getSuffix();
      String fileName = info.getFileName();
      //Download folder, created if missing
      String folder = info.getDownloadDir() + File.separator;
      filePath = (new File(folder, info.getFileName() + suffix)).getAbsolutePath();
      File folderFile = new File(folder);
      if (!folderFile.exists()) {
        folderFile.mkdirs();
      }
      // The constructor connects, reads the length and calls onPrepare synchronously; download
      // then blocks this thread until the parts are merged or it gives up.
      FileDownloader fileDownloader = new FileDownloader(folder, info.getUrl(), fileName,
          2, suffix, this);
      fileLength = fileDownloader.getFileSize();
      fileDownloader.download();
    }

    @Override
    public void onDownloadSize(int downloadLength) {
      // Status 12 or 13 means this worker already finished or failed, so late reports are ignored.
      if (status.getStatus() > 11) {
        return;
      }
      status.setStatus(11);
      // Float division avoids truncating to zero: 512 of 2048 bytes gives 0.25 times 100, so 25.
      int progress = (int) (((float) downloadLength / (float) fileLength) * 100);
      status.setProgress(progress);
      status.setDownload(info);
      status.setFileSize(fileLength);
      status.setSavePath(filePath);
      // Every message carries this same status instance, which the worker keeps changing after
      // sending.
      Message message = new Message();
      message.obj = status;
      // Completion is detected only by an exact match. onFinish is posted to the Handler's
      // thread.
      if (downloadLength == fileLength) {
        downloadMap.remove(info);
        status.setStatus(12);
        message.what = 12;
        handler.sendMessage(message);
      } else {
        message.what = 11;
        handler.sendMessage(message);
      }
    }

    @Override
    public void onDownloadFail(int code) {
      // Any other code leaves the reason empty.
      String reason = "";
      switch (code) {
        case FileDownloadManager.DOWNLOAD_ERROR:
        case FileDownloadManager.CONNECT_ERROR:
          reason = "连接超时，请重试下载";
          break;
        case FileDownloadManager.FILE_LENGTH_ERROR:
        case FileDownloadManager.RESPONSE_ERROR:
          reason = "资源错误";
          break;
        default:
          break;
      }
      // Clearing the entry lets a later start retry, and FileDownloader then picks up any part
      // files left on disk.
      status.setStatus(13);
      downloadMap.remove(info);
      Message message = new Message();
      message.obj = reason;
      message.what = 13;
      LogUtils.e("TempSDK","FileDownLoadManager: 下载失败");
      handler.sendMessage(message);
    }

    @Override
    public void onPrepare() {
      Message message = new Message();
      message.what = 10;
      handler.sendMessage(message);
    }
  }

}
