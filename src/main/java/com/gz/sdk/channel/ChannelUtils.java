/*
 * Reads a value encoded in the name of an entry under META-INF in the installed APK, returning "0"
 * whenever no usable value is found or any exception occurs.
 */
package com.gz.sdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具类
 */
public class ChannelUtils {

    public static String getDataFromMetaInf(Context context, String channelKey) {
        String ret = null;
        ZipFile zipfile = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            // Matching is a plain prefix test, so key "ch" also matches an entry such as
            // META-INF/chx_7.
            String prefix = "META-INF/" + channelKey;
            zipfile = new ZipFile(ai.sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                // 将连续的 \ 替换为 /
                String entryName = entry.getName().replaceAll("\\\\+", "/");
                // 拒绝包含 ../ 的条目路径
                if (entryName.contains("../")) {
                    // The thrown IOException is caught below, so such an entry ends the scan with
                    // "0".
                    throw new IOException("invalid path " + "../");
                }
                if (entryName.startsWith(prefix)) {
                    System.out.println("ret值："+entryName);
                    // Only the first matching entry in zip order is used.
                    ret = entryName;
                    break;
                }
            }
            if (TextUtils.isEmpty(ret)){
                return "0";
            }else{
                // Example: key "gzchannel" and entry META-INF/gzchannel_1001 give split[1] =
                // "gzchannel_1001", then "1001"; META-INF/gzchannel with no underscore gives "0",
                // and gzchannel_a_b gives "a".
                String[] split = ret.split("/");
                String[] split1 = split[1].split("_");
                Log.d("channel utils", "值为：" + split[1] + "--" + split.toString() + "--" + split.length);
                if (split1 == null || split1.length < 2){
                    return "0";
                }else{
                    Log.d("channel utils", "拆分的值：" + split1[1]);
                    return split1[1];
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            return "0";
        } finally {
            // The finally block closes the zip on every path, including the early returns and the
            // exception path.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
