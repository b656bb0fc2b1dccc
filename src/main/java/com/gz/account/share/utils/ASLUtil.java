/*
 * Static helpers that choose where the account share files live. getShareFilePath uses a
 * family_info_sec-market folder under the external storage root only below Android 10 with both
 * storage permissions granted and media mounted; otherwise it uses the app's own external files
 * dir. It relies on checkWriteOrReadPermission and isSDCardExists for that choice.
 * closeAndroidPDialog uses reflection to set the framework's hidden-API warning flag on the
 * current ActivityThread.
 */
package com.gz.account.share.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 工具类
 */

public class ASLUtil {

    /**
     * 判断 SD Card 是否可用
     *
     * @return true : 可用<br>false : 不可用
     */
    public static boolean isSDCardExists() {
        // Only the MEDIA_MOUNTED state counts as available, so a read-only mount returns false.
        boolean isExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        Log.w("account share sdk ==> ", "ASLUtil->isSDCardExists() >> " + (isExists  ? "sdcard 可用" : "sdcard 不可用"));
        return isExists ;
    }

    /**
     * 动态判断app是否有读写sd卡的权限
     */
    public static boolean checkWriteOrReadPermission (@NonNull Context context){
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int sdk_int = Build.VERSION.SDK_INT;
        Log.d("account share sdk ==> ", "checkWriteOrReadPermission >>>  \n当前手机的sdk 版本:" + sdk_int + "\n当前app 的目标版本： " +targetSdkVersion);
        boolean isHaveWriteAndReadPrmission = false;
        // Runtime permissions are checked only when both the device and the app target are API 23
        // or higher. Otherwise the method returns true.
        if (sdk_int >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M){
            boolean isHaveWritePermission = false;
            boolean isHReadPermission = false;
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                isHaveWritePermission = true;
            }
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                isHReadPermission = true;
            }
            // Both permissions are required. If either is missing, the method returns false and
            // logs which one is absent.
            if(isHaveWritePermission && isHReadPermission){
                isHaveWriteAndReadPrmission = true;
            }else{
                String errorMsg = (isHaveWritePermission ? "有写" : "没有写") + (isHReadPermission ? "和有读" : "没有读") + " sd 卡的权限 ";
                Log.w("account share sdk ==> ", "checkWriteOrReadPermission >>> " + errorMsg);
            }
        }else{
            Log.w("account share sdk ==> ", "ASLUtil->checkWriteOrReadPermission() >>> 不需要申请权限");
            isHaveWriteAndReadPrmission = true;
        }
        return isHaveWriteAndReadPrmission;
    }


    /**
     * 关闭 Android 9.0 及其以上的调用私有 API 弹出 Warning 的弹框<br>
     */
    public static void closeAndroidPDialog(){
        try {
            // This only looks up the private String constructor and makes it accessible; nothing
            // is constructed. A failure is printed and does not stop the second block.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Invoking the static currentActivityThread with a null receiver returns the running
            // ActivityThread, whose mHiddenApiWarningShown field is then set to true.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取公用的根目录的共享文件目录
     */
    public static String getShareFilePath(Context context) {
        String dirpath = "";
        Log.w("account share sdk ==> ","当前手机系统版本是：" + Build.VERSION.SDK_INT);
        // Q is API 29, so from Android 10 on, the app-specific directory is always used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if(!ASLUtil.checkWriteOrReadPermission(context) || !ASLUtil.isSDCardExists()){
                Log.w("account share sdk ==> ","无读写权限，或无sd卡");
                // Without both permissions or a mounted card, the method falls back to the
                // app-specific family_info_sec-market directory.
                dirpath = context.getExternalFilesDir("family_info_sec-market").getPath();
            }else{
                Log.w("account share sdk ==> ","有读写权限，并有sd卡");
                // Gives <external storage root>/family_info_sec-market.
                dirpath = Environment.getExternalStorageDirectory() + File.separator
                        + "family_info_sec-market";
            }
        }else{
            Log.w("account share sdk ==> ","由于当前手机系统大于29，无操作sd卡权限");
            dirpath = context.getExternalFilesDir("family_info_sec-market").getPath();
        }
        return dirpath;
    }
}
