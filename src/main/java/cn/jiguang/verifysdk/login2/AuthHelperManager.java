/*
 * Picks the per-carrier auth helper by name and merges the channel names each helper reports into
 * one shared set. The optional local restriction set, when present, overrides that set for listing
 * and for support checks. CmAuthHelperBase.getInstance asks isChannelSupported, so the restriction
 * decides whether that helper is built at all.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;

import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AuthHelperManager {
    /**
     * Grows with every initChannels call and is never cleared here; a name reported twice is kept
     * once, and the copy-on-write set lets readers iterate while another thread adds.
     */
    private static Set<String> channelSet = new CopyOnWriteArraySet<>();
    //本地限定的调用渠道，为空时不做限制
    private static Set<String> localChannelSet = null;

    /**
     * Returns null for a null argument or an unrecognised name, and also whenever the chosen
     * getInstance returns null.
     */
    public static AuthHelper getHelper(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        switch (name) {
            case "CM":
                return CmAuthHelperBase.getInstance(context);
            case "CT":
                return CtAuthHelperBase.getInstance(context);
            case "CU":
                return CuAuthHelperBase.getInstance(context);
            default:
                return null;
        }
    }

    public static Set<String> getChannelList() {
        Logger.notice("AuthHelperManager", "channelList:" + channelSet);
        Logger.notice("AuthHelperManager", "channelListLoacl:" + localChannelSet);
        // Returns the live set, not a copy, so callers see later additions.
        return localChannelSet != null ? localChannelSet : channelSet;
    }

    public static boolean isChannelSupported(String channel) {
        if (localChannelSet != null) {
            return localChannelSet.contains(channel);
        }
        // With no local restriction, every channel, including null, counts as supported.
        return true;
    }

    /**
     * 为每个channel 创建对应的helper实例
     */
    public static boolean initChannels(Context context) {

        boolean isSupport = false;

        CmAuthHelperBase cm = CmAuthHelperBase.getInstance(context);
        if (cm != null) {
            List<String> list = cm.getChannelNames();
            if (list != null) {
                channelSet.addAll(list);
            }
        }

        CtAuthHelperBase ct = CtAuthHelperBase.getInstance(context);
        if (ct != null) {
            List<String> list = ct.getChannelNames();
            if (list != null) {
                channelSet.addAll(list);
            }
        }

        CuAuthHelperBase cu = CuAuthHelperBase.getInstance(context);
        if (cu != null) {
            List<String> list = cu.getChannelNames();
            if (list != null) {
                channelSet.addAll(list);
            }
        }
        // Both branches report the same merged set; only the emptiness test differs, and it judges
        // the local set whenever that set exists.
        if (localChannelSet != null) {
            TestReporter.report(7008, "本地支持的供应商", channelSet);
            isSupport = localChannelSet.size() > 0;
        } else {
            TestReporter.report(7008, "本地支持的供应商", channelSet);
            isSupport = channelSet.size() > 0;
        }
        return isSupport;
    }

}
