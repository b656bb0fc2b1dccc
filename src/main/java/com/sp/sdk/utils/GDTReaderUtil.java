/*
 * Reads a distribution channel string embedded in the installed APK: the Context overload finds
 * the APK path from the application info and passes the file to the File overload, which queries
 * the channel reader.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class GDTReaderUtil {

    public static String getChannel(Context context) {
        File apkFile = new File(getApkPath(context));
        return getChannel(apkFile);
    }

    /**
     * Tries the V2 lookup first and falls back to V1 only when it yields null; null comes back
     * when neither finds a channel.
     */
    public static String getChannel(File zipApk) {
        String channel = ChannelReader.getChannelByV2(zipApk);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(zipApk);
        }
        return channel;
    }

    private static String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            } else {
                apkPath = info.sourceDir;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return apkPath;
    }
}
