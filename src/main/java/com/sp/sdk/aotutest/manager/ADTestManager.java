/*
 * Runs a fixed sequence of test cases one after another, advancing each time an EventBus Event
 * arrives, and reports each event's type to a CaseCallBack. startAutoTestCase reads the launch
 * intent and, only for startType 3, calls startAutoTest. startAutoTest stores the activity and
 * callback, registers the singleton with EventBus and starts the case at caseIndex 0. Each Event
 * raises caseIndex and starts the next case before the callback hears which step finished, so the
 * run goes Active, Register, WebSocket, Pay and stops once the index passes the list.
 * ebsUnregister ends event delivery.
 */
package com.sp.sdk.aotutest.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.plugin.interfaces.Event;
import com.sp.sdk.aotutest.mcase.ActiveCase;
import com.sp.sdk.aotutest.mcase.PayCase;
import com.sp.sdk.aotutest.mcase.RegisterCase;
import com.sp.sdk.aotutest.mcase.WebSocketCase;
import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ADTestManager {

    /**
     * Created eagerly when the class loads, so the case list is built once for the whole process.
     */
    private final static ADTestManager ourInstance = new ADTestManager();

    private Activity mActivity;
    private CaseCallBack mCaseCallBack;
    private ArrayList<ICase> caseList = new ArrayList<>();
    /**
     * Index of the case to run next; it is public, so any outside write changes which case the
     * next Event starts.
     */
    public int caseIndex = 0;

    /**
     * Insertion order here is execution order.
     */
    private ADTestManager() {
        addCase(new ActiveCase());
        addCase(new RegisterCase());
        addCase(new WebSocketCase());
        addCase(new PayCase());
    }

    public static ADTestManager getInstance() {
        return ourInstance;
    }

    private void addCase(ICase iCase) {
        caseList.add(iCase);
    }


    /**
     * Must run before a second startAutoTest, because EventBus refuses to register a subscriber
     * that is already registered; it also replaces the stored activity.
     */
    public void ebsUnregister(Activity activity) {
        this.mActivity = activity;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 仅当以 startType 为 3 启动时执行自动化测试用例
     */
    public void startAutoTestCase(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing extra reads as 0, so only an explicit 3 starts the run.
        int startType = intent.getIntExtra("startType", 0);
        if (startType == 3) {
            LogUtil.e(Constant.TAG,"startType ==3 success");
            // This callback only logs each step that reports back.
            ADTestManager.getInstance().startAutoTest(activity, new CaseCallBack() {
                @Override
                public void onActiveCase() {
                    LogUtil.e(Constant.TAG,"active case has success");
                }

                @Override
                public void onGameDataCase() {
                    LogUtil.e(Constant.TAG,"into game data case has success");

                }

                @Override
                public void onPayCase() {
                    LogUtil.e(Constant.TAG," sp game pay case has success");
                }

                @Override
                public void onRegisterCase() {
                    LogUtil.e(Constant.TAG," game register case has success");
                }

                @Override
                public void onWsStatus() {
                    LogUtil.e(Constant.TAG," game wbsocket connect case has success");
                }

                @Override
                public void onFile() {
                    LogUtil.e(Constant.TAG," sp all test case has fail");
                }
            });
        }
    }


    public void startAutoTest(Activity activity, CaseCallBack callBack) {
        this.mActivity = activity;
        this.mCaseCallBack = callBack;
        // Registration comes before the first case so that an Event posted while that case runs
        // already reaches onEventBusMsg.
        EventBus.getDefault().register(this);
        // Reset so that a repeated run starts again from the first case.
        caseIndex = 0;
        if (caseList != null && caseList.size() > 0) {
            executeNextCase(activity);
        }
    }


    private void executeNextCase(Activity activity) {
        // An out-of-range index is a silent no-op: with four cases, the fourth Event raises
        // caseIndex to 4 and nothing further starts.
        if (caseIndex < caseList.size()) {
            caseList.get(caseIndex).startCase(activity);
        }
    }


    /**
     * MAIN delivers on the Android main thread, so cases start and callbacks fire there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMsg(Event event) {
        Log.e("SPSDK", "Event返回");
        // Any Event advances the sequence, whatever its type, and the next case starts before the
        // callback below reports the finished one.
        caseIndex++;
        executeNextCase(mActivity);
        // A type matching none of the branches still advances the index but reaches no callback
        // method.
        String type = event.getType();
        if (type.equals("upActive")) {
            mCaseCallBack.onActiveCase();
        } else if (type.equals("upRegister")) {
            mCaseCallBack.onRegisterCase();
        } else if (type.equals("upGameData")) {
            mCaseCallBack.onGameDataCase();
        } else if (type.equals("upPay")) {
            mCaseCallBack.onPayCase();
        } else if (type.equals("webSocket")) {
            mCaseCallBack.onWsStatus();
        }


    }


}
