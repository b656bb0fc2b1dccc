package com.belreza.sdk.download;

import java.io.Serializable;

/**
 * Used as a key in FileDownloadManager's status map, so implementations need consistent equals and
 * hashCode.
 */
public interface Download extends Serializable{
  /* download url  */
  String getUrl();

  /* Suffix of the downloaded file  */
  String getSuffix();

  /* name of the downloaded file  */
  String getFileName();

  /* Location where the downloaded file is saved  */
  String getDownloadDir();

}
