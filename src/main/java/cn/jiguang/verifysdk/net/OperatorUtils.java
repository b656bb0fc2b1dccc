/*
 * Works out which mobile carrier serves the device, reporting it as CM, CU or CT, or otherwise as
 * whatever the system lookup gives. getNetOperator reads a cached value that counts only within
 * three minutes of being stored. It calls fetchOperator when that value is stale, isn't one of the
 * three codes, or when the callback installed by registerNetworkCallback has seen a cellular
 * network loss. fetchOperator asks the CM auth helper first, falls back to
 * AndroidUtils.getSimOperator, reports the result, and stores only the three known codes along
 * with a timestamp. The loss flags are plain static fields written by the callback and read by
 * getNetOperator.
 */
package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.jiguang.verifysdk.config.ConfigCache;
import cn.jiguang.verifysdk.carrier.base.network.mobile.MobileDataChecker;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.test.TestReporter;

public class OperatorUtils {

    /**
     * Set by the callback when the cellular network is lost; getNetOperator resets it after
     * refetching, so one loss forces one fresh fetch.
     */
    static boolean networkLost = false;
    static boolean mobileDataLost = false;

    /**
     * 注册蜂窝网络回调，网络丢失时标记缓存的运营商需要刷新
     *
     * @param context 上下文
     */
    public static void registerNetworkCallback(Context context) {
        try {
            NetworkRequest.Builder builder = null;
            NetworkRequest request = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // NetworkRequest and registerNetworkCallback need API 21, so on older devices nothing
            // is registered and networkLost stays false.
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new NetworkRequest.Builder();
            }

            if (connectivityManager == null) {
                Logger.warn("AndroidOperatorUtils", "ConnectivityManager is null" + connectivityManager + "ConnectivityManager:" + context);
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    // Only onLost is overridden, so regaining a network changes nothing;
                    // networkLost is cleared only by getNetOperator.
                    connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            Logger.warn("AndroidOperatorUtils", "onLost");
                            OperatorUtils.networkLost = true;
                            OperatorUtils.mobileDataLost = true;
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // Registration errors, such as a SecurityException for a missing permission, are
            // logged and otherwise ignored.
            Logger.info("AndroidOperatorUtils", "updateCacheListener error:" + e);
        }

    }


    public static boolean isMobileDataEnabled(Context context) {
        // Defaults to true, so an exception from the checker counts as mobile data being enabled.
        boolean isMobileDataEnabled = true;
        try {
            isMobileDataEnabled = ((MobileDataChecker) MobileDataChecker.getInstance(context)).isMobileDataEnabled();
        } catch (Throwable t) {
            Logger.debug("AndroidOperatorUtils", "isMobileDataEnabled" + t.toString());
        }

        return isMobileDataEnabled;
    }

    public static String getCachedOperator(Context context) {
        long time = System.currentTimeMillis() - ConfigCache.getInstance().getOperatorTime(context);
        // Entries younger than 180000 ms are used, so one stored 200 s ago is ignored and UNKNOWN
        // is returned. Within the window the stored string is returned as is, and it can be empty
        // after clearCache, because clearCache leaves the timestamp untouched.
        if (time < 3 * 60 * 1000) {
            return ConfigCache.getInstance().getOperator(context);
        }

        return "UNKNOWN";
    }

    public static String fetchOperator(Context context) {
        String netOperator = "UNKNOWN";

        try {
            netOperator = getOperatorFromCM(context);
            Logger.debug("AndroidOperatorUtils", "[getOperatorFromCM] netOperator = " + netOperator);

            if ("UNKNOWN".equals(netOperator)) {
                //从cm获取失败后，再从系统获取一次
                netOperator = AndroidUtils.getSimOperator(context);
            }
        } catch (Throwable e) {
            Logger.info("AndroidOperatorUtils", "getNetOperator error:" + e);
        }

        //上报网络类型相关数据
        TestReporter.report(7007, "网络运营商", netOperator);

        //只缓存CM、CU、CT
        if (!TextUtils.isEmpty(netOperator)
                && (netOperator.equals("CM") || netOperator.equals("CU") || netOperator.equals("CT"))) {
            // Storing a fresh timestamp restarts the three-minute window for getCachedOperator.
            long cacheTime = System.currentTimeMillis();
            ConfigCache.getInstance().setOperatorTime(context, cacheTime);
            ConfigCache.getInstance().setOperator(context, netOperator);
        }

        return netOperator;
    }

    public static void clearCache(Context context) {
        // Only the operator is blanked and the timestamp stays. Inside the window,
        // getCachedOperator then returns an empty string, and getNetOperator refetches because
        // that isn't a known code.
        ConfigCache.getInstance().setOperator(context, "");
    }

    /**
     * 获取网络运营商
     *
     * @param context 上下文
     * @return netOperator 网络运营商
     */
    public static String getNetOperator(Context context) {
        //先从缓存里拿
        String netOperator = getCachedOperator(context);
        //当发现网卡状态监听到变化时，去获取新数据
        if (networkLost || !(netOperator.equals("CM") || netOperator.equals("CU") || netOperator.equals("CT"))) {
            // Whatever result comes back is returned, but fetchOperator caches it only when it is
            // CM, CU or CT, so an unrecognised carrier is fetched again on every call.
            netOperator = fetchOperator(context);
            // Reset after the fetch so the next call can use the cache again.
            networkLost = false;
            Logger.debug("AndroidOperatorUtils", "getNetOperator from api netOperator=:" + netOperator);
        } else {
            Logger.debug("AndroidOperatorUtils", "getNetOperator from cache netOperator=:" + netOperator);
        }

        return netOperator;
    }

    /**
     * 从cm(移动认证sdk)获取网络运营商信息
     *
     * @param context 上下文
     */
    private static String getOperatorFromCM(Context context) {
        try {
            CmAuthHelperBase operatorProvider = CmAuthHelperBase.getInstance(context);
            if (operatorProvider != null) {
                JSONObject simInfo = operatorProvider.getJsonInfo(context);
                if (simInfo != null) {
                    // Maps operatorType 1, 2 and 3 to CM, CU and CT. Any other value, a missing
                    // key (optString then gives an empty string), a null helper or a thrown error
                    // falls through to UNKNOWN.
                    switch (simInfo.optString("operatorType")) {
                        case "1":
                            return "CM";
                        case "2":
                            return "CU";
                        case "3":
                            return "CT";
                    }
                }
            }
        } catch (Throwable e) {
            Logger.info("AndroidOperatorUtils", "getOperatorFromCM error:" + e);
        }
        return "UNKNOWN";
    }
}
