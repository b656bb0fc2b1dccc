/*
 * Carries the state of one verification request: its context, call type, timing values, result
 * message, config and the VerifyRecord used for reporting. Results travel as Handler messages
 * whose obj is this call, so the receiving handler can reach the call again. Once markDone has
 * run, sendMessage and sendDelayed log and drop their messages. Each finish method reports the
 * current record, then replaces it with a fresh one for the next attempt.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.StringUtils;

public class VerifyCall {
    public enum CallType {
        GetToken,
        PreLogin,
        LoginAuth
    }

    private final Handler handler;
    /**
     * While true, sendMessage and sendDelayed log and drop instead of sending; reset clears it.
     */
    public boolean done;
    public Context context;
    public String extra;
    public CallType callType;
    public VerifyRecord record;
    private VerifyListener listener;
    public long baseTime;
    public long timeout;
    public String msg;
    public String key;
    public int authStart;
    public boolean fetchedFromServer;
    public Configs config;
    public boolean active;
    public String data;
    public int extraArg;
    public String token;

    /**
     * Keeps the application context rather than the given one, so a passed-in activity is not
     * held. A null context leaves the field null.
     */
    public VerifyCall(Context context, Handler h, CallType callType, long baseTime, long timeout) {
        this.done = false;
        this.fetchedFromServer = false;
        this.authStart = 0;
        this.active = true;
        this.extraArg = 0;
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.handler = h;
        this.callType = callType;
        this.baseTime = baseTime;
        this.timeout = timeout;

    }

    public void reset() {
        this.done = false;
    }

    /**
     * record must be set, because the log line reads it for every code. For codes 2001 and 6001,
     * the text of each recorded token response is appended after a colon, so msg "fail" becomes
     * "fail:" plus those texts. Other codes pass msg unchanged, and nothing is delivered without a
     * listener.
     */
    public void notifyResult(int errorCode) {
        Logger.debug("VerifyCall", "code=" + errorCode + " msg=" + msg + " detail=" + this.record.concatTokens());
        if (listener != null) {
            if (errorCode == 2001 || errorCode == 6001) {
                listener.onResult(errorCode,this.msg + ":" + this.record.concatTokens(),this.data);
            } else {
                listener.onResult(errorCode,this.msg,this.data);
            }
        }
    }

    public void sendDelayed(int msgID, long delay) {
        if (!this.done) {
            Message msg = Message.obtain();
            msg.what = msgID;
            msg.obj = this;
            this.handler.sendMessageDelayed(msg, delay);
        } else {
            Logger.fatal("VerifyCall", "alreadyDone sendMsgDelayed，" + " what=" + msgID + " token=" + this.record.buildReport());
        }
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void markDone() {
        this.done = true;
    }

    /**
     * Removes only messages with this ID whose obj is this call, leaving other calls' messages on
     * a shared handler untouched.
     */
    public void removePending(int msgId) {
        if (this.handler != null) {
            this.handler.removeMessages(msgId,this);
        }
    }

    /**
     * Acts only on a record with a positive timestamp. For code 2000, tid becomes the SHA-256 of
     * msg and no message is stored. For any other code, msg becomes the message and tid stays
     * empty. A new record with the same type, authStart, baseTime and timeout then takes its
     * place, so each record is reported once.
     */
    public void finishVerify() {
        if (record != null && record.getTimestamp() > 0) {
            String tid = "";
            if (record.code != 2000) {
                this.record.message = this.msg;
            }else{
                tid = StringUtils.sha256(this.msg);
            }
            this.record.stopTiming();
            this.record.tid = tid;
            this.record.report(this.context);
            this.record = new VerifyRecord(this.callType, authStart,baseTime,timeout);

        }
    }

    public void sendMessage(int what) {
        if (!this.done) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = this;
            // arg1 carries extraArg; sendDelayed does not set it.
            msg.arg1 = extraArg;
            this.handler.sendMessage(msg);
        } else {
            Logger.fatal("VerifyCall", "alreadyDone sendMsg，" + " what=" + what + " token=" + this.record.buildReport());
        }
    }

    /**
     * Same as finishVerify, but 6000 is the code that earns a hashed tid.
     */
    public void finishLogin() {
        if (record != null && record.getTimestamp() > 0) {
            String tid = "";
            if (record.code != 6000) {
                this.record.message = this.msg;
            }else{
                tid = StringUtils.sha256(this.msg);
            }
            this.record.stopTiming();
            this.record.tid = tid;
            this.record.report(this.context);
            this.record = new VerifyRecord(this.callType, authStart,baseTime,timeout);

        }
    }

    /**
     * Keeping authStart on the call means records created by the finish methods inherit it.
     */
    public void setAuthStart(int start){
        this.authStart = start;
        if(record != null){
            record.setAuthStart(start);
        }
    }

    /**
     * Same as finishVerify with 7000 as the success code, except tid is never assigned here.
     */
    public void finishPreLogin() {
        if (record != null && record.getTimestamp() > 0) {
            if (record.code != 7000) {
                this.record.message = this.msg;
            }
            this.record.stopTiming();
            this.record.report(this.context);
            this.record = new VerifyRecord(this.callType, authStart,baseTime,timeout);

        }
    }
}
