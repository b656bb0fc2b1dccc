/*
 * Keeps an in-memory list of username/password entries and saves it as one JSON string under the
 * key accountInfor in an XmlSecuritySharedPreference store named family_numberloginInfo-market.
 * initUserNumberFileManager must run before the other public calls: it sets the context and share
 * path, makes an empty list and loads the stored string. When the share path does not contain the
 * app's package name, it also merges entries from a second store under the app's external files
 * dir, deletes that file, and saves again if any entries were found. The list is kept newest
 * first, and every save or delete rewrites the whole store from it.
 */
package com.gz.account.share.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gz.account.share.bean.UserNumberBean;
import com.gz.account.share.helper.XmlSecuritySharedPreference;
import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNumberFileManager{

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static UserNumberFileManager intance;

    private static final String CLASS_NAME = "UserNumberFileManager->";

    private Context mContext;

    /**
     * Ordered newest first: saveUserNumberBean inserts at index 0 and getUserForLastLogin reads
     * index 0. It is null until initUserNumberFileManager runs, and saveUserNumberBean and
     * getCache loop over it without a null check.
     */
    private List<UserNumberBean> mUsersNumberBeanList;

    /**
     * Created lazily by initXmlFileHelper, so each method that reads or writes checks for null
     * first.
     */
    private XmlSecuritySharedPreference mXmlPreferences;

    /**账号共享文件目录**/
    private String mShareFilePath;

    /**
     *  是否需要保存文件 ， 一般是externalfileDir 目录下是否有存在旧的账号记录文件
     */
    private boolean isNeedSave;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static UserNumberFileManager getInstance(){
        if(intance == null){
            synchronized (UserNumberFileManager.class){
                if(intance == null){
                    intance = new UserNumberFileManager();
                }
            }
        }
        return intance;
    }

    private UserNumberFileManager(){}


    /**
     * All state is reset here, so calling it a second time drops the in-memory list and reloads
     * from storage.
     */
    public void initUserNumberFileManager(Context context , String shareFilePath) {
        Log.i("account share sdk ==> ", CLASS_NAME + "initUserNumberFileManager() >> start");
        mContext = context;
        mUsersNumberBeanList = new ArrayList<>();
        this.mShareFilePath = shareFilePath;
        isNeedSave = false;
        readUserNumberFromPath();
        Log.i("account share sdk ==> ", CLASS_NAME + "initUserNumberFileManager() >> end");
    }

    /**
     * 初始化账号的共享XML文件
     */
    private void initXmlFileHelper(Context context) {
        //创建共享文件目录
        File loginInfoDir = new File(mShareFilePath);
        // The mkdirs result is only logged; the store is opened whether or not the directory could
        // be made.
        if (!loginInfoDir.exists()) {
            boolean mkDirsResult = loginInfoDir.mkdirs();
            Log.w("account share sdk ==> ", loginInfoDir + " >> 不存在，需要创建,创建结果：" + mkDirsResult);
        }
        mXmlPreferences = new XmlSecuritySharedPreference(context, "family_numberloginInfo-market", Context.MODE_PRIVATE);
    }

    /**
     * 读取用户信息
     */
    private void readUserNumberFromPath() {
        Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberFromPath() >> sdcard 数据");
        if(mXmlPreferences == null){
            initXmlFileHelper(mContext);
        }
        // The main store is read first because that read clears the list. Legacy entries merged
        // after it are then added behind the main ones and are not wiped.
        readUserNumberBeanFromPath();
        //获取系统提供的外存目录
        if(!TextUtils.isEmpty(mShareFilePath) && !mShareFilePath.contains(mContext.getPackageName())){
            // The legacy store under the external files dir is read only when the share path is
            // non-empty and does not contain the package name.
            String path = mContext.getExternalFilesDir("family_info_sec-market").getPath();
            readUserNumberBeanFromExternalFilesDir(mContext , path);
        }
        // Writes the merged list into the main store once, then resets the flag.
        if(isNeedSave){
            saveUserNumberBeans();
            isNeedSave = false;
        }
    }

    /**
     * 读取旧版本存储在系统提供的外存目录的数据
     */
    private void readUserNumberBeanFromExternalFilesDir(Context context , String path) {
        LogUtils.i("从" + mShareFilePath +File.separator + "family_numberloginInfo-market.xml中读取用户信息");
        XmlSecuritySharedPreference perference = new XmlSecuritySharedPreference(context,path, "family_numberloginInfo-market",Context.MODE_PRIVATE);
        // A null here means the legacy store could not be opened. In that case its file is neither
        // read nor deleted.
        if(perference.getXmlSharedPreferences() != null){
            String accountInfor = perference.getString("accountInfor", null);
            if (!TextUtils.isEmpty(accountInfor)){
                if(accountInfor.length() > 0){
                    if(mUsersNumberBeanList != null){
                        // Legacy entries go after those from the main store. No username matching
                        // is done, so a name found in both stores is listed twice.
                        mUsersNumberBeanList.addAll(analysisAccountInfor(accountInfor));
                    }else{
                        mUsersNumberBeanList = analysisAccountInfor(accountInfor);
                    }
                    isNeedSave = true;
                }
            }
            // Deleting after the read means the merge happens only once. The file is deleted even
            // when it held no accountInfor, and the delete result is ignored.
            File file = new File(path,"family_numberloginInfo-market.xml");
            file.delete();
        }

    }

    private void readUserNumberBeanFromPath() {
        Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberBeanFromPath >> start");
        if(mXmlPreferences == null){
            initXmlFileHelper(mContext);
        }
        // A missing key gives null. An empty string is not null, so it takes the else branch,
        // clears the list and adds nothing.
        String accountInfor = mXmlPreferences.getString("accountInfor", null);
        if (accountInfor == null) {
            LogUtils.w("sdcard中family_numberloginInfo-market.xml " , "没有相关的用户信息");
        }else{
            if (mUsersNumberBeanList == null){
                mUsersNumberBeanList = new ArrayList<>();
            }
            if(mUsersNumberBeanList.size() != 0){
                mUsersNumberBeanList.clear();
            }
            mUsersNumberBeanList.addAll(analysisAccountInfor(accountInfor));
            Log.i("account share sdk ==> ", CLASS_NAME + "readUserNumberBeanFromPath >> end");
        }
    }

    /**
     * Parses {"Accounts": "<array text>", "count": n} as written by saveUserNumberBeans. Accounts
     * is a string holding the array text, so it is parsed a second time, and Gson turns each
     * element into a UserNumberBean. On any exception the trace is printed and the entries parsed
     * so far are returned. Null or empty input returns an empty list.
     */
    private List<UserNumberBean> analysisAccountInfor(String accountInfor){
        List<UserNumberBean> beanList =  new ArrayList<UserNumberBean>();
        if (!TextUtils.isEmpty(accountInfor)) {
            try {
                JSONObject Infor = new JSONObject(accountInfor);
                String accounts = Infor.getString("Accounts");
                // The value is unused, but getInt throws if count is missing or not numeric, so
                // such a record yields an empty list.
                Infor.getInt("count");
                JSONArray users = new JSONArray(accounts);
                Gson gson = new Gson();
                // Only the count is logged; the entries contain passwords
                LogUtils.d("读取的数据：",users.length());
                for (int i = 0; i < users.length(); i++) {
                    // getString returns the text form of an object element, which is what Gson
                    // parses.
                    String user = users.getString(i);
                    beanList.add(gson.fromJson(user, UserNumberBean.class));
                }
                LogUtils.i("从sdcard中读取family_numberloginInfo-market.xml用户数据",
                        beanList != null ? String.valueOf(beanList.size()):"null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beanList;
    }
    /**
     * 缓存用户信息，将用户信息存储到xml文件
     */
    public void saveUserNumberBean(UserNumberBean user) {
        // A null user is only logged. Otherwise the first entry with the same username is removed
        // and the new one is put at index 0, then the whole store is rewritten. Example: [a, b, c]
        // and saving b gives [b, a, c].
        if (user != null) {
            UserNumberBean sUser = null;
            for (UserNumberBean userNumber : mUsersNumberBeanList) {
                // Each stored entry needs a non-null username, since equals is called on it.
                if (userNumber.getUsername().equals(user.getUsername())) {
                    sUser = userNumber;
                    break;
                }
            }
            if (sUser != null) {
                mUsersNumberBeanList.remove(sUser);
            }
            mUsersNumberBeanList.add(0,user);
            saveUserNumberBeans();
        } else {
            Log.e("account share sdk ==> ", "class name:" + UserNumberFileManager.class.getSimpleName());
        }
    }

    /**
     * 获取上次登录的用户信息
     */
    public UserNumberBean getUserForLastLogin(){
        UserNumberBean bean;
        // Returns index 0, the most recently saved user, or null when the list is empty or was
        // never set up.
        if(mUsersNumberBeanList != null && mUsersNumberBeanList.size() > 0){
            Log.d("account share sdk ==> ","getUserForLastLogin");
            LogUtils.i("getUserForLastLogin -> 最新一条用户数据",mUsersNumberBeanList.get(0).getUsername());
            bean = mUsersNumberBeanList.get(0);
        }else{
            LogUtils.w("用户数据为空");
            bean = null;
        }
        return bean;
    }

    /**
     * 删除用户信息
     */
    public void deleteUser(String account) {
        Log.d("account share sdk ==> ", CLASS_NAME + "deleteUser() start >> account:"+account);
        UserNumberBean sUser = null;
        // A null or empty list is only logged, with no save. Otherwise only the first matching
        // entry is removed, and the store is rewritten even when nothing matched.
        if(mUsersNumberBeanList != null && mUsersNumberBeanList.size() > 0){
            for (UserNumberBean userNumber : mUsersNumberBeanList) {
                if (userNumber.getUsername().equals(account)) {
                    sUser = userNumber;
                    break;
                }
            }
            if (sUser != null) {
                mUsersNumberBeanList.remove(sUser);
            }
            saveUserNumberBeans();
        }else{
            Log.e("account share sdk ==> ", CLASS_NAME + "deleteUser() error: >> 用户信息为空");
        }
        Log.d("account share sdk ==> ", CLASS_NAME + "deleteUser() end >> delete account:"+account);

    }
    /**
     * 获取所有缓存的用户信息
     */
    public String getCache() {
        Log.d("account share sdk ==> ","getCache");
        return listToJSString();
    }

    //存储所有用户到xml文件
    private void saveUserNumberBeans() {
        LogUtils.i("saveUserNumberBeans() start");
        String bString = listToJSString();
        JSONObject Infor = new JSONObject();
        try {
            // Accounts is stored as array text inside a string, not as a nested JSONArray, which
            // is why analysisAccountInfor parses it twice.
            Infor.put("Accounts", bString);
            Infor.put("count", mUsersNumberBeanList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mXmlPreferences == null){
            initXmlFileHelper(mContext);
        }

        XmlSecuritySharedPreference.SecurityEditor securityEditor = mXmlPreferences.edit();
        // Clearing and committing first removes every key, so after the second commit the store
        // holds only accountInfor.
        securityEditor.clear().commit();
        securityEditor.putString("accountInfor", Infor.toString());
        securityEditor.commit();

        LogUtils.i("save UserNumberBean end");
    }

    /**
     * Builds the array text by hand from each entry's username and password only, with commas
     * between objects and none after the last. An empty list gives "[]".
     */
    private String listToJSString() {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < mUsersNumberBeanList.size(); i++) {
            UserNumberBean userNumber = mUsersNumberBeanList.get(i);
            JSONObject userObject = new JSONObject();
            try {
                userObject.put("username", userNumber.getUsername());
                userObject.put("password", userNumber.getPassword());
            } catch (Exception e) {
            }
            if(i < mUsersNumberBeanList.size() - 1){
                sBuilder.append(userObject.toString() + ",");
            }else{
                sBuilder.append(userObject.toString());
            }
        }
        return "[" + sBuilder.toString() + "]";
    }
}
