/*
 * Turns the server configuration JSON into per-carrier channel lists for two flows, verifyInfo
 * under "numVerify" and loginInfo under "signOnce", plus report switches, pre-login expiry times
 * and a captcha id. For each flow, parse fills the raw cmConfigs, cuConfigs and ctConfigs lists
 * and flags channels whose names ConfigStore holds as failed. filterConfigs then builds the
 * private local lists from the channels AuthHelperManager returns, and sortConfigs orders those
 * lists by level, highest first. Lookups pick from the local lists, preferring the highest level
 * that has not failed and breaking ties at random by than weight. markFailed both flags an entry
 * and persists its name, so the next parse flags it again.
 */
package cn.jiguang.verifysdk.config;

import android.text.TextUtils;

import cn.jiguang.verifysdk.config2.ConfigStore;
import cn.jiguang.verifysdk.login2.AuthHelperManager;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configs {
    private static final String TAG = "Configs";

    public VerifyInfo verifyInfo = new VerifyInfo();

    public LoginInfo loginInfo = new LoginInfo();

    public ReportInfo reportInfo = new ReportInfo();

    /**
     * Each default is 600 * 1000 = 600000; parse replaces one only with a positive value found
     * under "preloginExp".
     */
    public long cmPreloginExpireTime = 600 * 1000;
    public long cuPreloginExpireTime = 600 * 1000;
    public long ctPreloginExpireTime = 600 * 1000;

    /**
     * Stays 0 when the JSON has no "changeWifiFlag" key; parse falls back to 1 only when the key
     * exists but its value cannot be read as an int.
     */
    public int changeWifiFlag;

    public class VerifyInfo {
        /**
         * The raw lists keep every accepted JSON entry in its original order, while the private
         * local lists below are the filtered and sorted ones that the lookups here use.
         */
        public List<ChannelInfo> cmConfigs = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(1);
        public String cmAppId;
        public String ct2Appid;
        public String cmAppKey;
        public String ct2Secret;

        /**
         * These stay empty until filterConfigs runs, so before that getCuInfo returns null and
         * isAllInvalid returns true.
         */
        private List<ChannelInfo> cmConfigsLocal = new ArrayList<>(1);
        private List<ChannelInfo> cuConfigsLocal = new ArrayList<>(2);
        private List<ChannelInfo> ctConfigsLocal = new ArrayList<>(1);

        public ChannelInfo getCuInfo(boolean isForce) {
            // Applies pickInfo's weighted top-level rule to the cu local entries; it returns null
            // when that list is empty.
            ChannelInfo info = pickInfo(cuConfigsLocal, isForce);
            Logger.debug(TAG, "getInfoCuV:" + info);
            return info;
        }

        public void markFailed(String channel) {
            // Searches the cu, then ct, then cm local lists by exact, case-sensitive name, so a
            // name present in two lists flags only the first hit; the name is then persisted with
            // addFailedChannelV.
            ChannelInfo info = findByChannel(channel, cuConfigsLocal);
            if (info == null) {
                info = findByChannel(channel, ctConfigsLocal);
            }
            if (info == null) {
                info = findByChannel(channel, cmConfigsLocal);
            }
            if (info != null) {
                info.failed = true;
                ConfigStore.addFailedChannelV(info.channel);
            }
        }

        public void filterConfigs(Set<String> channels) {
            // Must run before sortConfigs, because it replaces the lists that sorting works on;
            // the entries are the same objects as in the raw lists, so any than change made by
            // filterByChannel shows in both.
            cmConfigsLocal = filterByChannel(channels, cmConfigs);
            cuConfigsLocal = filterByChannel(channels, cuConfigs);
            ctConfigsLocal = filterByChannel(channels, ctConfigs);
            // If several "CM" entries survive filtering, the last one's appId and secret are kept;
            // the same holds for "CT2" below.
            for (ChannelInfo info : cmConfigsLocal) {
                if ("CM".equals(info.channel)) {
                    cmAppId = info.appId;
                    cmAppKey = info.secret;
                }
            }
            for (ChannelInfo info : ctConfigsLocal) {
                if ("CT2".equals(info.channel)) {
                    ct2Appid = info.appId;
                    ct2Secret = info.secret;
                }
            }
        }

        /**
         * True only when none of the three local lists holds a usable entry; an empty list counts
         * as all invalid.
         */
        public boolean isAllInvalid() {
            boolean cmAllInvalid = allInvalid(cmConfigsLocal);
            boolean cuAllInvalid = allInvalid(cuConfigsLocal);
            boolean ctAllInvalid = allInvalid(ctConfigsLocal);
            return cmAllInvalid && cuAllInvalid && ctAllInvalid;
        }

        /**
         * Copied from "autoChannel" in parse, and 0 when that key is absent.
         */
        public int autoChannel;

        public void sortConfigs() {
            sortByPriority(cmConfigsLocal);
            sortByPriority(cuConfigsLocal);
            sortByPriority(ctConfigsLocal);
        }

        @Override
        public String toString() {
            return "VerifyInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmConfigsLocal.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuConfigsLocal.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctConfigsLocal.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }
    }

    public static class LoginInfo {
        public List<ChannelInfo> cmConfigs = new ArrayList<>(3);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(2);
        public String cmAppId;
        public String cmSecret;

        private List<ChannelInfo> cmConfigsLocal = new ArrayList<>(3);
        private List<ChannelInfo> cuConfigsLocal = new ArrayList<>(2);
        private List<ChannelInfo> ctConfigsLocal = new ArrayList<>(2);

        /**
         * A null channel means "pick one" by the weighted rule; a named channel is matched
         * case-insensitively and returned even if it is flagged failed, or null is returned when
         * no entry matches.
         */
        private ChannelInfo findInfo(String channel, boolean isForce, List<ChannelInfo> local) {
            if (channel == null) {
                return pickInfo(local, isForce);
            }
            for (ChannelInfo info : local) {
                if (channel.equalsIgnoreCase(info.channel)) {
                    return info;
                }
            }
            return null;
        }

        public ChannelInfo getCmLocalInfo(String channel, boolean isForce) {
            ChannelInfo info = findInfo(channel, isForce, cmConfigsLocal);
            Logger.debug(TAG, "getInfoCmL:" + info);
            return info;
        }

        public ChannelInfo getCuLocalInfo(String channel, boolean isForce) {
            ChannelInfo info = findInfo(channel, isForce, cuConfigsLocal);
            Logger.debug(TAG, "getInfoCuL:" + info);
            return info;
        }

        public ChannelInfo getCtLocalInfo(String channel, boolean isForce) {
            ChannelInfo info = findInfo(channel, isForce, ctConfigsLocal);
            Logger.debug(TAG, "getInfoCtL:" + info);
            return info;
        }

        public void markFailed(String channel) {
            ChannelInfo info = findByChannel(channel, cuConfigsLocal);
            if (info == null) {
                info = findByChannel(channel, ctConfigsLocal);
            }
            if (info == null) {
                info = findByChannel(channel, cmConfigsLocal);
            }
            if (info != null) {
                info.failed = true;
                // Uses the same lookup order as VerifyInfo.markFailed, but persists the name with
                // addFailedChannelL instead of addFailedChannelV.
                ConfigStore.addFailedChannelL(info.channel);
            }
        }

        public void filterConfigs(Set<String> channels) {
            cmConfigsLocal = filterByChannel(channels, cmConfigs);
            cuConfigsLocal = filterByChannel(channels, cuConfigs);
            ctConfigsLocal = filterByChannel(channels, ctConfigs);
            // Only the CM entry's appId and secret are copied out here, with no CT2 pair.
            for (ChannelInfo info : cmConfigsLocal) {
                if ("CM".equals(info.channel)) {
                    cmAppId = info.appId;
                    cmSecret = info.secret;
                }
            }
        }

        public boolean isAllInvalid() {
            boolean cmAllInvalid = allInvalid(cmConfigsLocal);
            boolean cuAllInvalid = allInvalid(cuConfigsLocal);
            boolean ctAllInvalid = allInvalid(ctConfigsLocal);
            return cmAllInvalid && cuAllInvalid && ctAllInvalid;
        }

        public int autoChannel;

        public void sortConfigs() {
            sortByPriority(cmConfigsLocal);
            sortByPriority(cuConfigsLocal);
            sortByPriority(ctConfigsLocal);
        }

        @Override
        public String toString() {
            return "LoginInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmConfigsLocal.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuConfigsLocal.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctConfigsLocal.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }
    }

    public static class ChannelInfo {
        public static String loginType = "type_login";
        public static String verifyType = "type_verify";
        public String channel;
        public String appId;
        public String secret;
        /**
         * level decides the order (higher first), and than is the weight for the random pick among
         * entries of equal level.
         */
        public int level;
        public int than;

        /**
         * Set during parse from the stored failed names or by markFailed, and reset for a whole
         * list by collectTopPriority.
         */
        public boolean failed = false;

        @Override
        public String toString() {
            return "Info{" +
                    "channel='" + channel + '\'' +
                    ", appid='" + appId + '\'' +
                    ", secret='" + (secret == null ? null : "***") + '\'' +
                    ", level=" + level +
                    ", than=" + than +
                    ", isFail=" + failed +
                    '}';
        }
    }

    public class CaptchaInfo {
        public String captchaId = null;
        public String captchaAux = null;
    }

    public CaptchaInfo captchaInfo = new CaptchaInfo();

    public class ReportInfo {
        /**
         * Each switch defaults to 1, but once a "report" object is present, every key missing from
         * it reads as 0.
         */
        public int verifyInfo = 1;
        public int loginInfo = 1;
        public int preloginInfo = 1;
        public int configInfo = 1;
        public int networkInfo = 1;

        public ReportInfo() {

        }
    }

    private static Comparator<ChannelInfo> priorityComparator = new Comparator<ChannelInfo>() {
        public int compareLevel(ChannelInfo b1, ChannelInfo b2) {
            // The subtraction yields descending level order, and Collections.sort is stable; for
            // example, levels [1,3,3] become [3,3,1], with the two 3s in their JSON order.
            return b2.level - b1.level;
        }

        @Override
        public int compare(ChannelInfo o, ChannelInfo o1) {
            return compareLevel(o, o1);
        }
    };

    /**
     * Throws JSONException only when jsonStr is not a JSON object; a missing or mistyped section
     * is skipped and keeps its defaults.
     */
    public synchronized static Configs parse(String jsonStr) throws JSONException {
        Logger.debug(TAG, "jsonStr:" + jsonStr);
        JSONObject json = new JSONObject(jsonStr);
        Configs configs = new Configs();
        if (json.has("numVerify")) {
            JSONObject numVerifyJson = json.optJSONObject("numVerify");
            if (numVerifyJson != null && configs.verifyInfo != null) {
                // Failed names come from the verify store here and from the login store for
                // signOnce, so each flow's stored failures flag only its own lists.
                String[] failedChannels = ConfigStore.getFailedChannelsV(new String[0]);
                parseChannels("cm", numVerifyJson, configs.verifyInfo.cmConfigs, failedChannels);
                parseChannels("cu", numVerifyJson, configs.verifyInfo.cuConfigs, failedChannels);
                parseChannels("ct", numVerifyJson, configs.verifyInfo.ctConfigs, failedChannels);
                // Order matters: parseChannels fills the raw lists, filterConfigs narrows them to
                // the channels AuthHelperManager reports, and sortConfigs then orders the result
                // by level.
                configs.verifyInfo.filterConfigs(AuthHelperManager.getChannelList());
                configs.verifyInfo.sortConfigs();
                configs.verifyInfo.autoChannel = numVerifyJson.optInt("autoChannel");
            }
        }
        if (json.has("signOnce")) {
            JSONObject loginTokenJson = json.optJSONObject("signOnce");
            if (loginTokenJson != null && configs.loginInfo != null) {
                String[] failedChannels = ConfigStore.getFailedChannelsL(new String[0]);
                parseChannels("cm", loginTokenJson, configs.loginInfo.cmConfigs, failedChannels);
                parseChannels("cu", loginTokenJson, configs.loginInfo.cuConfigs, failedChannels);
                parseChannels("ct", loginTokenJson, configs.loginInfo.ctConfigs, failedChannels);
                configs.loginInfo.filterConfigs(AuthHelperManager.getChannelList());
                configs.loginInfo.sortConfigs();
                configs.loginInfo.autoChannel = loginTokenJson.optInt("autoChannel");
            }
        }

        if (json.has("changeWifiFlag")) {
            configs.changeWifiFlag = json.optInt("changeWifiFlag", 1);
        }

        //预取号过期时间
        if (json.has("preloginExp")) {
            JSONObject preloginExpJson = json.optJSONObject("preloginExp");
            if (preloginExpJson != null) {
                long cm = preloginExpJson.optLong("cm");
                long ct = preloginExpJson.optLong("ct");
                long cu = preloginExpJson.optLong("cu");
                // A zero, negative or missing value keeps the 600000 default.
                if (cm > 0)
                    configs.cmPreloginExpireTime = cm;
                if (ct > 0)
                    configs.ctPreloginExpireTime = ct;
                if (cu > 0)
                    configs.cuPreloginExpireTime = cu;
            }
        }

        if (json.has("report")) {
            JSONObject reportInfoJson = json.optJSONObject("report");
            if (reportInfoJson != null && configs.reportInfo != null) {
                configs.reportInfo.configInfo = reportInfoJson.optInt("configInfo");
                configs.reportInfo.verifyInfo = reportInfoJson.optInt("verifyInfo");
                configs.reportInfo.loginInfo = reportInfoJson.optInt("loginInfo");
                configs.reportInfo.preloginInfo = reportInfoJson.optInt("preloginInfo");
                configs.reportInfo.networkInfo = reportInfoJson.optInt("networkInfo");

            }
        }

        if (json.has("captcha")) {
            JSONObject captchaJson = json.optJSONObject("captcha");
            if (captchaJson != null) {
                // captchaId is set only when non-empty, so an empty string leaves the null default
                // in place.
                String captchaId = captchaJson.optString("captchaId", null);
                if (!TextUtils.isEmpty(captchaId)) {
                    configs.captchaInfo.captchaId = captchaId;
                }
            }
        }

        Logger.debug(TAG, "configs:" + configs.toString());

        return configs;
    }

    private static void parseChannels(String key, JSONObject baseJson, List<ChannelInfo> list, String[] failedChannels) {
        JSONArray jsonArray = baseJson.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject indexJson = jsonArray.optJSONObject(i);
                if (indexJson != null) {
                    // Each entry needs channel, appId and secret; a missing key yields null here,
                    // and the entry is then only logged and dropped.
                    String channel = indexJson.optString("channel", null);
                    String appId = indexJson.optString("appId", null);
                    String secret = indexJson.optString("secret", null);
                    int level = indexJson.optInt("level", 0);
                    int than = indexJson.optInt("than", 0);

                    // For example, {"channel":"CM","appId":" ","secret":"s"} is dropped because
                    // appId is blank, whereas an empty secret still passes this test.
                    if (channel == null || appId == null || secret == null || "null".equals(channel) || "null".equals(appId) || "".equals(channel.trim()) || "".equals(appId.trim())) {
                        Logger.debug(TAG, "indexJson:" + indexJson);
                        Logger.debug(TAG, "channel:" + channel);
                        Logger.debug(TAG, "appId:" + appId);
                        Logger.debug(TAG, "secret:" + (secret == null ? null : "***"));
                        Logger.debug(TAG, "level:" + level);
                        Logger.debug(TAG, "than:" + than);
                    } else {
                        ChannelInfo config = new ChannelInfo();
                        config.channel = channel;
                        config.appId = appId;
                        config.secret = secret;
                        config.level = level;
                        config.than = than;
                        // Matching against the stored names is exact and case-sensitive; a match
                        // keeps the entry but flags it, so pickInfo passes over it.
                        for (String failedChannel : failedChannels) {
                            if (config.channel.equals(failedChannel)) {
                                config.failed = true;
                            }
                        }
                        list.add(config);
                    }
                }
            }
        }
    }

    /**
     * Expects a list that has already been filtered and sorted by level.
     */
    private static ChannelInfo pickInfo(List<ChannelInfo> configs, boolean isForce) {
        ChannelInfo info = null;
        int count = configs.size();
        // A single entry is returned even when flagged failed, and an empty list gives null.
        if (1 == count) {
            info = configs.get(0);
        } else if (count <= 1) {

        } else {
            // Takes the highest level among entries that have not failed; for example, levels [3
            // failed, 3, 2] yield only the second 3.
            ArrayList<ChannelInfo> infoTmps = collectAvailableTopPriority(configs);
            // With isForce and nothing available, the failure flags are reset and the top level of
            // all entries is used instead; without isForce, null is returned.
            if (infoTmps.size() == 0 && isForce) {
                infoTmps = collectTopPriority(configs);
            }
            if (infoTmps.size() == 0) {
                return info;
            } else if (infoTmps.size() == 1) {
                return infoTmps.get(0);
            } else {
                // 按 than 权重随机选择
                int thanSum = 0;
                // thanSum is positive here, because filterByChannel leaves every local entry with
                // than of at least 1, so nextInt never receives zero.
                for (ChannelInfo infoTmp : infoTmps) {
                    Logger.debug(TAG, "infoTmp:" + infoTmp);
                    if (infoTmp.than > 0) {
                        thanSum += infoTmp.than;
                    }
                }
                Random random = new Random();
                // randomN runs from 1 to thanSum; for example, weights [2,3] give 1..5, where 1-2
                // pick the first entry and 3-5 the second, a 2:3 split.
                int randomN = random.nextInt(thanSum) + 1;
                Logger.debug(TAG, "randomN:" + randomN);
                TestReporter.report(5012, "供应商比例规制的随机数", randomN);
                int sum = 0;
                for (ChannelInfo infoTmp : infoTmps) {
                    if (infoTmp.than > 0) {
                        sum += infoTmp.than;
                    }
                    if (randomN <= sum) {
                        return infoTmp;
                    }
                }
                info = infoTmps.get(0);
            }
        }
        return info;
    }

    /**
     * 选择给定的供应商
     *
     * @param selected 给定的供应商
     * @param list     供应商列表
     * @return 选择的供应商
     */
    private static List<ChannelInfo> filterByChannel(Set<String> selected, List<ChannelInfo> list) {
        int thanSum = 0;
        List<ChannelInfo> filteredList = new ArrayList<>();
        List<ChannelInfo> infoTmps = new ArrayList<>();
        for (ChannelInfo info : list) {
            // Entries whose channel is not in the selected set are left out; a null set would
            // throw here.
            if (selected.contains(info.channel)) {
                infoTmps.add(info);
                if (info.than > 0) {
                    thanSum += info.than;
                }
            }
        }
        // If no selected entry has a positive than, all are set to 1 and kept with equal odds;
        // otherwise entries with than 0 or below are dropped. For example, [0,0] becomes [1,1],
        // while [0,5] keeps only the second entry.
        if(thanSum == 0){
            for(ChannelInfo info : infoTmps){
                info.than = 1;
            }
            filteredList.addAll(infoTmps);
        }else{
            for (ChannelInfo info : infoTmps) {
                if(info.than > 0) {
                    filteredList.add(info);
                }
            }
        }
        return filteredList;

    }

    private static void sortByPriority(List<ChannelInfo> filteredList) {
        Collections.sort(filteredList, priorityComparator);
    }

    private static ArrayList<ChannelInfo> collectTopPriority(List<ChannelInfo> filteredList) {
        // Calls ConfigStore.clearChannelFail and resets the flag on every entry of the list, not
        // only the top level, so a forced pick starts from scratch.
        ConfigStore.clearChannelFail();
        int size = filteredList.size();
        for (int i = 0; i < size; i++) {
            filteredList.get(i).failed = false;
        }
        ArrayList<ChannelInfo> sameLevelInfos = new ArrayList<>();
        // Since the list is sorted, the first entry sets the top level, and the loop stops at the
        // first entry with a different level.
        for (int i = 0; i < size; i++) {
            ChannelInfo info = filteredList.get(i);
            if (sameLevelInfos.size() == 0) {
                sameLevelInfos.add(info);
            } else {
                ChannelInfo firstInfo = sameLevelInfos.get(0);
                if (firstInfo.level == info.level) {
                    sameLevelInfos.add(info);
                } else {
                    break;
                }
            }
        }
        return sameLevelInfos;
    }

    private static ArrayList<ChannelInfo> collectAvailableTopPriority(List<ChannelInfo> filteredList) {
        int size = filteredList.size();
        ArrayList<ChannelInfo> sameLevelInfos = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = filteredList.get(i);
            // Failed entries are skipped without ending the scan, so the top level is taken from
            // the first entry that has not failed.
            if (info.failed) continue;
            if (sameLevelInfos.size() == 0) {
                sameLevelInfos.add(info);
            } else {
                ChannelInfo firstInfo = sameLevelInfos.get(0);
                if (firstInfo.level == info.level) {
                    sameLevelInfos.add(info);
                } else {
                    break;
                }
            }
        }
        return sameLevelInfos;
    }

    private static ChannelInfo findByChannel(String channel, List<ChannelInfo> list) {
        // A null or empty name never matches, and matching is exact and case-sensitive.
        if (!TextUtils.isEmpty(channel)) {
            for (int i = 0; i < list.size(); i++) {
                ChannelInfo channelInfo = list.get(i);
                if (channel.equals(channelInfo.channel)) {
                    return channelInfo;
                }
            }
        }
        return null;
    }

    private static boolean allInvalid(List<ChannelInfo> list) {
        for (ChannelInfo info : list) {
            String appid = info.appId;
            String secret = info.secret;
            // channel is non-null here because parseChannels drops entries without one.
            boolean isCm3 = info.channel.equals("CM3");

            // An entry is usable with a non-empty appId and either a non-empty secret or the
            // channel "CM3"; the first usable entry ends the scan with false.
            if (!TextUtils.isEmpty(appid) && (!TextUtils.isEmpty(secret) || isCm3)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasConfig(String type) {
        boolean haveConfig = false;
        // Any type other than "verify_info" or "logintoken_info" gives false; since the local
        // lists are counted, the result is also false before filterConfigs runs or when filtering
        // removed everything.
        if ("verify_info".equals(type)) {
            if (verifyInfo.cuConfigsLocal.size() > 0 || verifyInfo.cmConfigsLocal.size() > 0 || verifyInfo.ctConfigsLocal.size() > 0) {
                haveConfig = true;
            }
        } else if ("logintoken_info".equals(type)) {
            if (loginInfo.cuConfigsLocal.size() > 0 || loginInfo.cmConfigsLocal.size() > 0 || loginInfo.ctConfigsLocal.size() > 0) {
                haveConfig = true;
            }
        }
        return haveConfig;
    }

    /**
     * 判断是否所有配置项都不可用
     *
     * @return 所有配置都不可用
     */
    public boolean isConfigInvalid(String type) {
        // Unknown types, and a null info object, count as all invalid.
        boolean allInValid = true;
        if (TextUtils.equals("verify_info", type)) {
            if (verifyInfo != null) {
                allInValid = verifyInfo.isAllInvalid();
                Logger.debug(TAG, "verify config is :" + verifyInfo + " allInValid :" + allInValid);
            }
        } else if (TextUtils.equals("logintoken_info", type)) {
            if (loginInfo != null) {
                allInValid = loginInfo.isAllInvalid();
                Logger.debug(TAG, "login config is :" + loginInfo + "  allInValid :" + allInValid);
            }
        }
        return allInValid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Configs{");
        sb.append("verifyInfo=").append(verifyInfo);
        sb.append(", loginInfo=").append(loginInfo);
        sb.append(", reportInfo=").append(reportInfo);
        sb.append(", cmPreloginExpireTime=").append(cmPreloginExpireTime);
        sb.append(", cuPreloginExpireTime=").append(cuPreloginExpireTime);
        sb.append(", ctPreloginExpireTime=").append(ctPreloginExpireTime);
        sb.append(", changeWifiFlag=").append(changeWifiFlag);
        sb.append('}');
        return sb.toString();
    }
}
