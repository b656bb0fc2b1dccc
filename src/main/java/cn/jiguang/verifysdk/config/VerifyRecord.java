/*
 * Collects what one call reports: result code, message, tid, elapsed time, config fetch time and
 * the token responses. getType names the report from the call type, and shouldReport checks the
 * config's ReportInfo switch for that type. buildJson turns the fields into the report body.
 * startTiming and stopTiming bracket the call, and beginConfigFetch and endConfigFetch bracket a
 * config fetch, all on SystemClock.elapsedRealtime.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.VerifyCall.CallType;
import cn.jiguang.verifysdk.report.entity.ReportEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRecord extends ReportEntity {
    private CallType type;
    private long startTime;
    private int lasts;
    private int authStart;
    /**
     * Static and shared by all records. While a fetch started by beginConfigFetch has not ended,
     * updateConfigLasts on any record sets configLasts to its own cachedLasts.
     */
    private static boolean configDone = true;
    public String message;
    /**
     * A copy-on-write list, so iteration in concatTokens and buildJson does not throw if the list
     * changes during the loop.
     */
    public List<AuthResponse> tokenResponses;
    private long configStart;
    private int configLasts;
    public int code;
    public String tid;
    public String token;
    /**
     * The supplier channel that served the call, such as "CM2".
     */
    public String channel;
    /**
     * The constructor's last argument, which VerifyCall fills with its timeout; it stands in for
     * configLasts while a config fetch is unfinished.
     */
    private long cachedLasts;

    public VerifyRecord(CallType type,int authStart,long timestamp,long cachedLasts) {
        super(timestamp);
        this.tokenResponses = new CopyOnWriteArrayList<>();
        this.tid = "";
        this.authStart = authStart;
        this.type = type;
        this.cachedLasts = cachedLasts;
    }

    @Override
    public String getType() {
        String msgId = "";
        switch (type) {
            case GetToken:
                msgId = "verify_info";
                break;
            case PreLogin:
                msgId = "prelogin_info";
                break;
            case LoginAuth:
                msgId = "logintoken_info";
                break;
            default:
                break;
        }
        return msgId;
    }
    public void setAuthStart(int authStart){
        this.authStart = authStart;
    }

    @Override
    protected boolean shouldReport(Context context) {
        boolean f  = true;
        if(LoginStrategy.getInstance().hasConfig()) {
            Configs.ReportInfo reportInfo = LoginStrategy.getInstance().getConfig().reportInfo;
            if(reportInfo != null){
                switch (type) {
                    case GetToken:
                        f = reportInfo.verifyInfo == 1;
                        break;
                    case PreLogin:
                        f = reportInfo.preloginInfo == 1;
                        break;
                    case LoginAuth:
                        f = reportInfo.loginInfo == 1;
                        break;
                    default:
                        break;
                }
            }
        }
        return f;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
            json.put("lasts", this.lasts);
            if (this.type == CallType.GetToken || this.type == CallType.LoginAuth) {
                json.put("tid", this.tid);
            }
            if(configLasts > 0){
                json.put("config_lasts", configLasts);
            }
            if (!TextUtils.isEmpty(this.message)) {
                json.put("message", this.message);
            }
            if (this.type == CallType.LoginAuth) {
                json.put("auth_start", authStart);
            }
            JSONArray tokenResponsesJa = new JSONArray();
            for (int i = 0; i < tokenResponses.size(); i++) {
                AuthResponse response = tokenResponses.get(i);
                if(response != null){
                    JSONObject jo = response.toJson(i);
                    tokenResponsesJa.put(jo);
                }

            }
            json.put("token_response", tokenResponsesJa);


        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * False when the list is empty or its last entry is null; earlier successes do not count.
     */
    public boolean isLastResponseOk() {
        if (tokenResponses.size() > 0) {
            AuthResponse response = tokenResponses.get(tokenResponses.size() - 1);
            if (response != null) {
                return response.isSuccess();
            }
        }
        return false;
    }

    public String concatTokens() {
        StringBuilder sb = new StringBuilder();
        for (AuthResponse ar : tokenResponses) {
            if (ar != null) {
                sb.append(ar.describe());
            }
        }
        return sb.toString();
    }

    /**
     * Empties the recorded responses, so only the next step's are reported.
     */
    public void reset() {
        tokenResponses.clear();
    }

    public void startTiming() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Without startTiming, lasts keeps its previous value, which is 0 for a new record.
     */
    public void stopTiming() {
        if (startTime > 0) {
            this.lasts = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
        updateConfigLasts();
    }

    private void updateConfigLasts(){
        // configLasts is measured once; for example, a fetch begun at 1000 ms and ended at 1350 ms
        // gives 350, and later calls keep it. An unfinished fetch overrides it with cachedLasts.
        if(configStart > 0 && configLasts == 0){
            configLasts = (int) Math.abs(SystemClock.elapsedRealtime() - configStart);
        }
        if(!configDone){
            configLasts = (int) cachedLasts;
        }
    }

    public void beginConfigFetch(){
        configDone = false;
        configStart = SystemClock.elapsedRealtime();
    }

    public void endConfigFetch(){
        configDone = true;
        updateConfigLasts();
    }
}
