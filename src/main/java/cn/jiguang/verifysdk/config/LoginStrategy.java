/*
 * Holds the process-wide login configuration and decides when it must be fetched from the server.
 * A single subclass instance comes from the factory that setFactory installs, and that factory
 * must be set before getInstance is first called. checkConfig is the entry point for a VerifyCall.
 * It may first submit a background freshness check built by fetchConfigAsync. It then fetches
 * synchronously when the held Configs is missing or invalid for the key, and it reports failures
 * by sending codes through the call. fetchConfig runs an IP request through refreshConfig and
 * fetchIp before posting for the configs, and hasConfig falls back to the copy saved in
 * ConfigStore.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.util.Pair;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.config2.ConfigStore;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.login2.AuthHelperManager;
import cn.jiguang.verifysdk.net.HttpSecure;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginStrategy {
    /**
     * The configuration currently held. It stays null until fetchConfig succeeds or hasConfig
     * loads the cached copy from ConfigStore, and checkConfig replaces it after each successful
     * fetch.
     */
    private  Configs config;

    public interface FetchCallback {
        void onFetchStart();

        void onFetchEnd();
    }


    public interface ConfigFactory{
        LoginStrategy create();
    }

    /**
     * volatile makes an instance written inside the lock visible to the unlocked first check in
     * getInstance.
     */
    private static volatile LoginStrategy instance;
    private static final Object lock = new Object();

    private static ConfigFactory factory;

    /**
     * Builds the instance lazily with double-checked locking. The outer null test skips the lock
     * once the instance is set. The inner test stops two threads that both passed the outer test
     * from each calling factory.create.
     */
    public static LoginStrategy getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if(instance == null){
                    instance = factory.create();
                }
            }
        }
        return instance;
    }


    /**
     * The installed factory is used only while no instance exists; setting a new one later leaves
     * the existing instance in place.
     */
    public static void setFactory(ConfigFactory factory) {
        LoginStrategy.factory = factory;
    }

    /**
     * Copies the channel names from AuthHelperManager into the JSON array sent as the "channels"
     * request field.
     */
    private JSONArray buildChannels(Context context){
        JSONArray ja = new JSONArray();
        for(String s : AuthHelperManager.getChannelList()){
            ja.put(s);
        }
        return ja;
    }

    /**
     * The stored config counts as fresh when its saved time from ConfigStore is within 24 hours
     * (24*3600*1000 = 86,400,000 ms) of now. Math.abs lets a saved time up to a day in the future
     * count as fresh too.
     */
    private boolean isConfigFresh(){
        return Math.abs(System.currentTimeMillis() - ConfigStore.getConfigBirth(-1)) < 24 *3600*1000;
    }



    /**
     * Returns (null, Configs) on success and ((code, message), null) on failure, so callers test
     * the first element to tell the outcomes apart.
     */
    public Pair<Pair<Integer, String>, Configs> fetchConfig(Context context, FetchCallback callback) {
        // An IP fetch comes before every config request. refreshConfig is synchronized, so a
        // caller from another thread waits here while checkConfig holds this instance.
        refreshConfig(context);
        long startTime = System.currentTimeMillis();
        Logger.debug("VerifyConfig", "[fetch] fetch remote config start .");

        String url = ApiUrls.getConfigUrl();
        int code ;
        String msg;
        HttpSecure httpSecure = new HttpSecure(url);
        try {
            String appKey = JCoreInterface.getAppKey();
            JSONObject params = new JSONObject();
            params.put("appKey", appKey);
            params.put("appSign", AndroidUtils.getAppSignature(context));
            params.put("channels", buildChannels(context));
            params.put("sdkVer", "3.0.1");
            Logger.notice("VerifyConfig", "fetch configs from " + url);
            TestReporter.report(5001,"获取配置url",url);
            Pair<Integer, String> rp = httpSecure.httpPost(params.toString(), appKey, true,callback);
            code = rp.first;
            msg = rp.second;
            // Only code 0 is a success. The response is parsed before it is saved, so a body that
            // fails to parse throws into the catch below; it is then neither kept in config nor
            // written to ConfigStore.
            if (code == 0) {
                ConfigStore.clearChannelFail();
                this.config = Configs.parse(msg);
                ConfigStore.saveConfig(msg);
            }

        } catch (Throwable e) {
            // Any exception, including a parse error, becomes code 2011 with the exception text as
            // the message.
            code = 2011;
            msg = e.toString();
        }

        Pair<Pair<Integer, String>, Configs> result;
        if (code == 0) {
            TestReporter.report(5003,"获取配置成功",msg);
            Logger.notice("VerifyConfig", "fetch succeed, configs=" + msg);
            Logger.debug("VerifyConfig", "[fetch] fetch remote config finished. lasts = " + (System.currentTimeMillis() - startTime));

            result = new Pair<>(null, this.config);
        } else {
            Logger.warn("VerifyConfig", "fetch failed, msg=" + msg);
            Logger.debug("VerifyConfig", "[fetch] fetch remote config failed. lasts = " + (System.currentTimeMillis() - startTime));
            // Codes 2998, 3001, 3003 and 3004 become 2013 with the message unchanged. Every other
            // failure becomes 2011 with the original code prefixed; for example, code 500 with
            // message "err" gives (2011, "500:err").
            if (code == 2998 || code == 3001 || code == 3003 || code == 3004) {
                code = 2013;
            } else {
                msg = code + ":" + msg;
                code = 2011;
            }
            TestReporter.report(5004,"获取配置失败",msg);
            result = new Pair<>(new Pair<>(code, msg), null);
        }
        return result;
    }
    /**
     * Returns the task unstarted, so the caller must run or submit it. The task yields true when
     * the stored config is under a day old or a new fetch returned Configs. It yields false
     * otherwise, including when anything throws.
     */
    public FutureTask<Boolean> fetchConfigAsync(Context context) {
        FutureTask<Boolean> ft = new FutureTask<>(new Callable<Boolean>() {
            public Boolean checkAndFetch() {

                boolean success = false;
                try {
                    if(isConfigFresh()){
                        TestReporter.report(5006,"检测到不需要获取配置");
                        success = true;
                    }else{
                        TestReporter.report(5005,"检测到需要获取配置");
                        Logger.debug("VerifyConfig", "config expired . refresh config");
                        // No callback is passed, so this fetch records no timing on any VerifyCall
                        // record.
                        Pair<Pair<Integer,String>,Configs> result = getInstance().fetchConfig(context,null);
                        if(result.second != null){
                            success = true;
                        }
                    }

                } catch (Throwable t) {
                    Logger.warn("VerifyConfig", "fetch config failed. e = " + t.getMessage());
                }
                TestReporter.report(5007,"获取配置结果",success);
                return success;

            }
            @Override
            public Boolean call() throws Exception {
                return checkAndFetch();
            }
        });
        return ft;
    }


    /**
     * Makes sure the call has a usable config for key, fetching when needed. It returns true only
     * after setting call.config and configLoaded. Most false returns first send an error code
     * through the call. A caught exception, or an unsupported key other than verify_info or
     * logintoken_info, returns false without one. Synchronization keeps concurrent calls from
     * fetching and replacing config at once.
     */
    public synchronized boolean checkConfig(boolean fetchFromCache, String key, final VerifyCall call) {
        boolean result = false;
        try {
            TestReporter.report(5009,"是否使用缓存的配置数据",fetchFromCache);
            // hasConfig may load the cached copy into config here. When a config exists, a
            // background freshness check is queued while this call goes on with the cached data.
            if(fetchFromCache && getInstance().hasConfig()){
                VerifyImpl.getInstance().submitConfigTask(fetchConfigAsync(call.context));
            }
            // A fetch happens here when nothing is held or the held config is invalid for key. The
            // callback brackets it on call.record, which later reports the time as config_lasts.
            if (this.config == null || this.config.isConfigInvalid(key)) {
                Pair<Pair<Integer, String>, Configs> fetched = fetchConfig(call.context, new FetchCallback() {
                    @Override
                    public void onFetchStart() {
                        call.record.beginConfigFetch();
                    }

                    @Override
                    public void onFetchEnd() {
                        call.record.endConfigFetch();
                    }
                });
                // A non-null error pair passes its message and code to the call's handler and ends
                // the check.
                if (fetched.first != null) {
                    call.msg = fetched.first.second ;
                    call.sendMessage(fetched.first.first.intValue());
                    return false;
                } else {
                    this.config = fetched.second;
                    call.fetchedFromServer = true;
                }
            } else {
                call.config = this.config;
                call.fetchedFromServer = false;
            }

            // A config that lacks the key gets 4031 for verify_info and 4033 for logintoken_info.
            // Any other key gets no message.
            if (this.config != null && !this.config.hasConfig(key)) {
                if ("verify_info".equals(key)) {
                    call.msg = "appkey is not support verify";
                    call.sendMessage(4031);
                } else if ("logintoken_info".equals(key)) {
                    call.msg = "appkey is not support login";
                    call.sendMessage(4033);
                }
                result = false;
            } else {
                // Retries the fetch once, without timing callbacks, if the config is still invalid
                // for key.
                if (this.config != null && this.config.isConfigInvalid(key)) {
                    Pair<Pair<Integer, String>, Configs> fetched = fetchConfig(call.context,null);
                    if (fetched.first != null) {
                        call.msg = fetched.first.second ;
                        call.sendMessage(fetched.first.first.intValue());
                        return false;
                    } else {
                        this.config = fetched.second;
                        call.fetchedFromServer = true;
                    }
                }

                // 2006 means no valid config for key remains after all fetching.
                if (this.config == null || this.config.isConfigInvalid(key)) {
                    call.sendMessage(2006);
                    result = false;
                } else {
                    call.config = this.config;
                    VerifyImpl.getInstance().configLoaded.set(true);
                    result = true;
                }
            }
        } catch (Throwable e) {
            Logger.critical("VerifyConfig", "getServerConfig error:" + e);
            result = false;
        }
        return result;
    }

    /**
     * Uses the same request body and error mapping as fetchConfig but posts to the IP URL, with
     * 19005 as the generic failure code; for example, code 404 with "x" gives (19005, "404:x"). On
     * success the raw response goes to AuthNetworkHelper.saveIp and is returned as the second
     * element.
     */
    public Pair<Pair<Integer, String>, String> fetchIp(Context context, FetchCallback callback) {
        long startTime = System.currentTimeMillis();
        String url = ApiUrls.getIpUrl();
        Logger.debug("VerifyConfig", "[fetch] ip start ." +url);
        int code ;
        String msg;
        HttpSecure httpSecure = new HttpSecure(url);
        try {
            String appKey = JCoreInterface.getAppKey();
            JSONObject params = new JSONObject();
            params.put("appKey", appKey);
            params.put("appSign", AndroidUtils.getAppSignature(context));
            params.put("channels", buildChannels(context));
            params.put("sdkVer", "3.0.1");
            Logger.notice("VerifyConfig", "fetch ip from " + url);
            TestReporter.report(19001,"获取IP url",url);
            Pair<Integer, String> rp = httpSecure.httpPost(params.toString(), appKey, true,callback);
            code = rp.first;
            msg = rp.second;

        } catch (Throwable e) {
            code = 19005;
            msg = e.toString();
        }

        Pair<Pair<Integer, String>, String> result;
        if (code == 0) {
            TestReporter.report(19003,"获取ip成功",msg);
            Logger.notice("VerifyConfig", "fetch succeed, ip=" + msg);
            AuthNetworkHelper.getInstance().saveIp(context,msg);
            Logger.debug("VerifyConfig", "[fetch] fetch  ip finished. lasts = " + (System.currentTimeMillis() - startTime));

            result = new Pair<>(null, msg);
        } else {
            Logger.warn("VerifyConfig", "fetch failed, msg=" + msg);
            Logger.debug("VerifyConfig", "[fetch] fetch  ip failed. lasts = " + (System.currentTimeMillis() - startTime));
            if (code == 2998 || code == 3001 || code == 3003 || code == 3004) {
                code = 2013;
            } else {
                msg = code + ":" + msg;
                code = 19005;
            }
            TestReporter.report(19004,"获取ip失败",msg);
            result = new Pair<>(new Pair<>(code, msg), null);
        }
        return result;
    }

    public Configs getConfig(){
        return this.config;
    }

    /**
     * The callback does nothing and the result is dropped, so a failed IP fetch does not stop the
     * config fetch that follows.
     */
    public synchronized void refreshConfig(Context context){
        fetchIp(context,new FetchCallback() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchEnd() {

            }
        });
    }

    /**
     * When the field is empty, this loads the ConfigStore copy into config. A cached string that
     * fails to parse leaves config null and makes the result false.
     */
    public boolean hasConfig(){
        boolean flag = false;
        if(config != null){
            TestReporter.report(5008,"本地是否有配置缓存",true);
            flag = true;
        }else{
            String str = ConfigStore.getConfig(null);
            if(str != null){
                try {
                    TestReporter.report(5011,"本地缓存的配置数据",str);
                    config = Configs.parse(str);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(config != null){
                flag =  true;
            }
            TestReporter.report(5008,"本地是否有配置缓存",flag);
        }
        return flag;
    }
}
