/*
 * Static helpers that probe device and app state: connectivity, the radio generation of the data
 * SIM, SIM presence, the carrier code, the mobile-data switch, the app signature digest, the
 * process name, WebView settings and resource lookup. Most methods reach hidden platform methods
 * by reflection and catch every Throwable, so callers get a fallback value instead of an
 * exception. getNetWorkClass chains getDefaultDataPhoneId, getSubscriptionId, getNetworkTypeReflex
 * and getNetworkClass, then tries system properties, then the plain TelephonyManager type.
 * getSimOperator chains getOperator and getOperatorCode. The only shared state is the two constant
 * byte arrays.
 */
package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.SdkType;
import cn.jiguang.internal.JConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stateless utility class; every member is static and the slot, subscription and network-type
 * helpers feed one another as described per method.
 */
public class AndroidUtils {

    /**
     * Encoded class name; applyReflectedSetting turns it into a name with ByteDecoder.decode and
     * loads it with Class.forName.
     */
    private static final byte[] classNameBytes = new byte[]{
            105, 120, 117, 66, 79, 112, 108, 56, 102, 85, 66, 114, 97, 98, 63, 103, 69, 123, 91, 115, 101, 68, 73,
            119, 111, 101};
    /**
     * Encoded method name, decoded the same way and looked up with one boolean parameter.
     */
    private static final byte[] methodNameBytes = new byte[]{
            83, 124, 124, 87, 125, 92, 79, 110, 78, 127, 125, 85, 97, 122, 107, 115, 98, 67};

    /**
     * Returns false for any context, so callers that check it never see a disabled state.
     */
    public static boolean isDisabled(Context context) {
        return false;
    }

    /**
     * 判断网络是否已经连通
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The permission check only logs; the query still runs, and if it throws, the catch
            // below turns the failure into false.
            if (!AndroidUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                Logger.fatal("AndroidUtils", "Please add permission android.Manifest.permission" +
                        ".ACCESS_NETWORK_STATE in AndroidManifest.xml");
            }

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The legacy NetworkInfo result and the capability check are ORed, so the method is
            // true when either one reports a usable network, for example when getActiveNetworkInfo
            // is null but the active network has NET_CAPABILITY_INTERNET.
            boolean connected = info != null && info.isConnected();
            boolean hasCapability = hasInternetCapability(context);
            return connected || hasCapability;
        } catch (Throwable throwable) {

        }

        return false;
    }

    /**
     * 获取网络制式
     */
    public static int getNetWorkClass(Context context) {
        //判断是否有读取手机权限
        boolean isHasPermiss;
        // The permission that gates the reflective subscription path is READ_PHONE_NUMBERS on API
        // 30 and above and READ_PHONE_STATE below; its result is passed along to the slot lookup.
        if (Build.VERSION.SDK_INT >= 30) {
            isHasPermiss = hasPermission(context, "android.permission.READ_PHONE_NUMBERS");
        } else {
            isHasPermiss = hasPermission(context, "android.permission.READ_PHONE_STATE");
        }
        // Despite the variable name, this is a SIM slot index, not a subscription id, and it is -1
        // when no slot is found.
        int defaultSubId = getDefaultDataPhoneId(context, isHasPermiss);
        int networktype;
        try {
            // Step one maps the slot to a subscription id and reads that subscription's raw type
            // by reflection. A failed lookup yields -1, which getNetworkClass maps to unknown, so
            // the next step runs.
            if (isHasPermiss) {
                networktype = getNetworkClass(getNetworkTypeReflex(context,
                        getSubscriptionId(context, defaultSubId)));
            } else {
                networktype = NETWORK_CLASS_UNKNOWN;
            }

            // Step two runs only when a slot is known; it parses the gsm.network.type properties
            // for that slot.
            if (networktype == NETWORK_CLASS_UNKNOWN && defaultSubId >= 0) {
                networktype = getNetworkClassFromProp(context, defaultSubId);
            }

            // Step three is the last resort: the default TelephonyManager network type, which
            // needs no slot or subscription.
            if (networktype == NETWORK_CLASS_UNKNOWN) {
                networktype = getNetworkClass(getTelephonyNetworkType(context));
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable("AndroidUtils", "[getNetworkType] error . " + e.getMessage(), e);
            // Any throwable from the steps above resets the result to unknown (0) rather than
            // keeping a partial value.
            networktype = NETWORK_CLASS_UNKNOWN;
        }
        return networktype;
    }

    /**
     * 获取应用签名的 MD5（小写十六进制）
     */
    public static String getAppSignature(Context context) {
        // The empty string is returned on any failure, including a null PackageInfo from
        // getPackageInfo, which makes the signatures access below throw.
        String str = "";
        try {
            PackageInfo pi = getPackageInfo(context, context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; any further signers are ignored.
            Signature ss = pi.signatures[0];
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] digest = algorithm.digest(ss.toByteArray());
            str = bytesToHex(digest);
            // bytesToHex yields colon-separated uppercase pairs, so stripping colons and
            // lowercasing gives plain hex; for example bytes {0x0A, (byte) 0xFF} become "0A:FF"
            // and then "0aff", and a 16-byte MD5 gives 32 characters.
            str = str.replace(":", "").toLowerCase();
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "get App Sign error :" + e);
        }
        return str;
    }

    /**
     * 将byte[]转为十六进制字符串
     *
     * @param bytes 待转换的字节
     * @return 以冒号分隔的大写十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder(bytes.length * 2);
        // 逐字节转换成两位十六进制
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so (byte) 0xFF gives "ffffffff" and
            // only the last two characters are kept, while 0x0A gives "a" and is padded to "0a".
            String temp = Integer.toHexString(bytes[i]);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2, temp.length());
            }
            md5str.append(temp.toUpperCase());
            // A colon goes only between pairs, never after the last; an empty array yields "".
            if (i < bytes.length - 1) {
                md5str.append(':');
            }
        }
        return md5str.toString();
    }

    /**
     * 获取运营商名称
     */
    public static String getOperator(Context context, String operatorFromLocation) {
        // The value collected here is the numeric MCC+MNC code string, not a display name.
        String operator = "";
        //按数据卡所在卡槽取 mcc mnc 码
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Passing false skips the SubscriptionInfo lookup, so only the hidden
            // getDefaultDataPhoneId call can supply the slot.
            Integer defaultSlotId = getDefaultDataPhoneId(context, false);
            if (tm != null && defaultSlotId != -1) {

                // Hidden per-slot method found with getDeclaredMethod; if it is absent or throws,
                // the error is logged and the public lookup below takes over.
                Class telcls = Class.forName("android.telephony.TelephonyManager");
                Method method = telcls.getDeclaredMethod("getNetworkOperatorForPhone", int.class);
                method.setAccessible(true);
                operator = (String) method.invoke(tm, defaultSlotId);
                Logger.notice("AndroidUtils", "getNetworkOperatorForPhone :" + operator);
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getOperator error:" + e);
        }
        // The second attempt uses the public getNetworkOperator for the default network, and runs
        // only when the per-slot read gave null or "".
        if (TextUtils.isEmpty(operator)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    operator = tm.getNetworkOperator();
                    Logger.notice("AndroidUtils", "getNetworkOperator :" + operator);
                }
            } catch (Throwable e) {
            }
        }

        // The caller's fallback is returned only when both lookups came back empty; it may itself
        // be null, as getSimOperator passes.
        if (!TextUtils.isEmpty(operator)) {
            return operator;
        }
        return operatorFromLocation;
    }

    /**
     * Maps an MCC+MNC prefix to a two-letter code; prefixes not listed are returned unchanged. For
     * example "46001…" becomes "CU", "31026" stays "31026", and null or "" becomes null.
     */
    private static String getOperatorCode(String operator) {
        if (!TextUtils.isEmpty(operator)) {
            //中国移动系统相关标识码,支持CMCC系列
            if (operator.startsWith("46000") || //中国移动
                    operator.startsWith("46002") || //中国移动
                    operator.startsWith("46007") || //中国移动
                    operator.startsWith("46008") || //中国移动
                    operator.startsWith("46004") || //中国移动
                    operator.startsWith("46013")) {
                operator = "CM";
            }
            //中国联通系统相关标识码,支持UNICOM
            else if (operator.startsWith("46001") || //中国联通
                    operator.startsWith("46006") || //中国联通
                    operator.startsWith("46009") || //中国联通
                    operator.startsWith("46010")) {
                operator = "CU";
            }
            //中国电信系统相关标识码,支持CTELECOM
            else if (operator.startsWith("46003") || //中国电信
                    operator.startsWith("46005") || //中国电信
                    operator.startsWith("46011") || //中国电信
                    operator.startsWith("46012")) {
                operator = "CT";
            }
        } else {
            operator = null;
        }
        return operator;
    }

    /**
     * 获取运营商
     */
    public static String getSimOperator(Context context) {
        String simOperator = null;
        try {
            // With a null fallback, the result is null when neither operator lookup produced a
            // code.
            String opt = getOperator(context, null);
            simOperator = getOperatorCode(opt);
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getNetOperatorReflex error:" + e);
        }

        return simOperator;
    }

    /**
     * 检测目前是否有SIM卡
     */
    public static boolean hasSimCard(Context context) {
        try {
            // Reads the SIM state properties for two slots; the second is joined with a comma only
            // when it is non-empty.
            String sim1 = AndroidUtils.getSystemProperty(context, "gsm.sim.state");
            String sim2 = AndroidUtils.getSystemProperty(context, "gsm.sim.state.2");
            String sim;
            if (!TextUtils.isEmpty(sim2))
                sim = sim1 + "," + sim2;
            else
                sim = sim1;
            Logger.debug("AndroidUtils", "[hasSimCard] sim states. " + sim);

            // Any listed state other than ABSENT or NOT_READY counts as a card. For example
            // "ABSENT,READY" returns true and "ABSENT,ABSENT" falls through to the per-slot check.
            String[] simArr = TextUtils.isEmpty(sim) ? null : sim.split(",");
            if (simArr != null) {
                for (String state : simArr) {
                    if (!"ABSENT".equalsIgnoreCase(state) && !"NOT_READY".equalsIgnoreCase(state)) {
                        return true;
                    }
                }
            }

            // Per-slot states come from reflection. getSimState reports ABSENT on failure, so a
            // failed lookup never counts as a card present.
            int simState_S1 = getSimState(context, 0);
            int simState_S2 = getSimState(context, 1);
            // A card is reported if either slot is anything but ABSENT, so states such as UNKNOWN
            // or PIN_REQUIRED also return true.
            if (simState_S1 != TelephonyManager.SIM_STATE_ABSENT || simState_S2 != TelephonyManager.SIM_STATE_ABSENT) {
                return true;
            } else {
                // Last fallback is the default SIM state; a null manager throws into the catch,
                // which returns false.
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int defSimState = manager.getSimState();
                Logger.debug("AndroidUtils", "[hasSimCard] sim states. " + defSimState);
                if (defSimState != TelephonyManager.SIM_STATE_ABSENT) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "hasSimCard error:" + e.getMessage());
        }
        return false;
    }

    /**
     * 获取指定卡槽的SIM卡状态，出错时按无卡处理
     */
    private static int getSimState(Context context, int slotId) {
        int simState = TelephonyManager.SIM_STATE_ABSENT;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class telcls = TelephonyManager.class;
            // Uses the hidden getSimState(int) overload, found with getDeclaredMethod and made
            // accessible before the call.
            Method method = telcls.getDeclaredMethod("getSimState", int.class);
            method.setAccessible(true);

            simState = (Integer) method.invoke(telephonyManager, slotId);
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", e.getMessage());
            simState = TelephonyManager.SIM_STATE_ABSENT;
        }

        return simState;
    }

    /**
     * getActiveNetwork exists only from API 23, so on older devices active stays null and the
     * result is false. Once that check passes, the LOLLIPOP check always holds too. Any exception
     * also gives false.
     */
    public static boolean hasInternetCapability(Context context) {
        boolean hasCapability = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network active = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                active = cm.getActiveNetwork();
            }

            if (active != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(active);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        hasCapability = true;
                    }
                }
            }
        } catch (Throwable e) {
        }

        return hasCapability;
    }

    /**
     * 默认0，表示网络制式未知
     */
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    /**
     * 2G网络（1xRTT、CDMA、EDGE、GPRS）
     */
    private static final int NETWORK_CLASS_2G = 2;
    /**
     * 3G网络（EVDO-0、EVDO-A、EVDO-B、EHRPD、HSDPA、HSPA、HSUPA、HSPA+、UMTS）
     */
    private static final int NETWORK_CLASS_3G = 3;
    /**
     * 4G网络（LTE）
     */
    private static final int NETWORK_CLASS_4G = 4;
    /**
     * 5G网络（NR）
     */
    private static final int NETWORK_CLASS_5G = 5;

    /**
     * Converts a slot index to a subscription id through the static hidden
     * SubscriptionManager.getSubId(int), invoked with a null receiver; only the first id in the
     * returned array is used.
     */
    public static int getSubscriptionId(Context context, int primarySubId) {
        int subId = -1;
        try {
            if (primarySubId >= 0) {
                Class clsSubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
                Method method = clsSubscriptionManager.getDeclaredMethod("getSubId", int.class);
                method.setAccessible(true);
                int[] arraySubId = (int[]) method.invoke(null, primarySubId);
                Logger.notice("AndroidUtils", "subids = " + Arrays.toString(arraySubId));
                if (arraySubId.length > 0) {
                    subId = arraySubId[0];
                }
                Logger.notice("AndroidUtils", "getsubid mtd1  subid = " + subId);
            }
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", "getSubId error:" + e);
        }
        // -1 remains after a negative slot, an empty array or any reflection failure, and in each
        // case the default data subscription id is used instead.
        if (subId == -1) {
            subId = getDefaultSubscriptionId(context);
        }
        return subId;
    }

    /**
     * Makes two reflective attempts. The second is always invoked for logging, but it replaces the
     * result only when the first one left -1, so the result is -1 only if both fail.
     */
    private static int getDefaultSubscriptionId(Context context) {
        int subID = -1;
        try {
            Class clsSubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            Method method = clsSubscriptionManager.getDeclaredMethod("getDefaultDataSubscriptionId");
            method.setAccessible(true);
            // getDefaultDataSubscriptionId is static, so it is invoked with a null receiver.
            subID = (int) (Integer) method.invoke(null);
            Logger.notice("AndroidUtils", "getsubid mtd2 subid = " + subID);
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", "getSubId error:" + e);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager
                        .from(context
                                .getApplicationContext());
                Method method = subscriptionManager.getClass().getMethod("getDefaultDataSubId");
                Logger.notice("AndroidUtils", "subid = " + method.invoke(subscriptionManager));
                if (subID == -1)
                    subID = (Integer) method.invoke(subscriptionManager);
            }
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", "getSubId error:" + e);
        }
        return subID;
    }

    /**
     * 通过系统属性 gsm.network.type 取指定卡槽的网络制式
     */
    private static int getNetworkClassFromProp(Context context, int defaultSubId) {
        // Returns 0 (unknown) when the slot is negative, the properties are empty, the slot is
        // past the parsed entries, or anything throws.
        int result = 0;
        String defaultSubNetType = null;
        if (defaultSubId >= 0) {
            try {
                //获取双卡网络类型
                String network_type = getSystemProperty(context, "gsm.network.type");
                String network_2_type = getSystemProperty(context, "gsm.network.type.2");
                if (!TextUtils.isEmpty(network_2_type))
                    network_type = network_type + "," + network_2_type;

                Logger.debug("AndroidUtils", "[getNetworkClassFromProp] gsm network type. " +
                        network_type + " slot id = " + defaultSubId);

                //按卡槽取对应的网络类型名并解析
                String[] netTypeArr = null;
                if (!TextUtils.isEmpty(network_type)) {
                    netTypeArr = network_type.split(",");
                }
                // The slot index selects the comma-separated entry; for example "LTE" and "NR"
                // join to "LTE,NR", slot 1 picks "NR" and yields 5G, while slot 2 leaves null and
                // yields unknown.
                defaultSubNetType = netTypeArr != null && netTypeArr.length > defaultSubId ? netTypeArr[defaultSubId] : defaultSubNetType;

                result = getNetworkClassByName(defaultSubNetType);
            } catch (Throwable e) {
                Logger.errorWithThrowable("AndroidUtils", "[getNetworkClassFromProp] error . " + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Classifies by lowercase substring tests in a fixed order: "lte" and "iwlan" are tested
     * before "nr", so "LTE_CA" gives 4G and "NR" gives 5G, and a name containing "unknown" stays
     * 0.
     */
    private static int getNetworkClassByName(String networkTypeName) {
        int networkClass = NETWORK_CLASS_UNKNOWN;
        Logger.notice("AndroidUtils", "getNetworkClass networkTypeName:" + networkTypeName);
        if (TextUtils.isEmpty(networkTypeName)) {
            return networkClass;
        }
        String str = networkTypeName.toLowerCase();
        if (str.contains("lte") || str.contains("iwlan")) {
            networkClass = NETWORK_CLASS_4G;
        } else if (str.contains("nr")) {
            networkClass = NETWORK_CLASS_5G;
        } else if (str.contains("unknown")) {
            //空实现，默认是0
        } else if (str.contains("gprs") || str.contains("edge") || str.contains("cdma") || str
                .contains("1xrtt") || str.contains("iden")) {
            networkClass = NETWORK_CLASS_2G;
        } else if (str.contains("umts") || str.contains("evdo") || str.contains("hsdpa") || str
                .contains("hsupa") || str.contains("hspa") || str.contains("ehrpd") || str
                .contains("scdma")) {
            networkClass = NETWORK_CLASS_3G;
        }
        return networkClass;
    }

    /**
     * 获取默认数据卡所在的卡槽
     */
    public static Integer getDefaultDataPhoneId(Context context, boolean permissionAllow) {
        // Returns a slot index, or -1 when nothing is found, when an error occurs, or below API
        // 22, where no lookup is attempted.
        Integer defaultSubId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context
                        .getApplicationContext());
                // The SubscriptionInfo lookup runs only when the caller reports the phone
                // permission; a null info or an exception leaves -1.
                if (permissionAllow) {
                    try {
                        Class subscriptionManagerclass = subscriptionManager.getClass();
                        Method methodGetSubinfo = subscriptionManagerclass
                                .getMethod("getDefaultDataSubscriptionInfo");
                        SubscriptionInfo object = (SubscriptionInfo) methodGetSubinfo
                                .invoke(subscriptionManager);
                        defaultSubId = object != null ? object.getSimSlotIndex() : -1;
                    } catch (Throwable e) {
                        Logger.critical("AndroidUtils", "getDefaultDataSubscriptionInfo error . :" + e);
                    }
                }

                // Falls back to the hidden getDefaultDataPhoneId. getMethod throws rather than
                // returning null when the method is missing, so that case reaches the outer catch;
                // the method is invoked a second time just for the log line.
                if (defaultSubId < 0) {
                    Method method = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    if (method != null) {
                        defaultSubId = (Integer) method.invoke(subscriptionManager);
                        Logger.verbose("AndroidUtils", "slot id is :" + ((Integer) method.invoke(subscriptionManager)).intValue());
                    }
                }
            }
        } catch (Throwable e1) {
            Logger.critical("AndroidUtils", "getDefaultDataPhoneId error e2:" + e1);
        }
        Logger.notice("AndroidUtils", "getDefaultDataPhoneId is :" + defaultSubId);
        return defaultSubId;
    }

    /**
     * 判断是否为华为设备
     */
    public static boolean isHuaweiDevice() {
        // Case-insensitive comparison of Build.BRAND against a fixed brand string.
        return "huawei".equalsIgnoreCase(Build.BRAND);
    }

    private static int getNetworkClass(int networkType) {
        // Starts at 2G, so the listed 2G codes only need to break. Worked cases: 13 and 19 give
        // 4G, 20 gives 5G, 16 gives 2G, 17 gives 3G, 18 gives 4G, and -1 or 0 gives unknown.
        int networkClass = NETWORK_CLASS_2G;
        Logger.notice("AndroidUtils", "getNetworkClass networkType:" + networkType);
        switch (networkType) {
            //GPRS、EDGE、CDMA、1xRTT、IDEN
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                networkClass = NETWORK_CLASS_3G;
                break;
            //LTE、LTE_CA
            case 13:
            case 19:
                networkClass = NETWORK_CLASS_4G;
                break;
            //NR
            case 20:
                networkClass = NETWORK_CLASS_5G;
                break;
            // The default branch covers 16, 17 and 18 explicitly; every other unlisted value,
            // including the -1 error marker, ends as unknown.
            default:
                //GSM 按2G处理
                if (networkType == 16) {
                    break;
                }
                //TD_SCDMA 为3G，IWLAN 为4G
                networkClass = networkType == 17 ? NETWORK_CLASS_3G
                        : networkType == 18 ? NETWORK_CLASS_4G : NETWORK_CLASS_UNKNOWN;
                break;
        }
        return networkClass;
    }

    /**
     * 按 subId 反射获取网络类型
     */
    private static int getNetworkTypeReflex(Context context, int subid) {
        // Returns -1 when no subscription id is available or reflection fails; getNetworkClass
        // maps -1 to unknown.
        int netType = -1;
        if (subid != -1) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);

                Class telcls = Class.forName("android.telephony.TelephonyManager");
                Method method = telcls.getDeclaredMethod("getNetworkType", int.class);
                method.setAccessible(true);
                netType = (int) (Integer) method.invoke(telephonyManager, subid);
            } catch (Throwable e) {
                Logger.error("AndroidUtils", "getNetOperatorReflex error:" + e);
            }
        }
        return netType;
    }

    /**
     * 获取默认卡的网络类型，出错时返回-1
     */
    private static int getTelephonyNetworkType(Context context) {
        // Returns -1 on failure, which classifies as unknown; a null service throws into the
        // catch.
        int networkType = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            networkType = telephonyManager.getNetworkType();
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "get getNetworkType error :" + e);
        }

        return networkType;
    }

    /**
     * 判断是否是移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // Only the active network's legacy type is checked, so with both Wi-Fi and mobile up,
            // only the active one reports true.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "isMobileNetwork error:" + e);
        }
        return false;
    }

    /**
     * 判断仅仅wifi 联网
     */
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // Mirrors isMobileNetwork but tests TYPE_WIFI; a null active network gives false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "isWifiNetwork error:" + e);
        }
        return false;
    }

    /**
     * 按宽高计算图片的采样率
     */
    private static int calculateInSampleSize(int width, int height) {
        // Integer division on the longer side. For example, 4000x3000 gives 4000/960 = 4 and
        // 1080x1920 gives 1920/1280 = 1. Square images always get 1 because neither strict
        // comparison holds.
        int sampleSize = 1;
        if (width > height && width > 960) {
            sampleSize = width / 960;
        } else if (width < height && height > 1280) {
            sampleSize = height / 1280;
        }
        return sampleSize;
    }

    /**
     * 从文件路径加载图片，路径不含分隔符时返回null
     */
    public static Drawable loadDrawable(String path) {
        BitmapDrawable drawable;
        // A path without a separator, such as a bare file name, returns null without touching the
        // file system.
        if (!TextUtils.isEmpty(path) && path.contains(File.separator)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight; no pixels are decoded.
            BitmapFactory.decodeFile(path, options);
            int outHeight = options.outHeight;
            options.inSampleSize = calculateInSampleSize(options.outWidth, outHeight);
            options.inJustDecodeBounds = false;
            // The second pass decodes at the computed sample size. If the file is unreadable,
            // decodeFile returns null and that null bitmap is still wrapped in the drawable.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Passing null Resources means no density from the app's resources is applied to the
            // bitmap.
            drawable = new BitmapDrawable(null, bitmap);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * 读取 /proc/self/cmdline 得到当前进程名
     */
    public static String getProcessName() {
        // Reads byte by byte until a zero byte, end of stream or 256 bytes. Because cmdline
        // separates arguments with zero bytes, only the first one, the process name, is kept, and
        // longer names are cut at 256 bytes.
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = 0;
            while (true) {
                int read = stream.read();
                if (read <= 0 || length >= buffer.length) {
                    break;
                }
                buffer[length] = (byte) read;
                length++;
            }
            // An empty file, or a first byte of zero, yields null; read or decode errors also
            // yield null.
            if (length <= 0) {
                return null;
            }
            return new String(buffer, 0, length, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on every path, including the early null returns.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过反射对 WebSettings 调用一个布尔设置方法，参数为 true
     */
    public static void applyReflectedSetting(WebSettings settings) {
        try {
            Logger.notice("AndroidUtils", "fix.");
            // The class and method names are decoded on each call; any failure, from loading to
            // invoke, is only logged, and the WebSettings object is left unchanged.
            Class.forName(ByteDecoder.decode(classNameBytes)).getMethod(ByteDecoder.decode(methodNameBytes), boolean.class)
                    .invoke(settings, true);
        } catch (Throwable e) {
            Logger.fatal("AndroidUtils", "something is wrong:" + e.getMessage());
        }
    }

    public static void fixSecure(WebView view) {
        try {
            // Removes three named JavaScript interfaces on API 11 and above, and on API 21 and
            // above sets mixed content to MIXED_CONTENT_NEVER_ALLOW; an error is logged and the
            // rest is skipped.
            if (Build.VERSION.SDK_INT >= 11) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
            if (Build.VERSION.SDK_INT >= 21) {
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", "fixSecure failed, error:" + e);
        }
    }

    public static void initWebSettings(WebSettings settings) {
        // The reflected setting is applied first, then JavaScript and DOM storage are enabled and
        // zoom is turned on, with the on-screen controls hidden from API 11.
        applyReflectedSetting(settings);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        settings.setCacheMode(2);
        settings.setSaveFormData(false);
        // Form data and password saving are both turned off after the cache mode is set.
        settings.setSavePassword(false);
    }

    public static int getAnimId(Context context, String name) {

        // getResourceId returns 0 both when the name is not found and when lookup throws; here 0
        // becomes Resources.NotFoundException carrying the name.
        int anim = getResourceId(context, name, "anim");
        if (anim == 0) {
            throw new Resources.NotFoundException(name);
        }
        return anim;
    }

    public static int getDrawableId(Context context, String name) {

        // Same contract as getAnimId for the drawable type; callers must be ready for
        // NotFoundException instead of a 0 id.
        int layout = getResourceId(context, name, "drawable");
        if (layout == 0) {
            throw new Resources.NotFoundException(name);
        }
        return layout;
    }

    public static int getStyleId(Context context, String name) {

        // Same contract for the style type.
        int style = getResourceId(context, name, "style");
        if (style == 0) {
            throw new Resources.NotFoundException(name);
        }
        return style;
    }

    /**
     * Looks names up in the app's own package only; a null context is swallowed and yields 0.
     */
    private static int getResourceId(Context context, String name, String defType) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        } catch (Throwable throwable) {

        }
        return id;
    }

    public static PackageInfo getPackageInfo(Context context, String pkg, int flag) {
        try {
            // Returns null without lookup for a null context, an empty package name or a negative
            // flag.
            if (context == null || TextUtils.isEmpty(pkg) || flag < 0) {
                Logger.notice("AndroidUtils", "get p info failed, because param is illegal");
                return null;
            }
            // When JConstants.SDK_VERSION_INT is below 332, PackageManager is queried directly;
            // otherwise the request goes through JCoreManager.onEvent with event 99, the package
            // name and the flag.
            if (JConstants.SDK_VERSION_INT < 332) {
                return context.getPackageManager().getPackageInfo(pkg, flag);
            }
            Object o = JCoreManager.onEvent(context, SdkType.JVERIFICATION.name(), 99, null,
                    null, pkg, flag);
            // Any non-PackageInfo result, including null, falls through to the null return;
            // getAppSignature depends on this value.
            if (o instanceof PackageInfo) {
                return (PackageInfo) o;
            }
        } catch (Throwable e) {
            Logger.fatal("AndroidUtils", "get p info failed, error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Synchronized on the class, so concurrent icon loads run one at a time; null on any error.
     */
    public static synchronized Drawable getAppIcon(Context context) {
        Drawable drawable;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            drawable = packageManager.getApplicationIcon(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
            Logger.critical("AndroidUtils", "getAppIconDrawable error e:" + e);
            drawable = null;
        }
        return drawable;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean isAirModeOn = true;
        try {
            // The initial true is always overwritten: 1 in AIRPLANE_MODE_ON gives true, a missing
            // setting reads as 0, and errors give false.
            isAirModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "IsAirModeOn error:" + e.getMessage());
            isAirModeOn = false;
        }
        return isAirModeOn;
    }

    public static boolean hasActivityResolves(Context context, Class<?> cls) {
        boolean isRegist = false;

        try {
            // True only when the PackageManager resolves an explicit intent for that class in the
            // given context, so false if the activity is not registered or the lookup throws.
            if (context.getPackageManager().resolveActivity(new Intent(context, cls), 0) != null) {
                isRegist = true;
            }
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "hasActivityResolves error:" + e.getMessage());
        }

        return isRegist;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;

        try {
            PackageManager pm = context.getPackageManager();
            // Checks the permission for the app's own package; any exception is logged and counts
            // as not granted.
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager
                    .PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable("AndroidUtils", "hasPermission " + permission + " error " +
                    ":", e);
        }

        return hasPermission;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(Context context, String propName) {
        String value = "";

        try {
            // Loads the hidden SystemProperties class through the context's class loader; get is
            // static, so the Class object passed as receiver is ignored. "" is returned on
            // failure.
            ClassLoader cl = context.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", new Class[]{String.class});

            value = (String) method.invoke(systemProperties, new String(propName));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 判断移动数据是否开启
     *
     * @param permissionAllow 是否有读取手机状态的权限
     */
    public static boolean isMobileDataEnabled(Context context, boolean permissionAllow) {
        // The result is (reflective flag OR isDataEnabledByApi), and when permissionAllow is set
        // it is also ANDed with the strict settings check. For example, true OR false with strict
        // false gives false; without permission it stays true.
        boolean isEnabled = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod
                    ("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            boolean isMobileDataEnable = (boolean) getMobileDataEnabledMethod.invoke(cm);
            boolean isDataEnabledNew = isDataEnabledByApi(cm, context, permissionAllow);
            isEnabled = isMobileDataEnable || isDataEnabledNew;
            Logger.trace("AndroidUtils", "is mobile data enabled . = " + isMobileDataEnable + " isDataEnabledNew=" + isDataEnabledNew);
            if (permissionAllow) {
                boolean isStrictEnabled = isMobileDataEnabledStrict(context, true);
                isEnabled = isEnabled && isStrictEnabled;
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable("AndroidUtils", "isMobileEnableReflex " + e.getMessage(), e);
            //反射异常跟读取异常保持一致，需要严格判断时默认处理为false
            if (permissionAllow) {
                // When the reflection throws, the result is false if strict checking was requested
                // and true otherwise, the same rule isDataEnabledByApi uses.
                isEnabled = false;
            } else {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    private static boolean isDataEnabledByApi(ConnectivityManager connectivityManager, Context context, boolean permissionAllow) {
        boolean flag;
        try {
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod
                    ("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            // The returned flag comes from this hidden getMobileDataEnabled call; the API 26
            // TelephonyManager check below only logs.
            boolean isDataEnabledNew = (boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
            Logger.trace("AndroidUtils", "TelephonyUtils data is on ---------" + isDataEnabledNew);

            //android8.0 以上再用系统接口查询一次，仅打印结果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    TelephonyManager telephonyManagerForDataId = telephonyManager.createForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId());
                    if (telephonyManagerForDataId.isDataEnabled()) {
                        Logger.trace("AndroidUtils", "networkTypeByAPI 1");
                    } else {
                        Logger.trace("AndroidUtils", "networkTypeByAPI 0");
                    }
                }
            } else {
                Logger.trace("AndroidUtils", "networkTypeByAPI -1");
            }
            flag = isDataEnabledNew;
        } catch (Exception e) {

            Logger.error("AndroidUtils", "TelephonyUtils isMobileEnabled ----反射出错-----");
            // Only Exception is caught here, so an Error escapes to isMobileDataEnabled's
            // Throwable catch; an Exception gives false with permission and true without.
            flag = permissionAllow ? false : true;
        }
        return flag;
    }

    private static boolean isMobileDataEnabledStrict(Context context, boolean defaultValue) {
        boolean mobileEnabled = true;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The mobile_data setting is read only when the SIM state is SIM_STATE_READY. Any
            // other SIM state leaves the result true.
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Reads the "mobile_data" setting from Settings.Global on API 17 and above and
                    // from Settings.Secure below; a missing setting reads as 0, that is off.
                    mobileEnabled = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
                } else {
                    mobileEnabled = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
                }
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable("AndroidUtils", "isMobileDataEnabledStrict error . " + e, e);
            // On error, defaultValue true forces false; otherwise the initial true is returned,
            // and the info log is skipped.
            if (defaultValue) {
                mobileEnabled = false;
            }
            return mobileEnabled;
        }

        Logger.info("AndroidUtils", " is mobile data enabled strict = " + mobileEnabled);
        return mobileEnabled;
    }
}
