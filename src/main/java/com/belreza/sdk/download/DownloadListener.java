package com.belreza.sdk.download;

/**
 * Callbacks are posted through a Handler built on the thread that created the manager, normally
 * the main thread.
 */
public interface DownloadListener {

  /**
   * listeners are ready
   */
  void onPrepare();

  /**
   * call during update process
   * @param downloadStatus
   */
  void onProgress(DownloadStatus downloadStatus);

  /**
   * call when finished update task.
   * @param downloadStatus
   */
  void onFinish(DownloadStatus downloadStatus);

  /**
   * call when update task failure
   * @param errorMsg
   */
  void onFail(String errorMsg);

}
