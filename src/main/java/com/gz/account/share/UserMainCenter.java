/*
 * A singleton that holds a UserFileManager and forwards save, last-login lookup, delete-by-account
 * and cache reads to it. init stores the context and creates the manager, and it must come before
 * the other calls. Until then, save only logs, the two getters return null and deleteUser logs and
 * returns.
 */
package com.gz.account.share;

import static com.gz.account.share.constants.ASLConstant.LOG_TAG;

import android.content.Context;
import android.util.Log;

import com.gz.account.share.bean.UserBean;
import com.gz.account.share.manager.UserFileManager;

public class UserMainCenter {

	/**
	 * Static, so the context from the most recent init call is shared across the class.
	 */
	private static Context mContext;
	
	private UserFileManager mUFManager;
	
	private static UserMainCenter instance;
	 
	private UserMainCenter (){
		
	}
	
	/**
	 * Unlike ASLCenter, the instance is created without any lock.
	 */
	public static UserMainCenter getInstance(){
		if ( instance == null) {
			instance = new UserMainCenter();
		}
		return instance;
	}
	
	public void init(Context context, String shareFilePath){
		mContext = context;
		// On a repeated init the same manager is reused, and only its init is rerun with the new
		// path.
		if (mUFManager == null) {
			mUFManager = UserFileManager.getInstance();
		}
		mUFManager.init(mContext, shareFilePath);
	}
	
	public void save(UserBean user){
		if (mUFManager == null) {
			Log.e(LOG_TAG, "class name:" + UserMainCenter.class.getSimpleName());
		}else {
			mUFManager.saveUserBean(user);
		}
	}
	
	public UserBean getSPuinfo(){
		if (mUFManager == null) {
			return null;
		}
		return mUFManager.getUserForLastLogin();
	}
	
	public void deleteUser(String account){
		// A null account is refused with the same log line as a missing manager.
		if (mUFManager == null || account == null) {
			Log.e(LOG_TAG, "account is null");
			return;
		}
		mUFManager.deleteUser(account);
	}

	public String getUserCache() {
		if (mUFManager == null) {
			return null;
		}
		Log.e(LOG_TAG, "getUserCache");
		return mUFManager.getCache();
	}
	
}
