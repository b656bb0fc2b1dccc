/*
 * Holds the log tag and the names of the save path, caches and login files. Each name in ASLConfig
 * is built as "family_" plus a base name plus "-market".
 */
package com.gz.account.share.constants;

public class ASLConstant {

	/**
	 * A mutable static with an empty default; nothing in this class assigns it.
	 */
	public static String FILE_PATH = "";
	
	public static final String LOG_TAG = "account share sdk ==> ";

	public static final String GLOBALTAG = "family_";
	
	public static class ASLConfig {
		
		/**
		 * For example, SAVE_PATH resolves to "family_info_sec-market".
		 */
		public static final String SAVE_PATH = GLOBALTAG + "info_sec" + "-market";
		public static final String CACHE_LOGIN = GLOBALTAG + "userCache" + "-market";
		public static final String CACHE_LOGIN_NUMBER = GLOBALTAG + "numberuserCache" + "-market";
		public static final String FILE_LOGIN = GLOBALTAG + "loginInfo" + "-market";
		public static final String FILE_LOGIN_NUMBER = GLOBALTAG + "numberloginInfo" + "-market";
		/**
		 * The only name here without the "family_" prefix and "-market" suffix.
		 */
		public static final String LOGININFO_KEY = "accountInfor";
		
	}
}
