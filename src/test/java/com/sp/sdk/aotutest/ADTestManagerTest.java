/*
 * Runs ADTestManager's self-test against a MockWebServer that accepts one WebSocket upgrade, and
 * records each CaseCallBack in the order it fires. The test pumps the main looper until four cases
 * arrive or about five seconds pass, then tears the setup down before asserting. It expects
 * active, register, webSocket and pay in that order, with neither gameData nor the failure
 * callback firing.
 */
package com.sp.sdk.aotutest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.logic.Constant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADTestManagerTest {

    @Test
    public void selfTestRunsActiveRegisterWebSocketAndPayInTurn() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        server.start();
        // WEBSOCKET_URL is static, so pointing it at the mock's port before startAutoTest makes
        // the WebSocket case connect to the local server.
        Constant.WEBSOCKET_URL = "ws://127.0.0.1:" + server.getPort() + Constant.WEBSOCKET_URLDATA;
        // The session id is expected back as the session_id query parameter of the upgrade
        // request.
        Constant.sessionId = "s-1";     // logged in
        // A copy-on-write list, because the callbacks may add entries off the test thread while
        // the loop below reads its size.
        final List<String> done = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ADTestManager.getInstance().startAutoTest(activity, new CaseCallBack() {
            @Override
            public void onActiveCase() {
                done.add("active");
            }

            @Override
            public void onRegisterCase() {
                done.add("register");
            }

            @Override
            public void onGameDataCase() {
                done.add("gameData");
            }

            @Override
            public void onPayCase() {
                done.add("pay");
            }

            @Override
            public void onWsStatus() {
                done.add("webSocket");
            }

            @Override
            public void onFile() {
                done.add("fail");
            }
        });
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, ending early once
        // four cases are recorded.
        for (int i = 0; i < 500 && done.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cleanup comes before the assertions, so a failed assertion still leaves the receiver
        // unregistered and the server shut down.
        ADTestManager.getInstance().ebsUnregister(activity);
        server.shutdown();

        assertEquals("[active, register, webSocket, pay]", done.toString());
        // takeRequest returns the first recorded request, the WebSocket upgrade; its query carries
        // the session id and an empty order_id.
        assertEquals("session_id=s-1&order_id=", server.takeRequest().getRequestUrl().query());
    }
}
