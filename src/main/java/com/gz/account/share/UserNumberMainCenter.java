/*
 * A singleton that holds a UserNumberFileManager and forwards save, last-login lookup,
 * delete-by-account and cache reads to it. init must run first to create the manager and pass it
 * the context and share path. Each method checks for the manager and logs which step was skipped.
 * Until init has run, the getters return null and save and deleteUser do nothing else.
 */
package com.gz.account.share;

import static com.gz.account.share.constants.ASLConstant.LOG_TAG;

import android.content.Context;
import android.util.Log;

import com.gz.account.share.bean.UserNumberBean;
import com.gz.account.share.manager.UserNumberFileManager;
import com.belreza.sdk.utils.LogUtils;

public class UserNumberMainCenter {
	
	/**
	 * Prefix for every error log line in this class.
	 */
	private static final String CLASS_NAME = "UserNumberMainCenter ->";

	/**
	 * Static, so it holds the context from the latest init call.
	 */
	private static Context mContext;
	
	private UserNumberFileManager mAccount;
	
	private static UserNumberMainCenter instance;

	public static UserNumberMainCenter getInstance() {
		if ( instance == null) {
			instance = new UserNumberMainCenter();
		}
		return instance;
	}
	
	public void init(Context context, String shareFilePath) {
		mContext = context;
		if (mAccount == null) {
			// The manager is fetched once and reused. Its initUserNumberFileManager is rerun on
			// each init with the current path.
			mAccount = UserNumberFileManager.getInstance();
		}
		mAccount.initUserNumberFileManager(mContext, shareFilePath);
	}
	
	public void save(UserNumberBean user) {
		if (mAccount == null) {
			Log.e(LOG_TAG, CLASS_NAME + " save() >> UserNumberFileManager 没有初始化");
		}else {
			mAccount.saveUserNumberBean(user);
		}
	}

	public UserNumberBean getSPuinfo() {
		// Stays null when the manager is missing, so callers get null rather than an exception.
		UserNumberBean userNumberBean = null;
		if (mAccount == null) {
			Log.e(LOG_TAG, CLASS_NAME + " getSPuinfo() >> UserNumberFileManager 没有初始化");
		}else {
			Log.e(LOG_TAG, CLASS_NAME + " getSPuinfo() >> start");
			userNumberBean = mAccount.getUserForLastLogin();
		}
		return userNumberBean;
	}
	
	public void deleteUser(String account) {
		if (mAccount == null || account == null) {
			// When both checks fail, the missing-manager message wins, because the manager is
			// tested first.
			Log.e(LOG_TAG, CLASS_NAME + " deleteUser() >> "
					+ (mAccount == null ? "UserNumberFileManager 没有初始化":"account is null"));
			return;
		} else {
			LogUtils.i(" deleteUser() >> start", "account:" + account);
			mAccount.deleteUser(account);
		}

		// Reached only after a delete was actually attempted, since both failure cases return
		// early.
		LogUtils.i(" deleteUser() >> end");
	}

	/**
	 * Returns null while uninitialised; otherwise it returns whatever the manager's cache holds.
	 */
	public String getUserCache() {
		String userCache = null;
		if (mAccount == null) {
			Log.e(LOG_TAG, CLASS_NAME + " getUserCache() >> UserNumberFileManager 没有初始化");
		}else {
			Log.e(LOG_TAG, CLASS_NAME + " getUserCache() >> start");
			userCache = mAccount.getCache();
		}
		return userCache;
	}
	
}
