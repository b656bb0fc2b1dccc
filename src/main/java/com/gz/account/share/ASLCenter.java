/*
 * A singleton facade that sets up logging and the shared XML store, then forwards save, last-login
 * lookup, cache and delete calls for users and user numbers to UserMainCenter and
 * UserNumberMainCenter. initASSDK must run first. It works out the share file path, gives it to
 * XmlSDK and then to both centers. Before that, the centers have no file manager: saves only log,
 * lookups return null and deletes return early.
 */
package com.gz.account.share;

import static com.gz.account.share.constants.ASLConstant.LOG_TAG;

import android.content.Context;
import android.util.Log;

import com.gz.account.share.bean.UserBean;
import com.gz.account.share.bean.UserNumberBean;
import com.gz.account.share.utils.ASLUtil;
import com.belreza.sdk.utils.LogUtils;
import com.gz.account.share.utils.Utils;
import com.gz.file.xml.XmlSDK;

public class ASLCenter {

	/**
	 * Set in initASSDK and read by initUserAndUserNumber. Calling initUserAndUserNumber on its own
	 * before initASSDK passes null to both centers.
	 */
	private String mShareFilePath;
	
	/** ASManager */
	private static ASLCenter instance;
	
	/**
	 * The instance is created under the class lock on first use. Every later call returns that
	 * same object.
	 */
	public static ASLCenter getInstance(){
		if (instance == null) {
			synchronized (ASLCenter.class) {
				if (instance == null) {
					instance = new ASLCenter();
				}
			}
		}
		return instance;
	}
	
	private ASLCenter() {
		
	}
	
	/**
	 * 初始化原生用户信息
	 * 
	 * @param context
	 * @param isDebug true 开启日志,调试模式 ; false 关闭日志 正式版本
	 */
	public void initASSDK(Context context, boolean isDebug){
		// 初始化本地 securitySp
		Log.d(LOG_TAG, "init lib securitySp start");
		// Utils is given the context and its logging settings before the first LogUtils call
		// below.
		Utils.init(context);
		Utils.initLog(isDebug, LOG_TAG);
		
		LogUtils.i("包名：" + context.getPackageName());
		
		// 初始化 Xml
		mShareFilePath = ASLUtil.getShareFilePath(context);
		LogUtils.i("xml 文件的缓存目录：", mShareFilePath);
		
		Log.i(LOG_TAG, "init lib XmlSDK start");
		// The path handed to XmlSDK here is the same one passed to both centers next.
		XmlSDK.getInstance().initSDK(mShareFilePath);
		Log.i(LOG_TAG, "init lib XmlSDK end");
		
		initUserAndUserNumber(context);
		
		Log.d(LOG_TAG, "init lib securitySp end");
	}
	
	/**
	 * 初始化 UserMainCenter && UserNumberMainCenter
	 * @param context
	 */
	public void initUserAndUserNumber(Context context){
		// 初始化
		Log.d(LOG_TAG, "init UserMainCenter start");
		// The user center is initialised before the user-number center, and both receive the same
		// path.
		UserMainCenter.getInstance().init(context, mShareFilePath);
		Log.d(LOG_TAG, "init UserMainCenter end >> init UserNumberMainCenter start");
		UserNumberMainCenter.getInstance().init(context, mShareFilePath);
		Log.d(LOG_TAG, "init UserNumberMainCenter end");
	}
	
	/**
	 * 保存一个 UserBean 对象
	 * @param userBean
	 */
	@SuppressWarnings("static-access")
	public void saveUserBean(UserBean userBean){
		// If the center has no file manager yet, this only logs an error.
		UserMainCenter.getInstance().save(userBean);
	}
	
	/**
	 * 获取 UserFileManager 缓存
	 */
	@SuppressWarnings("static-access")
	public String getUserBeanCache(){
		return UserMainCenter.getInstance().getUserCache();
	}
	
	/**
	 * 获取最后一次存到本地的 UserBean
	 */
	@SuppressWarnings("static-access")
	public UserBean getLastUserBean(){
		// Returns null until initUserAndUserNumber has run.
		return UserMainCenter.getInstance().getSPuinfo();
	}
	
	/**
	 * 删除该账号对应的 UserBean
	 * @param account 用户名称
	 */
	@SuppressWarnings("static-access")
	public void deleteUserBeanByAccount(String account){
		UserMainCenter.getInstance().deleteUser(account);
	}
	
	/**
	 * 保存一个 UserNumberBean 对象
	 * @param userNumberBean
	 */
	@SuppressWarnings("static-access")
	public void saveUserNumberBean(UserNumberBean userNumberBean){
		UserNumberMainCenter.getInstance().save(userNumberBean);
	}
	
	/**
	 * 获取 UserNumberFileManager 缓存
	 */
	@SuppressWarnings("static-access")
	public String getUserNumberBeanCache(){
		return UserNumberMainCenter.getInstance().getUserCache();
	}
	
	/**
	 * 获取最后一次存到本地的 UserNumberBean
	 */
	@SuppressWarnings("static-access")
	public UserNumberBean getLastUserNumberBean(){
		return UserNumberMainCenter.getInstance().getSPuinfo();
	}
	
	/**
	 * 删除该账号对应的 UserNumberBean
	 * @param account 账号
	 */
	@SuppressWarnings("static-access")
	public void deleteUserNumberBeanByAccount(String account){
		UserNumberMainCenter.getInstance().deleteUser(account);
	}
	
}
