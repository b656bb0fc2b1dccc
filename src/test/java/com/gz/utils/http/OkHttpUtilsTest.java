/*
 * Sends one GET and one POST through the OkHttpUtils builder chain to a local MockWebServer and
 * inspects the request the server recorded. The same parameter map must go into the query string
 * for GET and into a form-encoded body for POST.
 */
package com.gz.utils.http;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilsTest {

    private MockWebServer server;
    /**
     * LinkedHashMap keeps insertion order, which the POST test relies on because it compares the
     * whole body with appId first.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        params.put("appId", "10");
        // The space and ampersand check that values are encoded; sent raw, the & would split this
        // into two parameters.
        params.put("name", "a b&c");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsTheParamsAsQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        Response response = OkHttpUtils.get().url(server.url("/User/otherLogin").toString()).tag("t")
                .params(params).build().execute();
        assertEquals("got", response.body().string());
        // takeRequest returns the request the server received, so its method and decoded query can
        // be checked.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("10", request.getRequestUrl().queryParameter("appId"));
        assertEquals("a b&c", request.getRequestUrl().queryParameter("name"));
    }

    @Test
    public void postSendsTheParamsAsForm() throws Exception {
        server.enqueue(new MockResponse().setBody("posted"));
        Response response = OkHttpUtils.post().url(server.url("/index").toString()).tag("t")
                .params(params).build().execute();
        assertEquals("posted", response.body().string());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // Expects form encoding to write the space as %20 and & as %26, with pairs in map order.
        assertEquals("appId=10&name=a%20b%26c", request.getBody().readUtf8());
    }
}
