/*
 * Times SDK initialisation and reports its result code with the elapsed milliseconds, gated by the
 * config's configInfo switch; markStart must come before markEnd for the duration to be filled in.
 */
package cn.jiguang.verifysdk.report.entity;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.LoginStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class InitReportEntity extends ReportEntity {

    private long startTime;
    private int durationMs;
    private int code;

    public InitReportEntity(long timestamp) {
        super(timestamp);
    }

    @Override
    public String getType() {
        return "verify_init";
    }

    @Override
    protected boolean shouldReport(Context context) {
        boolean value = true;
        // Sends when there is no config or no report info; otherwise sends only when configInfo is
        // 1.
        if (LoginStrategy.getInstance().hasConfig()) {
            Configs.ReportInfo info = LoginStrategy.getInstance().getConfig().reportInfo;
            if (info != null) {
                return info.configInfo == 1;
            }
        }
        return value;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("lasts", durationMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 记录开启时间
     */
    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 记录结束时间
     */
    public void markEnd() {
        // Without markStart the start stays 0, so markEnd leaves lasts at 0; otherwise the
        // elapsed-realtime difference is cast to int milliseconds.
        if (startTime > 0) {
            durationMs = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }

    /**
     * 设置结果code
     */
    public void setCode(int code) {
        this.code = code;
    }
}
