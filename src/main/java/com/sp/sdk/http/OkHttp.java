/*
 * Sends the platform's HTTP requests through a single shared client. post, postHeader and the
 * query form of get build a request, and enqueue runs it, checks the HTTP status, opens a gateway
 * seal when asked, and parses the body into the callback's type. deliver then posts the result to
 * mHandler, which dismisses any loading dialog before onSuccess or onFailure runs. The singleton
 * shares its client, mHandler and the static cookie store, so cookies from any reply, or added
 * through setCookie, go out with later requests to the same host. At most one pay websocket is
 * open at a time, and its pings and timeouts are messages queued on mHandler that webSocketClose
 * cancels.
 */
package com.sp.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.plugin.interfaces.Event;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.view.MainLoadingDialog;
import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.ForwardingSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

/**
 * The platform SDK's HTTP client: one okhttp3 client whose cookies are kept in a
 * PersistentCookieStore, answers delivered on the main thread, and the pay websocket with its
 * heartbeat.
 * <p>
 * Gateway replies: the platform gateway answers every route with a sealed reply (see
 * ParamsGenerate.decode). post(url, form, true, callback) opens it before handing it over; the
 * other calls hand the reply over as it came.
 */
public class OkHttp {

    /** First ping of a new websocket connection. */
    public static final int MSG_FIRST = 65537;
    /** No pong in time: the connection is closed. */
    private static final int MSG_PONG_TIMEOUT = 65538;
    /**
     * Repeating ping. These what values only need to differ from one another within mHandler.
     */
    private static final int MSG_HEARTBEAT = 65539;
    /**
     * Heartbeats are 30 seconds apart, and a pong has 10 seconds to arrive.
     */
    private static final long HEARTBEAT_INTERVAL = 30 * 1000;
    private static final long PONG_TIMEOUT = 10 * 1000;

    /**
     * instance is created by the first getInstance. cookieStore is static so the static cookie
     * helpers can reach it, and it stays null until then, which those helpers check.
     */
    private static OkHttp instance;
    private static PersistentCookieStore cookieStore;

    private final OkHttpClient client;
    /**
     * This starts as the application context and is replaced by any later non-null context.
     * showLoading uses it only when it is an Activity.
     */
    private Context mContext;
    /**
     * The current socket, or null. send returns false while this is null.
     */
    private WebSocket webSocket;

    public final WsBaseManager wsBaseManager = new WsBaseManager();

    /** The main thread: answers and websocket events are posted here, and the heartbeat runs on it. */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // MSG_FIRST pings once and schedules nothing more. MSG_HEARTBEAT pings and then queues
            // itself again, so it repeats every 30 seconds until removed.
            if (msg.what == MSG_FIRST) {
                wsBaseManager.ping();
            } else if (msg.what == MSG_HEARTBEAT) {
                wsBaseManager.ping();
                sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL);
            } else if (msg.what == MSG_PONG_TIMEOUT) {
                // Reached only when MSG_PONG_TIMEOUT was not removed within PONG_TIMEOUT after a
                // ping.
                webSocketClose();
            }
        }
    };

    private OkHttp(Context context) {
        mContext = context;
        // Built once with the singleton. Every request's cookies are read from it and every
        // reply's cookies are stored in it.
        cookieStore = new PersistentCookieStore(context);
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        for (Cookie cookie : cookies) {
                            // Cookies are filed under the host of the URL that set them.
                            cookieStore.add(url.host(), cookie);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // The store chooses which of its cookies go with this URL.
                        return cookieStore.get(url);
                    }
                })
                .build();
    }

    /** The client; a later call may pass null. */
    public static synchronized OkHttp getInstance(Context context) {
        if (instance == null) {
            // The first call must pass a non-null context. The client keeps its application
            // context, and later calls only swap mContext.
            instance = new OkHttp(context.getApplicationContext());
        } else if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    public void post(String url, OkHttpParams params, OKHttpCallback callback) {
        post(url, params, false, callback);
    }

    /**
     * Posts the form; with gatewayReply the reply is the gateway's sealed one and is opened first.
     */
    public void post(String url, OkHttpParams params, boolean gatewayReply, OKHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // Each parameter becomes one URL-encoded form field.
            form.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), gatewayReply, callback);
    }

    /** Posts an empty body with the params as headers. */
    public void postHeader(String url, OkHttpParams headers, OKHttpCallback callback) {
        // POST needs a body, so an empty URL-encoded one is sent.
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""));
        for (Map.Entry<String, String> entry : headers.getParams().entrySet()) {
            // header() replaces an earlier header of the same name instead of adding a second one.
            request.header(entry.getKey(), entry.getValue());
        }
        enqueue(request.build(), false, callback);
    }

    public void get(String url, OkHttpParams params, OKHttpCallback callback) {
        // HttpUrl.parse returns null for anything that is not an absolute http or https URL, so
        // url must be one.
        HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(query.build()).build(), false, callback);
    }

    /** Plain GET; the callback runs on OkHttp's thread. */
    public void get(String url, Callback callback) {
        // There is no status check, no parsing and no move to the main thread here. The caller
        // reads and closes the Response.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Downloads from startPoint on (Range header); the callback gets the reply on OkHttp's thread,
     * and the listener hears the KB read so far while the callback reads the body.
     */
    public void download(String url, final DownloadListener listener, long startPoint, final Callback callback) {
        // A startPoint of 2048 sends "bytes=2048-", which asks for everything from byte offset
        // 2048 to the end.
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + startPoint + "-").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Wraps the body so that reading it reports progress. start is never called here,
                // so the caller reports the size.
                callback.onResponse(call, response.newBuilder().body(new ProgressBody(response.body(), listener)).build());
            }
        });
    }

    private void enqueue(Request request, final boolean gatewayReply, final OKHttpCallback callback) {
        // Shown on the caller's thread before the call is queued, and handed to deliver for
        // dismissal.
        final MainLoadingDialog loading = showLoading(callback.getLoadingText());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, loading, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply, e.g. 500, becomes an IOException and ends in onFailure,
                        // like a network error.
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    // string() reads the whole body into memory.
                    String body = response.body().string();
                    if (gatewayReply) {
                        // decode throws JSONException when the body is not a sealed array, and
                        // that also ends in onFailure.
                        body = ParamsGenerate.decode(body);
                    }
                    // Parsing happens here on OkHttp's thread, so Gson's work does not run on the
                    // main thread.
                    deliver(callback, loading, body, parse(body, callback.getBeanType()), null);
                } catch (Exception e) {
                    deliver(callback, loading, null, null, e);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    private static Object parse(String body, Type type) {
        // Object.class is what getBeanType returns for a callback created without a type argument,
        // so the raw text is handed over.
        if (type == Object.class || type == String.class) {
            return body;
        }
        Object bean = new Gson().fromJson(body, type);
        // Gson returns null for an empty body. Throwing here turns that into onFailure instead of
        // a null bean passed to onSuccess.
        if (bean == null) {
            throw new IllegalStateException("empty reply");
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private void deliver(final OKHttpCallback callback, final MainLoadingDialog loading, final String body,
                         final Object bean, final Exception error) {
        // The single point where a callback runs: exactly one of onSuccess or onFailure, and
        // always on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be gone, for example if its window was closed, so it is
                // dismissed only while still showing.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                if (error == null) {
                    callback.onSuccess(body, bean);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private MainLoadingDialog showLoading(final String text) {
        // A callback without loading text gets no dialog.
        if (text == null || text.isEmpty()) {
            return null;
        }
        Activity activity = mContext instanceof Activity ? (Activity) mContext : ContextUtils.getCurrentActivity();
        // A dialog can only be shown from the main thread on a live activity. Otherwise the
        // request runs without one.
        if (activity == null || activity.isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        MainLoadingDialog dialog = new MainLoadingDialog(activity, text);
        dialog.show();
        return dialog;
    }

    // ------------------------------------------------------------------ pay websocket

    /** Connects the pay websocket (closing the one before); events go to the listener on the main thread. */
    public void webSocketConnect(Context context, String url, final WsStatusListener listener) {
        // Closing first also clears the old socket's ping and timeout messages, so they cannot act
        // on the new one.
        webSocketClose();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, final Response response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpen(response);
                        // After the listener, every open also posts an EventBus event named
                        // "webSocket" on the main thread.
                        EventBus.getDefault().post(new Event("webSocket"));
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final String text) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final ByteString bytes) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(bytes);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket socket, final int code, final String reason) {
                // Answering the server's close with the same code completes the closing handshake,
                // after which onClosed follows.
                socket.close(code, reason);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosing(code, reason);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket socket, final int code, final String reason) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosed(code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket socket, final Throwable t, final Response response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(t, response);
                    }
                });
            }
        });
    }

    public void webSocketClose() {
        // Removing all three messages stops pending pings and a pending pong timeout from firing
        // after the close.
        mHandler.removeMessages(MSG_FIRST);
        mHandler.removeMessages(MSG_HEARTBEAT);
        mHandler.removeMessages(MSG_PONG_TIMEOUT);
        if (webSocket != null) {
            // 1000 is the WebSocket code for a normal closure. Clearing the field makes later
            // sends return false.
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }

    /**
     * Messages to the pay websocket: {"type":"ping"} (the server answers status 0, msg "pong")
     * and {"type":"callback","order_id":...} (the order's report is done).
     */
    public class WsBaseManager {

        public void sendCallBack(String orderId) {
            // quote escapes the id into a JSON string literal, so an id like A"1 is sent as
            // "A\"1".
            send("{\"type\":\"callback\",\"order_id\":" + org.json.JSONObject.quote(orderId) + "}");
        }

        /** Pings every HEARTBEAT_INTERVAL from now on. */
        public void startHeartbeat() {
            // Removing first keeps a second call from starting a second ping chain.
            mHandler.removeMessages(MSG_HEARTBEAT);
            mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL);
        }

        void ping() {
            if (send("{\"type\":\"ping\"}")) {
                // The pong timeout is armed only when the ping was actually queued. Unless it is
                // removed within 10 seconds, the socket is closed.
                mHandler.sendEmptyMessageDelayed(MSG_PONG_TIMEOUT, PONG_TIMEOUT);
            }
        }

        private boolean send(String text) {
            // OkHttp's send returns false when the socket is closing, closed or its outgoing queue
            // is full.
            return webSocket != null && webSocket.send(text);
        }
    }

    // ------------------------------------------------------------------ cookies

    public static void cleanCookie() {
        // Before the first getInstance there is no store, so there is nothing to clear.
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
    }

    /** Takes the web page's cookies ("name=value") for the platform's host. */
    public static void setCookie(String[] cookies) {
        // Without a store or a base URL, the cookies are dropped.
        if (cookieStore == null || Constant.BASE_URL == null) {
            return;
        }
        HttpUrl url = HttpUrl.parse(Constant.BASE_URL);
        for (String text : cookies) {
            // Cookie.parse returns null for text it cannot read as a cookie, and such entries are
            // skipped.
            Cookie cookie = url == null ? null : Cookie.parse(url, text);
            if (cookie != null) {
                cookieStore.add(url.host(), cookie);
            }
        }
    }

    /** The platform host's cookies as "name=value". */
    public static String[] getCookie() {
        List<String> result = new ArrayList<>();
        // The result is an empty array when the store or base URL is missing, or when the URL
        // cannot be parsed.
        HttpUrl url = Constant.BASE_URL == null ? null : HttpUrl.parse(Constant.BASE_URL);
        if (cookieStore != null && url != null) {
            for (Cookie cookie : cookieStore.get(url)) {
                result.add(cookie.name() + "=" + cookie.value());
            }
        }
        return result.toArray(new String[0]);
    }

    /** Hands cookies to the web view's cookie manager for the host; flush writes them at once. */
    public static void synchronousWebCookies(Context context, String host, String[] cookies, boolean flush) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted first, so the setCookie calls below take effect.
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(host, cookie);
        }
        if (flush) {
            cookieManager.flush();
        }
    }

    public static Cookie cookieBuild(String url, String cookie) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Null when either the URL or the cookie text cannot be parsed.
        return httpUrl == null ? null : Cookie.parse(httpUrl, cookie);
    }

    /** Response body that tells the listener, at each MB, how many KB have been read. */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadListener listener;
        /**
         * Built once on the first source() call, so the byte count carries over across every read
         * of the body.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // n is -1 at the end of the body, which the n > 0 check skips.
                        long n = super.read(sink, byteCount);
                        if (n > 0) {
                            long before = read;
                            read += n;
                            // Shifting right by 20 gives whole MiB. For example, before =
                            // 1,000,000 is MiB 0 and read = 1,100,000 is MiB 1, so one report goes
                            // out. A single read that crosses several MiB still reports once.
                            if (read >> 20 != before >> 20) {
                                // Whole KB counted from the start of this body, i.e. from
                                // startPoint, not from the file's start; 1,100,000 bytes reports
                                // 1074.
                                listener.loading((int) (read / 1024));
                            }
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
