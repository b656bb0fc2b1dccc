package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AccountDao;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.DaoMaster;
import com.sp.sdk.entity.DaoSession;

import java.util.List;

/**
 * The accounts saved on this device and the anti-addiction records (greenDAO), and a few helpers
 * of the account screens.
 */
public class CommonUtil {

    private static final String DB_NAME = "sp_sdk.db";
    private static DaoSession daoSession;

    public static void initDaoSession(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private static AccountDao accountDao() {
        return daoSession.getAccountDao();
    }

    public static List<Account> getGameAllAccount(int gameId) {
        return accountDao().queryBuilder().where(AccountDao.Properties.GameId.eq(gameId)).list();
    }

    /** The game's accounts not deleted, last logged-in first. */
    public static List<Account> getEffectiveAccount(int gameId) {
        return accountDao().queryBuilder()
                .where(AccountDao.Properties.GameId.eq(gameId), AccountDao.Properties.IsDelete.eq(false))
                .orderDesc(AccountDao.Properties.LoginTime).list();
    }

    public static List<Account> getDeletedAccount(int gameId) {
        return accountDao().queryBuilder()
                .where(AccountDao.Properties.GameId.eq(gameId), AccountDao.Properties.IsDelete.eq(true))
                .orderDesc(AccountDao.Properties.LoginTime).list();
    }

    public static List<Account> getNotDeleteAccounts() {
        return accountDao().queryBuilder().where(AccountDao.Properties.IsDelete.eq(false))
                .orderDesc(AccountDao.Properties.LoginTime).list();
    }

    public static Account getLoginAccount(String userName) {
        return accountDao().queryBuilder().where(AccountDao.Properties.UserName.eq(userName)).unique();
    }

    public static Account getLastLoginAccount() {
        List<Account> accounts = accountDao().queryBuilder().orderDesc(AccountDao.Properties.LoginTime).limit(1).list();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static Account getLastEffectiveAccount() {
        List<Account> accounts = accountDao().queryBuilder().where(AccountDao.Properties.IsDelete.eq(false))
                .orderDesc(AccountDao.Properties.LoginTime).limit(1).list();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** Marks the account deleted (it stays listed among the deleted ones) and returns it. */
    public static Account deleteLoginAccount(String userName) {
        Account account = getLoginAccount(userName);
        if (account != null) {
            account.setIsDelete(true);
            accountDao().update(account);
        }
        return account;
    }

    /** Saves a login of the game: the account becomes the last logged-in one and is no longer deleted. */
    public static void saveLoginAccount(Context context, String userName, String password, int gameId) {
        saveLogin(userName, password, gameId, null);
    }

    /** Saves a login of this app's game, made through the given source ("cslogin", "csregister"). */
    public static void saveLoginAccount(Context context, String userName, String password, String source) {
        saveLogin(userName, password, getGameId(context), source);
    }

    private static void saveLogin(String userName, String password, int gameId, String source) {
        Account account = getLoginAccount(userName);
        if (account == null) {
            account = new Account();
            account.setUserName(userName);
        }
        account.setPassword(password);
        account.setGameId(gameId);
        account.setIsDelete(false);
        account.setLoginTime(System.currentTimeMillis());
        if (source != null) {
            account.setSource(source);
        }
        accountDao().insertOrReplace(account);
    }

    public static void saveLoginAccount(Account account) {
        accountDao().insertOrReplace(account);
    }

    public static void saveLoginAccount(Account account, String source) {
        account.setSource(source);
        accountDao().insertOrReplace(account);
    }

    public static AntiAddiction getAntiAddiction(String userName) {
        return daoSession.getAntiAddictionDao().queryBuilder()
                .where(AntiAddictionDao.Properties.Username.eq(userName)).unique();
    }

    public static void saveAntiAddiction(AntiAddiction antiAddiction) {
        daoSession.getAntiAddictionDao().insertOrReplace(antiAddiction);
    }

    /** GAME_ID of the game config MainSDK loaded. */
    private static int getGameId(Context context) {
        return Integer.parseInt(MainSDK.getGameConfig().get("GAME_ID"));
    }

    public static void installApk(Activity activity, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** Whether a page's callback name is a (dotted) function name, so that calling it runs no other script. */
    public static boolean isFunctionName(String name) {
        return name != null && name.matches("[\\w$.]+");
    }

    /** The host name of a URL. */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** Account: 6 to 20 letters or digits; password: 6 to 20 characters without spaces. Tells the user what is wrong. */
    public static boolean checkFormat(Context context, String userName, String password) {
        if (TextUtils.isEmpty(userName) || !userName.matches("[A-Za-z0-9]{6,20}")) {
            ToastUtils.toastShort(context, "账号需为6-20位字母或数字");
            return false;
        }
        if (TextUtils.isEmpty(password) || !password.matches("\\S{6,20}")) {
            ToastUtils.toastShort(context, "密码需为6-20位字符,不含空格");
            return false;
        }
        return true;
    }
}
