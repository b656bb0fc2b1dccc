/*
 * Base class for report records. report asks the subclass's shouldReport first. doReport then
 * takes the subclass's buildJson output, adds "time" to it in buildReport, lets JCoreInterface add
 * base fields for the type and hands the result to JCoreInterface.report. Subclasses supply only
 * the type, the gate and the body, and may override doReport or buildReport.
 */
package cn.jiguang.verifysdk.report.entity;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEntity {

    protected long timestamp;

    public ReportEntity(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 返回上报类型
     */
    public abstract String getType();

    /**
     * 根据配置返回false则不上报
     */
    protected abstract boolean shouldReport(Context context);

    /**
     * 构建上报属性
     */
    protected abstract JSONObject buildJson();


    /**
     * 外部统一调用此方法上报信息
     */
    public void report(Context context) {
        boolean canReport = shouldReport(context);
        if (canReport) {
            doReport(context);
        } else {
            Logger.notice("ReportEntity", "report disabled . type = " + getType());
        }
    }


    /**
     * 真正的执行上报
     */
    protected void doReport(Context context) {
        // Any failure while building or sending is logged, not thrown, so report never fails its
        // caller.
        try {
            String type = getType();
            JSONObject report = buildReport();
            report = JCoreInterface.fillBaseReport(report, type);
            TestReporter.report(10001, "数据上报", type, report);

            JCoreInterface.report(context, report, true);
            Logger.notice("ReportEntity", "report=" + report.toString() + " hash = " + hashCode());
        } catch (Throwable e) {
            Logger.critical("ReportEntity", "reportErrorInfo error:" + e);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 构建上报属性并附加时间戳
     */
    public JSONObject buildReport() {
        JSONObject json = buildJson();
        // A null body is returned as null, without the timestamp.
        if (json != null) {
            try {
                json.put("time", timestamp);
            } catch (JSONException e) {
                // ignore
            }
        }
        return json;
    }
}
