package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Each lookup returns def when it finds nothing. The chains compare with def to decide whether to
 * try the next source.
 */
public class DeviceUtils {

    private static final String USE_CARD = "content://telephony/siminfo";

    /**
     * 获取唯一标识
     *
     * @param context   Context
     * @return  唯一标识
     */
    @Deprecated
    public static String getSimIdentifier(Context context) {
        return getSimIdentifier(context, "-1");
    }

    /**
     * 获取唯一标识
     *
     * @param context   Context
     * @param def   默认值
     * @return  唯一标识
     */
    public static String getSimIdentifier(Context context, String def) {
        String identifier;
        // API 22 and above tries several sources in order. Below that, only the legacy path is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            identifier = getIdForSdk(context, def);
        } else {
            identifier = getIdLegacy(context, def);
        }
        Logger.debug("SimInfoFetcher", "[getIdentifier] identifier = " + identifier);

        // An empty identifier from any path is also mapped to def.
        return TextUtils.isEmpty(identifier) ? def : identifier;
    }

    /**
     * active sim id
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    public static String getActiveSimId(Context context, String def) {
        String iccid = null;
        Cursor cursor = null;
        // A null phoneId or -1 means no default data SIM, and def is returned without a query.
        Integer phoneId = AndroidUtils.getDefaultDataPhoneId(context, false);

        try {
            if (null != phoneId && (-1 != (phoneId)))  {
                cursor = context.getContentResolver().query(Uri.parse(USE_CARD),
                        new String[]{"icc_id"}, "sim_id=?", new String[]{String.valueOf(phoneId)}, null);

                if (null != cursor) {
                    // If several rows match, the last icc_id wins.
                    while (cursor.moveToNext()) {
                        iccid = cursor.getString(cursor.getColumnIndex("icc_id"));
                        Logger.debug("SimInfoFetcher", "[getActiveSimIDAPI22] iccid = " + iccid + " slot id = " + phoneId);
                    }
                }
            }
        } catch (Throwable e) {
            // Any provider failure, such as a missing permission or column, is only logged and def
            // is returned.
            Logger.warn("SimInfoFetcher", "getActiveSimIDAPI22 . warn . " + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return TextUtils.isEmpty(iccid) ? def : iccid;
    }

    /**
     * fallback id
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    public static String fallbackId(Context context, String def) {
        String fallbackIdentifier = null;
        return !TextUtils.isEmpty(fallbackIdentifier) ? fallbackIdentifier : def;
    }

    /**
     * 获取sdk > = 22的ID
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    private static String getIdForSdk(Context context, String def) {
        // The device check only chooses the order: active SIM first, or subscription slot first.
        return AndroidUtils.isHuaweiDevice() ?
                getIdPrimaryOrder(context, def) : getIdSecondaryOrder(context, def);
    }

    /**
     * 获取主要订单提供程序中的ID(API >=22)。
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    private static String getIdPrimaryOrder(Context context, String def) {
        String id = getIdFromActiveSim(context, def);
        if (id == null || id.equals(def)) {
            id = fallbackId(context, def);
            if (id == null || id.equals(def)) {
                id = getIdFromSlot(context, def);
            }
        }
        return id;
    }

    /**
     * 获取API >= 22的次要订单 ID 提供程序.
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    private static String getIdSecondaryOrder(Context context, String def) {
        String id = getIdFromSlot(context, def);
        if (id == null || id.equals(def)) {
            id = getIdFromActiveSim(context, def);
            if (id == null || id.equals(def)) {
                id = fallbackId(context, def);
            }
        }
        return id;
    }

    /**
     * 从当前活动的 SIM 获取 ID
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    private static String getIdFromActiveSim(Context context, String def) {
        return getActiveSimId(context, def);
    }

    private static String getIdFromSlot(Context context, String def) {
        // The result is unboxed to int here. A null would throw, unlike in getActiveSimId, which
        // checks for null.
        int phoneId = AndroidUtils.getDefaultDataPhoneId(context, false);
        int idx = AndroidUtils.getSubscriptionId(context, phoneId);
        // Any negative subscription id maps to def. Zero is returned as "0".
        return idx >= 0 ? String.valueOf(idx) : def;
    }

    /**
     * 传统 ID 检索方式
     *
     * @param context   Context
     * @param def   默认值
     * @return  sim id
     */
    private static String getIdLegacy(Context context, String def) {
        return fallbackId(context, def);
    }

}
