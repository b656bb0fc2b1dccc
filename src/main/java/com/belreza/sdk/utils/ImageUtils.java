/*
 * Writes a bitmap to a file in the shared Pictures folder, then asks the media scanner to index
 * the file so it appears among the device's pictures.
 */
package com.belreza.sdk.utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Saves the bitmap into the public Pictures album and has the media scanner index it; null when saving fails.
     */
    public static File save2Album(Bitmap bitmap, Bitmap.CompressFormat format) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Every format other than PNG gets ".jpg", WEBP included.
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        // The file name is the current time in milliseconds plus the suffix.
        File file = new File(album, System.currentTimeMillis() + suffix);
        try {
            album.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest setting; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtils.e("save2Album", e);
            return null;
        }
        // The scan is requested only after the file has been written and closed; this call does
        // not wait for the scan to finish.
        MediaScannerConnection.scanFile(SDKUtils.getApp(), new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}
