/*
 * Records the outcome of one carrier authentication attempt in public mutable fields. Callers fill
 * it through the setter that matches the carrier and step that produced it. The check methods
 * store their arguments and also report whether the answer counts as a usable pre-login result.
 * isSuccess separately classifies the stored code per carrier, and describe, toString and toJson
 * render the same state for logs and reports.
 */
package cn.jiguang.verifysdk.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse {

    public String authOperator = null;
    /**
     * Starts at -1, which isSuccess accepts for no carrier, so an instance that no setter has
     * filled reads as unsuccessful.
     */
    public int resultCode = -1;
    public String resultMsg;
    public String token;
    public String operator;
    public String traceId;
    public String authType;
    public String mobile;
    public String gwAuth;
    /**
     * No method here assigns birth; toString only prints it.
     */
    public long birth;

    /**
     * No method here assigns supplier; toJson writes it out as it stands.
     */
    public String supplier;

    public AuthResponse(String authOperator) {
        this.authOperator = authOperator;
    }

    /*------------------------------覆盖设置方法----------------------------*/
    //cm
    public void setCmAuthResult(int resultCode, String token, String gwAuth, String resultMsg, String authType) {
        // The gwAuth argument is stored in operator, not in the gwAuth field, so gwAuth keeps
        // whatever value it had before.
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = gwAuth;
        this.resultMsg = resultMsg;
        this.authType = authType;
    }

    //cm
    public void setCmAuthResultWithTrace(int resultCode, String token, String gwAuth, String resultMsg, String traceId, String authType) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = gwAuth;
        this.resultMsg = resultMsg;
        this.traceId = traceId;
        this.authType = authType;
    }

    public void setResult(String authOperator, int resultCode, String resultMsg, String authType) {
        this.authOperator = authOperator;
        // operator mirrors authOperator here, so toJson reports the same carrier under both keys.
        this.operator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.authType = authType;

    }

    public void setResultWithToken(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;

    }

    public void setResultWithMobile(String authOperator, int resultCode, String resultMsg, String token, String mobile, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;

    }


    //预取号校验-电信
    public boolean checkResult(String authOperator, int resultCode, String resultMsg, String token, String mobile, String operator, String gwAuth) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.operator = operator;
        this.gwAuth = gwAuth;

        // Falls back to the carrier tag when no operator came back, so the stored operator is
        // empty only if authOperator is empty too.
        if (TextUtils.isEmpty(operator)) {
            this.operator = authOperator;
        }

        // Success needs code 0, the operator argument equal to "CT" and a non-empty token; for
        // example, (0, "CT", "abc") passes while (0, "CT", "") fails.
        return resultCode == 0 && "CT".equals(operator) && !TextUtils.isEmpty(token);
    }

    //预取号校验-移动
    public boolean checkCmResult(int resultCode, String resultMsg, String mobile) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.mobile = mobile;
        // Only 103000 passes this check; resultMsg and mobile are stored either way.
        return this.resultCode == 103000;
    }

    //预取号校验-电信
    public boolean checkCtResult(int resultCode, String result, String resultMsg, String operator) {
        this.authOperator = "CT";
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        // The carrier's result string is kept as the token.
        this.token = result;
        this.operator = operator;
        return this.resultCode == 0 && "CT".equals(operator) && !TextUtils.isEmpty(result);
    }

    public void setAuthResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }


    public void setTokenResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;

    }

    public void setTokenResultWithMobile(String authOperator, int resultCode, String resultMsg, String token, String mobile, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;

    }

    /*-------------------------------------------------------------------------*/

    public String describe() {
        // For example, "CM", 103000 and "ok" give "[CM,（103000)ok]"; the opening parenthesis is
        // the full-width character.
        return "[" + authOperator + ",（" + resultCode + ")" + resultMsg + "]";
    }

    @Override
    public String toString() {
        return "AuthResponse{" +
                "authOperator='" + authOperator + '\'' +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", token='" + token + '\'' +
                ", operator='" + operator + '\'' +
                ", traceId='" + traceId + '\'' +
                ", authType='" + authType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gwAuth='" + gwAuth + '\'' +
                ", birth=" + birth +
                '}';
    }

    /**
     * A JSONException is printed and the partly filled object is still returned, so callers never
     * see the exception.
     */
    public JSONObject toJson(int index) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("supplier", supplier);
            obj.put("index", index);
            obj.put("authOperator", authOperator);
            obj.put("resultCode", resultCode);
            obj.put("resultMsg", resultMsg);
            obj.put("operator", operator);
            // For CM, authType is always written and traceId is written when the code is not
            // 103000; for any carrier, traceId is also written whenever it is non-empty.
            if ("CM".equals(authOperator)) {
                obj.put("authType", authType);
                if (resultCode != 103000) {
                    obj.put("traceId", traceId);
                }
            }

            if (!TextUtils.isEmpty(traceId)) {
                obj.put("traceId", traceId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public boolean isSuccess() {
        // A null or empty tag, or one other than CM, CU or CT, is never a success.
        if (TextUtils.isEmpty(authOperator)) {
            return false;
        }
        switch (authOperator) {
            case "CM":
                // Each carrier has its own accepted codes, and 2006 is shared by all three; for
                // example, CU with -20005 is true, but CU with 103101 is false.
                return (resultCode == 103119 || resultCode == 103101 || resultCode == 2006);
            case "CU":
                return (resultCode == -20005 || resultCode == 2006);
            case "CT":
                return resultCode == 1 || resultCode == 2006;
            default:
                return false;
        }

    }
}
