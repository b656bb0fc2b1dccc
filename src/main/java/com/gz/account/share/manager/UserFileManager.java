package com.gz.account.share.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.gz.account.share.bean.UserBean;
import com.gz.account.share.helper.XmlSecuritySharedPreference;
import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取/保存共享的用户信息.
 */
public class UserFileManager {

    /**
     * 读取/保存用户信息的类单例对象.
     */
    private static UserFileManager mUFManager;
    /**
     * 存储用户信息的list.
     */
    private List<UserBean> fUsersList;

    /**
     * 操作xml文件的工具类.
     */
    protected XmlSecuritySharedPreference mXmlFileHelper;

    private Context mContext;
    /**
     * 类名.
     */
    private final String mClassName = getClass().getSimpleName();

    private static final int DATA_FROM_APP_CACHE = 1;
    private static final int DATA_FROM_SD_CARD = 2;

    private int mReadandSaveType = DATA_FROM_SD_CARD;
    /**
     * 是否需要保存.
     */
    private boolean isNeedSave = false;
    /**
     * 缓存用户xml保存路径
     */
    private String mShareFilePath;

    private UserFileManager() {

    }

    /**
     * 使用双重同步锁的单例模式.
     *
     * @return 返回使用双重同步锁的单例
     */
    public static UserFileManager getInstance() {
        if (null == mUFManager) {
            synchronized (UserFileManager.class) {
                if (null == mUFManager) {
                    mUFManager = new UserFileManager();
                }
            }
        }

        return mUFManager;
    }


    /**
     * 初始化并读取已保存的用户信息.
     *
     * @param context       上下文
     * @param shareFilePath 保存路径
     */
    public void init(@NonNull Context context, String shareFilePath) {
        this.mContext = context;
        isNeedSave = false;
        mShareFilePath = shareFilePath;
        fUsersList = new ArrayList<UserBean>();
        readUserBeanFromExternalFilesDir(context);
        //共享路径不在本应用下时，从本应用files下的旧文件迁移数据
        if (!TextUtils.isEmpty(shareFilePath) && !shareFilePath.contains(context.getPackageName())) {
            String oldFilesPath = context.getExternalFilesDir("family_info_sec-market").getPath();
            readUserBeanFromExternalFilesDir(context, oldFilesPath);
        }

        if (isNeedSave) {
            saveUserBeans();
            isNeedSave = false;
        }
    }

    /**
     * 从共享路径的xml文件中读取用户信息.
     *
     * @param context
     */
    private void readUserBeanFromExternalFilesDir(Context context) {
        LogUtils.i("从" + mShareFilePath + File.separator + "family_loginInfo-market.xml" + "中读取用户信息");

        if (null == mXmlFileHelper) {
            initXmlFileHelper(context);
        }
        String accountInfor = mXmlFileHelper.getString("accountInfor", null);
        fUsersList = analysisAccountInfor(accountInfor);
    }

    /**
     * 读取其他路径下的xml
     *
     * @param context
     * @param oldFilePath
     */
    private void readUserBeanFromExternalFilesDir(Context context, String oldFilePath) {
        LogUtils.i("从" + oldFilePath + File.separator + "family_loginInfo-market.xml" + "中读取用户信息");

        XmlSecuritySharedPreference oldHelper = new XmlSecuritySharedPreference(context, oldFilePath, "family_loginInfo-market", Context.MODE_PRIVATE);
        if(null != oldHelper.getXmlSharedPreferences()) {
            String accountInfor = oldHelper.getString("accountInfor", null);
            if (!TextUtils.isEmpty(accountInfor)&& accountInfor.length() > 0) {
                if (null != fUsersList) {
                    fUsersList.addAll(analysisAccountInfor(accountInfor));
                } else {
                    fUsersList = analysisAccountInfor(accountInfor);
                }

                //从其他路径读到数据之后需要保存到现有路径
                isNeedSave = true;
            }
            //读取完之后删除旧路径下的文件
            File deleOldFile = new File(oldFilePath, "family_loginInfo-market" + ".xml");
            boolean flag = deleOldFile.delete();
            Log.w("account share sdk ==> ", "文件路径：：" + deleOldFile.getAbsolutePath() + "\n是否删除：" + flag);
        }
    }

    /**
     * 初始化读取XML文件操作时使用的辅助类.
     *
     * @param context
     */
    private void initXmlFileHelper(Context context) {
        File loginInfoDir = new File(mShareFilePath);
        if (!loginInfoDir.exists()) {
            boolean sUCACHE = loginInfoDir.mkdirs();
            Log.w("account share sdk ==> ", loginInfoDir + " >> 不存在，需要创建,创建结果：" + sUCACHE);
        }

        this.mXmlFileHelper = new XmlSecuritySharedPreference(context,
                "family_loginInfo-market", Context.MODE_PRIVATE);
    }

    /**
     * 从XML文件中解析用户信息.
     *
     * @param accountInfor 需要解析的内容
     * @return 用户list
     */
    private List<UserBean> analysisAccountInfor(String accountInfor) {
        List<UserBean> userList = new ArrayList<UserBean>();
        if (TextUtils.isEmpty(accountInfor)) {
            Log.w("account share sdk ==> ", "analysisAccountInfor >> accountInfor 为空");
        } else {
            try {
                JSONObject Infor = new JSONObject(accountInfor);
                String accounts = Infor.getString("Accounts");
                Infor.getInt("count");
                JSONArray users = new JSONArray(accounts);
                for (int i = 0; i < users.length(); i++) {
                    String user = users.getString(i);
                    try {
                        JSONObject userData = new JSONObject(user);

                        UserBean userBean = new UserBean();


                        userBean.setUsername(userData.getString("username"));
                        userBean.setPassword(userData.getString("password"));
                        userBean.setType(userData.getString("type"));
                        userBean.setSessionId(userData.getString("sessionId"));
                        userBean.setId(userData.getInt("id"));

                        userList.add(userBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                LogUtils.i("解析出来的用户数量：", String.valueOf(userList.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return userList;
    }


    /**
     * 用户信息保存到共享路径.
     */
    private void saveUserBeans() {
        Log.i("account share sdk ==> ", "saveUserBeans start");
        try {

            String bString = listToJSString();
            JSONObject Infor = new JSONObject();
            Infor.put("Accounts", bString);
            Infor.put("count", fUsersList.size());

            String key = "accountInfor";
            String value = Infor.toString();
            String text = "";
            saveToSharePath(key, value);
            LogUtils.d(text, "count:" + fUsersList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("account share sdk ==> ", "saveUserBeans end");

    }


    /**
     * 将缓存保存到xml文件下
     *
     * @param key
     * @param value
     */
    private void saveToSharePath(String key, String value) {
        try {
            Log.i("account share sdk ==> ", mClassName + " >> saveTOSDCard start");
            LogUtils.i("saveToSharePath start\nkey:" + key);
            if (TextUtils.isEmpty(key)) {
                LogUtils.e("key 不能为空");
                return;
            }
            if (null == mXmlFileHelper && mContext != null) {
                initXmlFileHelper(mContext);
            }
            XmlSecuritySharedPreference.SecurityEditor securityEditor = mXmlFileHelper.edit();
            securityEditor.putString(key, value);
            securityEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将List转换成Json数组字符串.
     *
     * @return Json格式的用户信息
     */
    private String listToJSString() {
        StringBuilder sBuilder = new StringBuilder();
        for (int index = 0; index < fUsersList.size(); index++) {
            UserBean userBean = fUsersList.get(index);
            JSONObject userObject = new JSONObject();
            try {
                userObject.put("username", userBean.getUsername());
                userObject.put("password", userBean.getPassword());
                userObject.put("type", userBean.getType());
                userObject.put("sessionId", userBean.getSessionId());
                userObject.put("id", userBean.getId());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (index < fUsersList.size() - 1) {
                sBuilder.append(userObject.toString() + ",");
            } else {
                sBuilder.append(userObject.toString());
            }

        }
        String bString = "[" + sBuilder.toString() + "]";


        return bString;
    }


    /**
     * 保存用户信息，同名用户会被替换.
     *
     * @param user 待保存的用户信息
     */
    public void saveUserBean(UserBean user) {
        if (null == user) {
            LogUtils.e("user is null");
        } else {
            if (null != fUsersList && fUsersList.size() > 0) {
                boolean isExist = false;
                UserBean sUser = null;
                for (UserBean userBean : fUsersList) {
                    if (userBean.getUsername().equals(user.getUsername())) {
                        isExist = true;
                        sUser = userBean;
                        break;
                    }
                }
                if (isExist) {
                    fUsersList.remove(sUser);
                }
                //每次进来的用户信息都要添加到最前面
                fUsersList.add(0,user);

            } else {
                if (null == fUsersList) {
                    fUsersList = new ArrayList<UserBean>();
                }
                fUsersList.add(user);
            }

            saveUserBeans();

        }

    }

    /**
     * 获取上次登录的用户.
     *
     * @return 保存上次登录时的用户信息
     */
    public UserBean getUserForLastLogin() {
        UserBean bean = null;
        Log.d("account share sdk ==> ", mClassName + " >>> getUserForLastLogin() start");
        if (null != fUsersList && fUsersList.size() > 0) {
            LogUtils.i("用户信息", fUsersList.get(0).getUsername());
            bean = fUsersList.get(0);
        } else {
            Log.w("account share sdk ==> ", "UserFileManager -> getUserForLastLogin() >>> 用户信息为空");
        }
        return bean;
    }

    /**
     * 获取当前用户列表的Json字符串.
     *
     * @return Json格式的用户信息
     */
    public String getCache() {
        Log.d("account share sdk ==> ", mClassName + " >> getCache() start");
        return listToJSString();
    }

    /**
     * 删除用户信息中的某条数据.
     *
     * @param account 需要删除的用户信息
     */
    public void deleteUser(String account) {
        Log.d("account share sdk ==> ", mClassName + " >> deleteUser start\n account:" + account);
        boolean isExist = false;
        UserBean sUser = null;
        for (UserBean userBean : fUsersList) {
            if (userBean.getUsername().equals(account)) {
                isExist = true;
                sUser = userBean;
                break;
            }
        }
        if (isExist) {
            fUsersList.remove(sUser);
        }
        saveUserBeans();

    }
}
