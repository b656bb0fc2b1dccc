/*
 * Creates and hands out XmlSharedPreferences objects backed by .xml files, either in a directory
 * set through initSDK or in a directory the caller names. The singleton holds the default
 * directory. A static map caches one preferences object per name for that directory. The
 * other-directory path builds a new, uncached object each time, and only when the file already
 * exists. initSDK must run before getXmlSharedPreferences, otherwise resolving the file throws.
 */
package com.gz.file.xml;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * xml 工具类
 */
public class XmlSDK {

    public static final String LOG_TAG = "xml sdk >> ";

    /**
     * Default directory for preference files; empty or null until initSDK is called, which makes
     * getXmlSharedPrefsFile throw.
     */
    private String mDirPath;

    /**
     * Cache keyed by bare name, shared by all callers, guarded by the class lock and created
     * lazily on first lookup.
     */
    private static Map<String, XmlSharedPreferences> sSharedPrefs;

    private static XmlSDK instance;

    private XmlSDK() {

    }

    public static XmlSDK getInstance() {
        if (instance == null) {
            synchronized (XmlSDK.class) {
                if (instance == null) {
                    instance = new XmlSDK();
                }
            }
        }
        return instance;
    }

    public void initSDK(@NonNull String path) {
        this.mDirPath = path;
    }


    /**
     * The mode only counts on the first call for a name; later calls get the same cached object
     * whatever mode they pass, and a later initSDK with another path does not move names already
     * cached.
     */
    public XmlSharedPreferences getXmlSharedPreferences(@NonNull String name, int mode) {
        XmlSharedPreferences pref = null;
        synchronized (XmlSDK.class) {
            if (sSharedPrefs == null) {
                // android.util.ArrayMap exists from API 19, so older devices fall back to HashMap.
                if (Build.VERSION.SDK_INT >= 19) {
                    sSharedPrefs = new ArrayMap<String, XmlSharedPreferences>();
                } else {
                    sSharedPrefs = new HashMap<String, XmlSharedPreferences>();
                }
            }
            pref = sSharedPrefs.get(name);
            if (pref == null) {
                File prefsFile = getXmlSharedPrefsFile(name);
                pref = new XmlSharedPreferences(prefsFile, mode);
                sSharedPrefs.put(name, pref);
            }
        }
        return pref;
    }

    // 从指定目录读取已存在的 xml，文件不存在时返回 null，且不缓存
    public XmlSharedPreferences getXmlSharedPreferencesFromOhterPath(@NonNull String newPath, @NonNull String name, int mode) {
        XmlSharedPreferences pref = null;
        synchronized (XmlSDK.class) {
            File prefsFile = getXmlSharedPrefsFileFromOtherPath(newPath, name);
            if (prefsFile.exists()) {

                Log.w(LOG_TAG, prefsFile.getAbsolutePath() + " 是存在");

                pref = new XmlSharedPreferences(prefsFile, mode);
            } else {

                Log.w(LOG_TAG, prefsFile.getAbsolutePath() + " 是不存在");

            }
        }
        return pref;
    }

    /**
     * Example: after initSDK("/data/prefs"), name "user" resolves to /data/prefs/user.xml, while a
     * name such as "a/b" makes makeFilename throw IllegalArgumentException.
     */
    public File getXmlSharedPrefsFile(String name) {
        if (TextUtils.isEmpty(mDirPath)) {
            throw new NullPointerException("请初始化 XML sdk,并设置 xml 的缓存路径");
        } else {

            Log.i(LOG_TAG, "mDirPath:" + mDirPath);

        }

        return makeFilename(
                mDirPath, name + ".xml");
    }


    public File getXmlSharedPrefsFileFromOtherPath(String newPath, String name) {
        if (TextUtils.isEmpty(newPath)) {
            throw new NullPointerException("请初始化 XML sdk,并设置 xml 的缓存路径");
        } else {

            Log.i(LOG_TAG, "mDirPath:" + mDirPath);

        }

        return makeFileFromNewPathAndName(
                newPath, name + ".xml");
    }

    /**
     * Rejecting the platform separator keeps the file directly inside base.
     */
    private File makeFilename(String base, String name) {
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException(
                    "File " + name + " contains a path separator");
        }

        return new File(base, name);
    }

    private File makeFileFromNewPathAndName(String newPath, String name) {
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException(
                    "File " + name + " contains a path separator");
        }

        return new File(newPath, name);
    }
}
