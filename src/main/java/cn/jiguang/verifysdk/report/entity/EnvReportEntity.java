/*
 * Builds the environment report as a single integer bit mask. setLevel ORs in one bit from 8 to
 * 128, the three option setters set or clear the lowest three bits, and buildJson sends the mask
 * under "env". The config's networkInfo switch decides whether the report is sent.
 */
package cn.jiguang.verifysdk.report.entity;

import android.content.Context;

import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReportEntity extends ReportEntity {

    /**
     * Bits 0x01 to 0x04 are the options and 8 to 128 are the levels; the two ranges never overlap.
     */
    private int envFlags;

    public EnvReportEntity(long timestamp) {
        super(timestamp);
    }

    @Override
    public String getType() {
        return "verify_env";
    }

    /**
     * 按等级设置对应的标志位，未知等级使用 128
     */
    public void setLevel(int envLev) {
        // Levels add up rather than replace: setLevel(2) then setLevel(4) leaves 8 | 32 = 40, and
        // a level outside 2 to 5, such as 1 or 6, adds 128.
        int bits = 128;
        switch (envLev) {
            case 2:
                bits = 8;
                break;
            case 3:
                bits = 16;
                break;
            case 4:
                bits = 32;
                break;
            case 5:
                bits = 64;
                break;
        }
        envFlags = bits | envFlags;
    }

    /**
     * 设置或清除第 1 位标志
     */
    public void setOptionOne(boolean valid) {
        if (valid) {
            envFlags |= 0x01;
        } else {
            envFlags &= ~0x01;
        }
    }

    @Override
    protected boolean shouldReport(Context context) {
        boolean value = true;
        // Sends when there is no config or no report info; otherwise sends only when networkInfo
        // is 1.
        if (LoginStrategy.getInstance().hasConfig()) {
            Configs.ReportInfo info = LoginStrategy.getInstance().getConfig().reportInfo;
            if (info != null) {
                return info.networkInfo == 1;
            }
        }
        return value;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("env", envFlags);
            Logger.debug("EnvReport", "env code = " + envFlags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /*
     * 设置或清除第 2 位标志
     * */
    public void setOptionTwo(boolean valid) {
        if (valid) {
            envFlags |= 0x02;
        } else {
            envFlags &= ~0x02;
        }
    }


    public int getEnvCode() {
        return envFlags;
    }

    /*
     * 设置或清除第 3 位标志
     * */
    public void setOptionThree(boolean valid) {
        if (valid) {
            envFlags |= 0x04;
        } else {
            envFlags &= ~0x04;
        }
    }
}
