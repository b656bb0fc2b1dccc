/*
 * Holds shared SDK setup and request helpers. initSDKData must run before getMetaData(key,
 * default) can return anything but the default. It stores the manifest meta-data Bundle, extended
 * with channel IDs from ChannelManager, in ChannelConstant.appData, then builds
 * ChannelConstant.initParams. getDataFromMetaInf scans the installed APK for a META-INF entry
 * whose name starts with a prefix and returns the text after the first underscore. signMapData
 * sorts parameters by key, joins them as key=value pairs, appends the app key and adds the MD5
 * digest as "sign".
 */
package com.vivo.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.gz.sdk.channel.ChannelManager;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;
import com.sp.sdk.utils.XMD5;
import com.vivo.sdk.common.bean.SdkParam;
import com.vivo.sdk.common.constant.ChannelConstant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKDataUtils {
    public static void initSDKData(Context context) {
        //初始化meta data
        Bundle bundle=SDKDataUtils.getMetaData(context);
        // Logging is changed only when the debug key is present; otherwise the current setting
        // stays.
        if(bundle.containsKey(ChannelConstant.KEY_DDEBUG)){
            SDKUtils.controlLog(bundle.getBoolean(ChannelConstant.KEY_DDEBUG));
        }

        //读取渠道信息
        ChannelManager.getInstance().init(context,getChannelPrefixs());
        // Writes into the Bundle returned above, which may be the ApplicationInfo's own metaData
        // object rather than a copy.
        bundle.putString(ChannelConstant.LOGIN_CHANNEL_PREFIX, ChannelManager.getInstance().getDataFromMetaInf(ChannelConstant.LOGIN_CHANNEL_PREFIX));
        bundle.putString(ChannelConstant.LOGIN_ADCHANNEL_PREFIX,ChannelManager.getInstance().getDataFromMetaInf(ChannelConstant.LOGIN_ADCHANNEL_PREFIX));
        // The WX plugin flag is forced to true, whatever the manifest says.
        bundle.putBoolean(ChannelConstant.KEY_USER_PLUGIN_WX, true);
        LogUtils.i("tempChannelId:"+ChannelManager.getInstance().getDataFromMetaInf(ChannelConstant.LOGIN_CHANNEL_PREFIX),
                "adchannelId:"+ChannelManager.getInstance().getDataFromMetaInf(ChannelConstant.LOGIN_ADCHANNEL_PREFIX));

        // The Bundle is published only after the channel values are added, so every later
        // getMetaData(key, default) call sees them.
        ChannelConstant.appData=bundle;

        //SDK参数
        ChannelConstant.initParams=new SdkParam(context);
        LogUtils.v("SdkParams",ChannelConstant.initParams.toString());
    }

    private static List<String> getChannelPrefixs(){
        List<String> prefixs=new ArrayList<>();
        prefixs.add(ChannelConstant.LOGIN_ADCHANNEL_PREFIX);
        prefixs.add(ChannelConstant.LOGIN_CHANNEL_PREFIX);
        return prefixs;
    }

    public static Bundle getMetaData(Context context) {
        try {
            // On an exception or missing meta-data, a new empty Bundle is returned, so initSDKData
            // never gets null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return new Bundle();
    }
    public static String getMetaData(String key,String defaultVaule) {
        String result=defaultVaule;
        Object vaule=null;
        try {
            vaule=ChannelConstant.appData.get(key);
            // Only String and Integer values are converted; for example, Integer 1001 becomes
            // "1001". Booleans and other types, and a null appData, which throws inside the try,
            // give defaultVaule.
            if(vaule != null && (vaule instanceof String || vaule instanceof Integer)){
                result=vaule+"";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取广告渠道号
     */
    public static String getAdChannelId(Context context, String adChannelidkey) {
        return getDataFromMetaInf(context, adChannelidkey);
    }
    public static String getCustomIMEI(Context context, String imeikey) {
        return getDataFromMetaInf(context, imeikey);
    }

    /**
     * 从apk中 META-INF/前缀_值 形式的文件名里取出值，用于自定义的IMEI和广告渠道号，取不到时返回"-1"
     */
    public static String getDataFromMetaInf(Context context, String id) {
        // Example trace: with id "imei_" and entry "META-INF/imei_12_3", split("/") gives
        // "imei_12_3", and split("_") gives ["imei","12","3"], so "12" is returned. Only the first
        // matching entry in zip order is used.
        String targetFileName = id;
        ZipFile zipFile = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            String sourceFile = ai.sourceDir;
            targetFileName = "META-INF/" + id;
            String ret = null;

            zipFile = new ZipFile(sourceFile);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(targetFileName)) {
                    ret = name;
                    System.out.println("ret值："+ret);
                    break;
                }
            }

            if(!TextUtils.isEmpty(ret)){
                String[] tempStr=ret.split("/");
                String[] channelStr=tempStr[1].split("_");
                LogUtils.d("值为："+tempStr[1]+"--"+tempStr.toString()+"--"+tempStr.length);
                if(channelStr != null && channelStr.length>=2){
                    LogUtils.d("拆分的值："+channelStr[1]);
                    return channelStr[1];
                }
            }
            // "-1" is returned when no entry matches or the name has no underscore. An exception
            // also gives "-1", after the finally block closes the zip.
            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "-1";
    }

    /**
     * 按 Key 升序比较
     */
    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            // Natural, case-sensitive String order, so "B" sorts before "a". It gives the same
            // order as a TreeMap without a comparator.
            return str1.compareTo(str2);
        }
    }

    /**
     * 将map 按key排序
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        // A TreeMap cannot hold a null key, so a null key in map makes putAll throw
        // NullPointerException.
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * map升序排列，加密
     */
    public static Map<String, String> signMapData(Map<String, String> mapData) {
        // A null input gives an empty HashMap with no sign. Any other input comes back as a new
        // sorted TreeMap, and the caller's map is left unchanged.
        Map<String, String> mapResData = new HashMap<String, String>();
        if (null == mapData) {
            return mapResData;
        } else {
            /**
             * 升序排列后的数据
             */
            mapResData = sortMapByKey(mapData);
            Set<String> keys = mapResData.keySet();
            int index = 1;
            /**
             * map转string，加密
             */
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : keys) {
                // Example: {b="2", a="1"} becomes "a=1&b=2". The index check leaves out the "&"
                // after the last pair, and a null value is written as the text "null".
                stringBuffer.append(key + "=" + mapResData.get(key) + (index == keys.size() ? "" : "&"));
                index++;
            }
            // The app key is appended with no separator, so "a=1&b=2" plus the key is the exact
            // text that gets hashed.
            stringBuffer.append(DevelopInfoUtils.getInstance().getAppKey());
            String dataStr = XMD5.getMD5(stringBuffer.toString());
            LogUtils.i("sign", "加密后："+dataStr);
            /**
             * map增加签名
             */
            mapResData.put("sign", dataStr);
        }
        return mapResData;
    }

    /**
     * 格式化手机号码
     */
    public static String formatPhone(String phonenum) {
        // Masks character positions 3 through 6, so "13812345678" becomes "138****5678". Null,
        // empty or inputs of six or fewer characters are returned unchanged.
        if (!TextUtils.isEmpty(phonenum) && phonenum.length() > 6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phonenum.length(); i++) {
                char c = phonenum.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return phonenum;
        }
    }

    /**
     * 除法
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确到小数位
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps the short decimal form, so div(10, 3, 2) gives 3.33
        // with half-up rounding. If v2 is zero, divide throws ArithmeticException. NaN or infinite
        // inputs make the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
