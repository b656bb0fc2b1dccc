/*
 * Maps a JSON configuration object onto plain fields, using Gson's @SerializedName to bind each
 * snake_case key to a camel-case field. Fields without the annotation (buoy_privacy_protocol,
 * examining, ad_report_event, notice, buoy, site) are matched by their own field name. There is no
 * logic here: each method reads or writes one field, and three nested types hold sub-objects
 * (SpMallBean, SpBoxBean, VersionControl). Keys missing from the JSON leave Java defaults: null
 * for strings, lists and nested objects, 0 for ints and false for booleans, so callers must
 * null-check before use.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so every field starts at its default until a
 * deserializer or the setters fill it.
 */
public class ConfigInfo {
    /**
     * A missing or null "main_services" or "get_services" key leaves null here, not an empty list,
     * so iterate only after a null check.
     */
    @SerializedName("main_services")
    private List<String> mainServices;
    @SerializedName("get_services")
    private List<String> getServices;
    /**
     * Absent nested objects stay null, so a chain like getSpMall().getHomeUrl() throws
     * NullPointerException unless the bean is checked first.
     */
    @SerializedName("sp_mall")
    private SpMallBean spMall;
    @SerializedName("sp_box")
    private SpBoxBean spBox;
    /**
     * These three fields have no annotation, so the JSON key is the exact field name; renaming
     * one, for example to camel case, makes that key go unread and leaves its default.
     */
    private int buoy_privacy_protocol;
    private String examining;
    private List<String> ad_report_event;
    /**
     * Int fields take a JSON number or a quoted numeric string such as "1", but a non-numeric
     * value fails the whole parse rather than just this field.
     */
    @SerializedName("update_switch")
    private int updateSwitch;
    @SerializedName("channel_offline")
    private int channelOffline;
    @SerializedName("sdk_url")
    private String sdkUrl;
    /**
     * Held as text, so callers compare strings; a JSON number sent here arrives as its literal
     * text, e.g. 1 becomes "1".
     */
    @SerializedName("register_method")
    private String registerMethod;
    @SerializedName("login_expression")
    private String loginExpression;
    @SerializedName("adult_verify")
    private String adultVerify;
    /**
     * An int, unlike the string-typed adultVerify above, so the two are compared differently by
     * callers.
     */
    @SerializedName("anti_addiction")
    private int antiAddiction;
    @SerializedName("bind_cellphone")
    private String bindCellphone;
    /**
     * A quoted value is read with Boolean.parseBoolean, so "true" gives true and any other text,
     * "1" included, gives false; the getter is getAntiAddictionReportMock, not isX.
     */
    @SerializedName("anti_addiction_report_mock")
    private boolean antiAddictionReportMock;
    @SerializedName("login_swift")
    private int loginSwift;
    @SerializedName("buoy_distance")
    private int buoyDistance;
    @SerializedName("buoy_location")
    private String buoyLocation;
    /**
     * When the key is missing these ints stay 0, so to callers an absent key and an explicit 0
     * look the same.
     */
    @SerializedName("adult_verify_skip")
    private int adultVerifySkip;
    @SerializedName("login_time_limit")
    private int loginTimeLimit;
    @SerializedName("sensitive_area")
    private int sensitiveArea;
    /**
     * Start and end values are kept as raw strings with no parsing here, so any format check falls
     * to whoever reads them.
     */
    @SerializedName("login_verify_start")
    private String loginVerifyStart;
    @SerializedName("login_verify_end")
    private String loginVerifyEnd;
    @SerializedName("quit_copywriting")
    private String quitCopywriting;
    @SerializedName("animation_portrait")
    private String animationPortrait;
    @SerializedName("animation_landscape")
    private String animationLandscape;
    /**
     * 强制更新推送接口
     */
    @SerializedName("version_control")
    private VersionControl versionControl;
    @SerializedName("oauth_login_switch")
    private int oauthLoginSwitch;
    @SerializedName("animation_switch")
    private int animationSwitch;
    /**
     * Top-level "download_url" is separate from the key of the same name inside version_control;
     * each is read at its own object level, so the two can differ.
     */
    @SerializedName("enter_url")
    private String enterUrl;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * 强制更新包调用URL
     */
    @SerializedName("update_url")
    private String updateUrl;
    /**
     * 强制更新推送内容
     */
    @SerializedName("update_content")
    private String updateContent;
    @SerializedName("update_imei")
    private String updateImei;
    @SerializedName("gm_url")
    private String gmUrl;
    @SerializedName("gm_qq")
    private String gmQq;
    @SerializedName("gm_qq_group")
    private String gmQqGroup;
    @SerializedName("gm_qq_group_key")
    private String gmQqGroupKey;
    @SerializedName("gm_phone")
    private String gmPhone;
    /**
     * Declared as Object, so Gson picks the type from the JSON value: a string gives String, a
     * number Double, an object a Map and an array a List; check with instanceof before casting.
     */
    @SerializedName("wechat_mp")
    private Object wechatMp;
    @SerializedName("wechat_mp_img")
    private Object wechatMpImg;
    /**
     * No annotation, so the JSON key is "notice" as written.
     */
    private String notice;
    /**
     * 悬浮球开关
     */
    private String buoy;
    @SerializedName("user_action_set_id")
    private String userActionSetId;
    @SerializedName("secret_key")
    private String secretKey;
    @SerializedName("jrtt_appid")
    private String jrttAppid;
    @SerializedName("jrtt_channel")
    private String jrttChannel;
    @SerializedName("jrtt_app_name")
    private String jrttAppName;
    /**
     * "native" is a reserved word in Java, so the field needs another name and the annotation
     * keeps the JSON key; toString labels it nativeX instead of its key.
     */
    @SerializedName("native")
    private String nativeX;
    @SerializedName("qrcode_login")
    private int qrcodeLogin;
    /**
     * 用户协议地址
     */
    @SerializedName("user_protocol_url")
    private String userProtocolUrl;
    /**
     * 隐私协议地址
     */
    @SerializedName("privacy_protocol_url")
    private String privacyProtocolUrl;
    /**
     * 返回版本号
     */
    @SerializedName("version_code")
    private int versionCode;
    /**
     * Matched by field name "site", while its neighbour mobileSite needs the annotation for
     * "mobile_site".
     */
    private String site;
    @SerializedName("mobile_site")
    private String mobileSite;
    /**
     * Boolean with an isX getter, unlike antiAddictionReportMock, which uses getX.
     */
    @SerializedName("channel_callback")
    private boolean channelCallback;
    @SerializedName("backup_app_url")
    private String backupAppUrl;

    /**
     * Returns the stored list itself, so changes made through the returned list change this
     * object's state.
     */
    public List<String> getMainServices() {
        return mainServices;
    }

    /**
     * Stores the reference as given; a later change to the caller's list shows up here too.
     */
    public void setMainServices(List<String> mainServices) {
        this.mainServices = mainServices;
    }

    /**
     * The doubled "Get" follows from the field being named after the "get_services" key.
     */
    public List<String> getGetServices() {
        return getServices;
    }

    public void setGetServices(List<String> getServices) {
        this.getServices = getServices;
    }

    public SpMallBean getSpMall() {
        return spMall;
    }

    public void setSpMall(SpMallBean spMall) {
        this.spMall = spMall;
    }

    public SpBoxBean getSpBox() {
        return spBox;
    }

    public void setSpBox(SpBoxBean spBox) {
        this.spBox = spBox;
    }

    /**
     * The underscore in the accessor names mirrors the field name, which also has to stay as the
     * JSON key.
     */
    public int getBuoy_privacy_protocol() {
        return buoy_privacy_protocol;
    }

    public void setBuoy_privacy_protocol(int buoy_privacy_protocol) {
        this.buoy_privacy_protocol = buoy_privacy_protocol;
    }

    public List<String> getAd_report_event() {
        return ad_report_event;
    }

    public void setAd_report_event(List<String> ad_report_event) {
        this.ad_report_event = ad_report_event;
    }

    /**
     * Static, so it can be created without an enclosing ConfigInfo.
     */
    public static class SpMallBean {

        /**
         * Its "home_url" key is read only inside the "sp_mall" object, independent of SpBoxBean's
         * own homeUrl.
         */
        @SerializedName("home_url")
        private String homeUrl;

        public String getHomeUrl() {
            return homeUrl;
        }

        public void setHomeUrl(String homeUrl) {
            this.homeUrl = homeUrl;
        }
    }

    /**
     * Static nested bean for the "sp_box" object; every field is a string and stays null when its
     * key is missing.
     */
    public static class SpBoxBean {

        @SerializedName("api_url")
        private String apiUrl;
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("home_url")
        private String homeUrl;
        @SerializedName("message_url")
        private String messageUrl;
        /**
         * Android and iOS each have a download link and a launch URI, read from four separate
         * keys.
         */
        @SerializedName("android_download_link")
        private String androidDownloadLink;

        @SerializedName("android_launch_uri")
        private String androidLaunchUri;

        @SerializedName("ios_download_link")
        private String iosDownloadLink;

        @SerializedName("ios_launch_uri")
        private String iosLaunchUri;

        public String getApiUrl() {
            return apiUrl;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getHomeUrl() {
            return homeUrl;
        }

        public void setHomeUrl(String homeUrl) {
            this.homeUrl = homeUrl;
        }

        public String getMessageUrl() {
            return messageUrl;
        }

        public void setMessageUrl(String messageUrl) {
            this.messageUrl = messageUrl;
        }

        public String getAndroidDownloadLink() {
            return androidDownloadLink;
        }

        public void setAndroidDownloadLink(String androidDownloadLink) {
            this.androidDownloadLink = androidDownloadLink;
        }

        public String getAndroidLaunchUri() {
            return androidLaunchUri;
        }

        public void setAndroidLaunchUri(String androidLaunchUri) {
            this.androidLaunchUri = androidLaunchUri;
        }

        public String getIosDownloadLink() {
            return iosDownloadLink;
        }

        public void setIosDownloadLink(String iosDownloadLink) {
            this.iosDownloadLink = iosDownloadLink;
        }

        public String getIosLaunchUri() {
            return iosLaunchUri;
        }

        public void setIosLaunchUri(String iosLaunchUri) {
            this.iosLaunchUri = iosLaunchUri;
        }
    }

    public String getLoginVerifyStart() {
        return loginVerifyStart;
    }

    public void setLoginVerifyStart(String loginVerifyStart) {
        this.loginVerifyStart = loginVerifyStart;
    }

    /**
     * Returns false both when the key was absent and when it was explicitly false.
     */
    public boolean getAntiAddictionReportMock() {
        return antiAddictionReportMock;
    }

    public void setAntiAddictionReportMock(boolean antiAddictionReportMock) {
        this.antiAddictionReportMock = antiAddictionReportMock;
    }

    public String getLoginVerifyEnd() {
        return loginVerifyEnd;
    }

    public void setLoginVerifyEnd(String loginVerifyEnd) {
        this.loginVerifyEnd = loginVerifyEnd;
    }

    public String getAnimationLandscape() {
        return animationLandscape;
    }

    public void setAnimationLandscape(String animationLandscape) {
        this.animationLandscape = animationLandscape;
    }

    public String getAnimationPortrait() {
        return animationPortrait;
    }

    public void setAnimationPortrait(String animationPortrait) {
        this.animationPortrait = animationPortrait;
    }

    /**
     * Null when "version_control" was missing, so check it before reading forceUpdate.
     */
    public VersionControl getVersionControl() {
        return versionControl;
    }

    public void setVersionControl(VersionControl versionControl) {
        this.versionControl = versionControl;
    }

    public String getQuitCopywriting() {
        return quitCopywriting;
    }

    public void setQuitCopywriting(String quitCopywriting) {
        this.quitCopywriting = quitCopywriting;
    }

    /**
     * Declared after the nested types, but declaration order does not affect key matching, which
     * goes by name alone.
     */
    @SerializedName("buoy_gift")
    private int buoyGift;
    @SerializedName("buoy_kefu")
    private int buoyKefu;

    public int getBuoyGift() {
        return buoyGift;
    }

    public void setBuoyGift(int buoyGift) {
        this.buoyGift = buoyGift;
    }

    public int getBuoyKefu() {
        return buoyKefu;
    }

    public void setBuoyKefu(int buoyKefu) {
        this.buoyKefu = buoyKefu;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(int antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public String getExamining() {
        return examining;
    }

    public void setExamining(String examining) {
        this.examining = examining;
    }

    public String getBuoy() {
        return buoy;
    }

    public void setBuoy(String buoy) {
        this.buoy = buoy;
    }

    public int getUpdateSwitch() {
        return updateSwitch;
    }

    public void setUpdateSwitch(int updateSwitch) {
        this.updateSwitch = updateSwitch;
    }

    public int getChannelOffline() {
        return channelOffline;
    }

    public void setChannelOffline(int channelOffline) {
        this.channelOffline = channelOffline;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    public String getRegisterMethod() {
        return registerMethod;
    }

    public void setRegisterMethod(String registerMethod) {
        this.registerMethod = registerMethod;
    }

    public int getAdultVerifySkip() {
        return adultVerifySkip;
    }

    public void setAdultVerifySkip(int adultVerifySkip) {
        this.adultVerifySkip = adultVerifySkip;
    }

    public int getLoginTimeLimit() {
        return loginTimeLimit;
    }

    public void setLoginTimeLimit(int loginTimeLimit) {
        this.loginTimeLimit = loginTimeLimit;
    }

    public int getSensitiveArea() {
        return sensitiveArea;
    }

    public void setSensitiveArea(int sensitiveArea) {
        this.sensitiveArea = sensitiveArea;
    }

    public String getLoginExpression() {
        return loginExpression;
    }

    public void setLoginExpression(String loginExpression) {
        this.loginExpression = loginExpression;
    }

    public int getBuoyDistance() {
        return buoyDistance;
    }

    public void setBuoyDistance(int buoyDistance) {
        this.buoyDistance = buoyDistance;
    }

    public String getBuoyLocation() {
        return buoyLocation;
    }

    public void setBuoyLocation(String buoyLocation) {
        this.buoyLocation = buoyLocation;
    }

    public String getEnterUrl() {
        return enterUrl;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateImei() {
        return updateImei;
    }

    public void setUpdateImei(String updateImei) {
        this.updateImei = updateImei;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public String getGmQq() {
        return gmQq;
    }

    public void setGmQq(String gmQq) {
        this.gmQq = gmQq;
    }

    public String getGmQqGroup() {
        return gmQqGroup;
    }

    public void setGmQqGroup(String gmQqGroup) {
        this.gmQqGroup = gmQqGroup;
    }

    public String getGmQqGroupKey() {
        return gmQqGroupKey;
    }

    public void setGmQqGroupKey(String gmQqGroupKey) {
        this.gmQqGroupKey = gmQqGroupKey;
    }

    public String getGmPhone() {
        return gmPhone;
    }

    public void setGmPhone(String gmPhone) {
        this.gmPhone = gmPhone;
    }

    /**
     * Returns whatever runtime type the JSON value produced, as described at the field.
     */
    public Object getWechatMp() {
        return wechatMp;
    }

    public void setWechatMp(Object wechatMp) {
        this.wechatMp = wechatMp;
    }

    public Object getWechatMpImg() {
        return wechatMpImg;
    }

    public void setWechatMpImg(Object wechatMpImg) {
        this.wechatMpImg = wechatMpImg;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getUserActionSetId() {
        return userActionSetId;
    }

    public void setUserActionSetId(String userActionSetId) {
        this.userActionSetId = userActionSetId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getJrttAppid() {
        return jrttAppid;
    }

    public void setJrttAppid(String jrttAppid) {
        this.jrttAppid = jrttAppid;
    }

    public String getJrttChannel() {
        return jrttChannel;
    }

    public void setJrttChannel(String jrttChannel) {
        this.jrttChannel = jrttChannel;
    }

    public String getJrttAppName() {
        return jrttAppName;
    }

    public void setJrttAppName(String jrttAppName) {
        this.jrttAppName = jrttAppName;
    }

    /**
     * Same value that JSON sends under "native".
     */
    public String getNativeX() {
        return nativeX;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    public String getAdultVerify() {
        return adultVerify;
    }

    public void setAdultVerify(String adultVerify) {
        this.adultVerify = adultVerify;
    }

    public String getBindCellphone() {
        return bindCellphone;
    }

    public void setBindCellphone(String bindCellphone) {
        this.bindCellphone = bindCellphone;
    }

    public int getLoginSwift() {
        return loginSwift;
    }

    public void setLoginSwift(int loginSwift) {
        this.loginSwift = loginSwift;
    }

    public String getBackupAppUrl() {
        return backupAppUrl;
    }

    public void setBackupAppUrl(String backupAppUrl) {
        this.backupAppUrl = backupAppUrl;
    }

    /**
     * Zero when the key was absent, so a comparison against a real version code should treat 0 as
     * not given.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getMobileSite() {
        return mobileSite;
    }

    public void setMobileSite(String mobileSite) {
        this.mobileSite = mobileSite;
    }

    /**
     * False when the key is missing.
     */
    public boolean isChannelCallback() {
        return channelCallback;
    }

    public void setChannelCallback(boolean channelCallback) {
        this.channelCallback = channelCallback;
    }

    public int getOauthLoginSwitch() {
        return oauthLoginSwitch;
    }

    public void setOauthLoginSwitch(int oauthLoginSwitch) {
        this.oauthLoginSwitch = oauthLoginSwitch;
    }

    public int getAnimationSwitch() {
        return animationSwitch;
    }

    public void setAnimationSwitch(int animationSwitch) {
        this.animationSwitch = animationSwitch;
    }

    public int getQrcodeLogin() {
        return qrcodeLogin;
    }

    public void setQrcodeLogin(int qrcodeLogin) {
        this.qrcodeLogin = qrcodeLogin;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacyProtocolUrl = privacyProtocolUrl;
    }

    /**
     * Unlike the two beans above, it is a non-static inner class, so Java code outside ConfigInfo
     * can only construct it with an enclosing instance, as in config.new VersionControl().
     */
    public class VersionControl {

        @SerializedName("latest_version")
        private String latestVersion;
        @SerializedName("download_url")
        private String downloadUrl;
        /**
         * Defaults to false when the key is missing.
         */
        @SerializedName("force_update")
        private boolean forceUpdate;

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }

    /**
     * Prints only part of the fields; the service lists, spMall, spBox, buoy_privacy_protocol,
     * ad_report_event, the login verify times, animation and protocol fields and several switches
     * are left out, so a new field shows in logs only if it is added here.
     */
    @Override
    public String toString() {
        // Labels use the JSON key names except nativeX; version_control prints through Object's
        // default toString, because VersionControl does not override it.
        return "ConfigInfo{" +
                "examining='" + examining + '\'' +
                ", buoy='" + buoy + '\'' +
                ", update_switch=" + updateSwitch +
                ", channel_offline=" + channelOffline +
                ", sensitive_area=" + sensitiveArea +
                ", oauth_login_switch=" + oauthLoginSwitch +
                ", sdk_url='" + sdkUrl + '\'' +
                ", register_method='" + registerMethod + '\'' +
                ", login_expression='" + loginExpression + '\'' +
                ", enter_url='" + enterUrl + '\'' +
                ", download_url='" + downloadUrl + '\'' +
                ", update_url='" + updateUrl + '\'' +
                ", update_content='" + updateContent + '\'' +
                ", update_imei='" + updateImei + '\'' +
                ", gm_url='" + gmUrl + '\'' +
                ", gm_qq='" + gmQq + '\'' +
                ", gm_qq_group='" + gmQqGroup + '\'' +
                ", gm_qq_group_key='" + gmQqGroupKey + '\'' +
                ", gm_phone='" + gmPhone + '\'' +
                ", wechat_mp=" + wechatMp +
                ", wechat_mp_img=" + wechatMpImg +
                ", notice='" + notice + '\'' +
                ", user_action_set_id='" + userActionSetId + '\'' +
                ", secret_key='" + secretKey + '\'' +
                ", jrtt_appid='" + jrttAppid + '\'' +
                ", jrtt_channel='" + jrttChannel + '\'' +
                ", jrtt_app_name='" + jrttAppName + '\'' +
                ", nativeX='" + nativeX + '\'' +
                ", adult_verify='" + adultVerify + '\'' +
                ", anti_addiction=" + antiAddiction +
                ", bind_cellphone='" + bindCellphone + '\'' +
                ", login_swift=" + loginSwift +
                ", backup_app_url='" + backupAppUrl + '\'' +
                ", version_code=" + versionCode +
                ", site='" + site + '\'' +
                ", mobile_site='" + mobileSite + '\'' +
                ", buoy_distance=" + buoyDistance +
                ", buoy_location='" + buoyLocation + '\'' +
                ", adult_verify_skip=" + adultVerifySkip +
                ", login_time_limit=" + loginTimeLimit +
                ", buoy_gift=" + buoyGift +
                ", buoy_kefu=" + buoyKefu +
                ", channel_callback=" + channelCallback +
                ", version_control=" + versionControl +
                '}';
    }
}
