/*
 * Reads the app's own requested permissions and asks ActivityManager for the top running task. On
 * SDK above 21 it replaces that task's package with the name of a foreground process, found by
 * reading a hidden processState field through reflection. getTopActName and getTopPackageName both
 * require GET_TASKS in the manifest and otherwise return an empty string. callQQ uses
 * isAppInstalled's scan of installed packages to choose between opening a chat URI and showing a
 * ToastUtils message.
 */
package com.sp.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerUtils {

	/**
	 * Checks only whether the permission is requested in this app's manifest, not whether it was
	 * granted. Any failure, such as a null requestedPermissions array, is caught and gives false.
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			for (String string : packageInfo.requestedPermissions) {
				if (string.equals(permissionName)) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取当前正在执行的顶层activity
	 */
	public static String getTopActName(Context context) {
		if (hasPermission(context, "android.permission.GET_TASKS")) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			if (list != null) {
				ActivityManager.RunningTaskInfo taskInfo = list.get(0);
				String runningPackageName = taskInfo.topActivity.getPackageName();
				// On SDK above 21 the package is overwritten with the foreground process name,
				// which can be null. equals then returns false, so the method falls through to the
				// empty string.
				if (Build.VERSION.SDK_INT > 21) {
					runningPackageName = getCurrentPackageName(context);
				}
				String selfPackageName = context.getPackageName();
				if (selfPackageName.equals(runningPackageName)) {
					// The class name still comes from the task's top activity, even when the
					// package was taken from the process list.
					return taskInfo.topActivity.getClassName();
				}
			}
		}
		return "";
	}

	/**
	 * 获取当前顶层应用的包名
	 */
	public static String getTopPackageName(Context context) {

		String packageName = "";
		if (hasPermission(context, "android.permission.GET_TASKS")) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			if (list != null) {
				ActivityManager.RunningTaskInfo taskInfo = list.get(0);
				String runningPackageName = taskInfo.topActivity.getPackageName();
				if (Build.VERSION.SDK_INT > 21) {
					runningPackageName = getCurrentPackageName(context);
				}
				// On SDK above 21 this can be null when no process matches, so callers can get
				// null instead of the empty default.
				packageName = runningPackageName;
			}
		}
		return packageName;
	}

	/**
	 * 通过进程状态获取前台应用的进程名
	 */
	private static String getCurrentPackageName(Context context) {
		// Returns the processName of the first process that is IMPORTANCE_FOREGROUND and whose
		// reflected processState equals 2, or null if none matches.
		String currentApp = null;
		Field processState = null;
		try {
			Class cls = ActivityManager.RunningAppProcessInfo.class;
			processState = cls.getDeclaredField("processState");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo foregroundProcess = null;

		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Integer state = null;
				try {
					// If the field lookup failed, processState is null and this throws; the
					// exception is caught, state stays null and the process is skipped.
					state = processState.getInt(process);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (state != null && state == 2) {
					foregroundProcess = process;
					break;
				}
			}
		}

		if (foregroundProcess != null) {
			currentApp = foregroundProcess.processName;
		}
		return currentApp;
	}

	/**
	 * Collects every installed package name and then checks membership; a null package list leaves
	 * the list empty and gives false.
	 */
	public static boolean isAppInstalled(Context context,String packagename) {
		PackageManager pManager = context.getPackageManager();
		boolean isInstalled = false;
		List<PackageInfo> installedPackages = pManager.getInstalledPackages(0);
		List<String> listInstalledNames = new ArrayList<>();
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				String installedPackage = installedPackages.get(i).packageName;
				listInstalledNames.add(installedPackage);
			}
		}
		if (listInstalledNames.contains(packagename)) {
			isInstalled = true;
		}
		return isInstalled;
	}
	public static void callQQ(Context context,String qqNumber) {
		if (TaskManagerUtils.isAppInstalled(context,"com.tencent.mobileqq")) {
			// An empty number returns silently, without the toast shown when the package is
			// missing.
			if (TextUtils.isEmpty(qqNumber)) {
				return;
			}
			Uri QQChatUri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=2");
			Intent QQIntent = new Intent(Intent.ACTION_VIEW,QQChatUri);
			context.startActivity(QQIntent);
		}else {
			ToastUtils.clientToastShort(context, "QQ未安装或版本不被支持");
		}
	}
}
