/*
 * File helpers: the size of a file, or 0 when it is missing; joining split parts into one file;
 * and an existence check that accepts null.
 */
package com.belreza.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static long getFileSizes(File file) {
        return file.exists() ? file.length() : 0;
    }

    /**
     * Writes the parts into target one after another, in order.
     */
    public static void combine(File target, File[] parts) throws IOException {
        // An existing target is truncated and the parts are appended in array order: parts [a, b]
        // give a's bytes, then b's. An empty array leaves an empty target.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8 * 1024];
            for (File part : parts) {
                InputStream in = new FileInputStream(part);
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
        } finally {
            // The target stream is closed even when a read or write throws, and the IOException
            // still reaches the caller.
            out.close();
        }
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
