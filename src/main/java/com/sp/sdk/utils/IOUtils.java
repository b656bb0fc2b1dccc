/*
 * Copies bytes between streams and files, and extracts the bundled core into the app's private
 * files directory. Both copyCore overloads open CORE_NAME first as an asset and then as a raw
 * resource of the same name. They hand the stream to in2out, which drains it and closes both ends.
 * getDestPath and getTempPath build paths under files/spres/updates.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /**
     * Used by both copyCore overloads as the asset name and as the raw resource name; it is not
     * final, so reassigning it changes what later copies read.
     */
    public static String CORE_NAME = "spsdk_core";

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes output before input; read or
     * write errors are printed, not thrown, so a caller cannot tell a partial copy from a complete
     * one.
     */
    public static void in2out(InputStream input, OutputStream out) {
        try {
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exceptions raised while opening the files reach the caller, for example
     * FileNotFoundException when the source is missing; errors during the copy itself are
     * swallowed by in2out.
     */
    public static void writeToFile(String oldPath, String targetPath) throws Throwable {
        try {
            // 源文件
            File sourceFile = new File(oldPath);

            // 文件输入流
            FileInputStream input = new FileInputStream(sourceFile);

            // 目标文件
            File targetFile = new File(targetPath);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }

            // 文件输出流
            FileOutputStream output = new FileOutputStream(targetFile);

            in2out(input, output);
        } catch (Throwable t) {
            throw t;
        }

    }

    /**
     * 复制当前core
     */
   public static void copyCore(Activity c) {
        InputStream inputStream=null;
        try {
            AssetManager am=c.getAssets();
            inputStream=am.open(CORE_NAME);
        } catch (Throwable t) {
            try {
                int resId = c.getResources().getIdentifier(CORE_NAME, "raw", c.getPackageName());
                inputStream=c.getResources().openRawResource(resId);
            } catch (Throwable t2) {
                t2.printStackTrace();
                return;
            }

        }
        try {
            String outFile=getDestPath(c);
            File targetFile = new File(outFile);
            File fodler = targetFile.getParentFile();
            if (!fodler.exists()) {
                fodler.mkdirs();
            }
            in2out(inputStream, new FileOutputStream(outFile));
        }catch (Throwable t){
            t.printStackTrace();
        }


    }
    /**
     * 复制当前core
     */
   public static void copyCore(Context context, String outFile) {
        InputStream inputStream=null;
        try {
            AssetManager am=context.getAssets();
            inputStream=am.open(CORE_NAME);
        } catch (Throwable t) {
            try {
                int resId = context.getResources().getIdentifier(CORE_NAME, "raw", context.getPackageName());
                inputStream=context.getResources().openRawResource(resId);
            } catch (Throwable t2) {
                t2.printStackTrace();
                return;
            }

        }
        try {
            File targetFile = new File(outFile);
            File fodler = targetFile.getParentFile();
            if (!fodler.exists()) {
                fodler.mkdirs();
            }
            in2out(inputStream, new FileOutputStream(outFile));
        }catch (Throwable t){
            t.printStackTrace();
        }


    }
    public static String getTempPath(Context context){
        File file = new File(context.getFilesDir().getAbsolutePath() + "/spres/updates/temp");
        // The check is on the updates directory, but mkdirs runs on the temp path, so a missing
        // updates directory is created together with a temp subdirectory inside it; the returned
        // temp.patch path lies directly in updates.
        if (!file.getParentFile().exists()) {
            file.mkdirs();
        }
        return context.getFilesDir().getAbsolutePath() + "/spres/updates/temp.patch";
    }
    public static String getDestPath(Context context) {

        File file = new File(context.getFilesDir().getAbsolutePath() + "/spres/updates/temp");
        if (!file.getParentFile().exists()) {
            file.mkdirs();

        }
       return context.getFilesDir().getAbsolutePath() + "/spres/updates/spsdk.jar";

    }
    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
