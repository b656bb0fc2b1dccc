/*
 * Returns the external storage directory's absolute path, trimmed and without a trailing
 * separator. It falls back to "/sdcard" when the lookup throws, returns null, or leaves an empty
 * string.
 */
package com.elsavia.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtil
{
  public static String getExternalStoragePath()
  {
    String ExternalStoragePath = null;
    try
    {
      File file;

      if ((file = Environment.getExternalStorageDirectory()) != null)
        ExternalStoragePath = file.getAbsolutePath();
    }
    catch (Throwable ignored)
    {
    }

    if (ExternalStoragePath != null) {
      ExternalStoragePath = ExternalStoragePath.trim();
    }
    if ((ExternalStoragePath != null) && (ExternalStoragePath.length() > 0)) {
      // Only one trailing separator is removed, for example "/storage/x/" becomes "/storage/x".
      if (ExternalStoragePath.endsWith(File.separator)) {
        ExternalStoragePath = ExternalStoragePath.substring(0, 
          ExternalStoragePath.length() - 1);
      }

      return ExternalStoragePath;
    }
    return "/sdcard";
  }
}
