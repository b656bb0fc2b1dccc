/*
 * Checks that DefNativeCallback turns a raw reply string into the bean type named by its type
 * argument and hands it to the two-argument onResult. A body that is not JSON still yields a
 * Response with status -1 and the raw text as its message. When the one-argument call comes from a
 * worker thread, delivery goes through the main looper; a JSON body fills a Captcha's fields.
 */
package com.sp.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sp.sdk.entity.Captcha;
import com.sp.sdk.entity.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefNativeCallbackTest {

    private Response response;
    private Captcha captcha;
    private Thread answeredOn;

    @Test
    public void badBodyStillGivesABeanOnTheMainThread() throws Exception {
        final DefNativeCallback<Response> callback = new DefNativeCallback<Response>() {
            @Override
            public void onResult(String result, Response bean) {
                response = bean;
                answeredOn = Thread.currentThread();
            }
        };
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult("<html>502 Bad Gateway</html>");
            }
        });
        worker.start();
        worker.join();
        // The worker has already finished, yet no bean has arrived: the result was posted to the
        // main looper and waits there until the looper is idled.
        assertNull(response);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), answeredOn);
        assertEquals(-1, response.getStatus());
        assertEquals("<html>502 Bad Gateway</html>", response.getMsg());

        // This call is made on the test thread, which is the main looper's thread. The assertions
        // right after it need no idle, so here the bean is delivered at once.
        new DefNativeCallback<Captcha>() {
            @Override
            public void onResult(String result, Captcha bean) {
                captcha = bean;
            }
        }.onResult("{\"status\":1,\"msg\":\"too early\",\"remain\":42}");
        assertEquals(1, captcha.getStatus());
        assertEquals(42, captcha.getRemain());
    }
}
