/*
 * Sends HTTP GET and JSON POST requests through java.net.HttpURLConnection and reports every
 * outcome as an HttpResponse instead of throwing. Both entry points open the connection through
 * the request's Network when one is given on Lollipop or later. They then apply the request's
 * headers and timeouts, read the body line by line, and record the status plus the Expires and
 * Cache-Control headers. Failures map to fixed codes with short messages: 3004 for a malformed
 * URL, 3001 for a timeout, 3003 for an unresolved host, 2998 for other I/O errors, and, in POST
 * only, -1 for anything else. Before an HTTPS POST, initSsl fills the two static fields, and they
 * decide whether a custom TLS setup is installed.
 */
package cn.jiguang.verifysdk.net;

import android.net.Network;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    /**
     * Filled by initSsl; httpPost only checks that both are non-null before building its own TLS
     * context, and the socket factory it installs is taken from that local context, not from this
     * field.
     */
    public static SSLContext sslContext = null;
    public static TrustManager trustManager = null;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    /**
     * Get 请求
     * @param request   HttpRequest
     * @return  HttpResponse
     */
    public static HttpResponse httpGet(HttpRequest request) {
        // A null request yields null rather than an HttpResponse, so callers must check for it.
        if (null == request) {
            return null;
        }
        // The URL is stored up front so that the error paths can return a response with only the
        // code and body filled in.
        HttpResponse httpResponse = new HttpResponse(request.getUrl());

        URL url;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            url = new URL(request.getUrl());
            Network network = request.getNetwork();
            // Network.openConnection exists only from API 21; on older versions, or with no
            // network set, the default route is used.
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connection = (HttpURLConnection) network.openConnection(url);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Must run before getInputStream, because headers and timeouts can no longer be
            // changed once the connection is made.
            applyRequestConfig(request, connection);

            // For a status of 400 or more, HttpURLConnection.getInputStream throws, so GET reports
            // such replies through the IOException branch as 2998 and never reads the server's
            // error body.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder responseContent = new StringBuilder();
            String line;
            // Each line gets "\n" appended again, so a non-empty body always ends with a newline
            // and "\r\n" line endings come back as "\n".
            while ((line = reader.readLine()) != null) {
                responseContent.append(line).append("\n");
            }

            httpResponse.setResponseBody(responseContent.toString());
            // The status code is set only here, after the body was read in full; on any exception
            // path the code is one of the fixed error values instead.
            fillResponseHeaders(connection, httpResponse);
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this catch must stay ahead of
            // the IOException one, or a bad URL would be reported as 2998.
            e.printStackTrace();
            httpResponse.setResponseCode(3004);
            httpResponse.setResponseBody("MalformedURLException");
        } catch (IOException e) {
            Logger.fatal("HttpUtils", "httpGet e:" + e);
            // 2998 is the default; the subclass checks below overwrite it, e.g. a
            // SocketTimeoutException ends as 3001 and an UnknownHostException as 3003.
            httpResponse.setResponseCode(2998);
            httpResponse.setResponseBody("网络错误");
            if (e instanceof SocketTimeoutException) {
                //请求超时
                httpResponse.setResponseCode(3001);
                httpResponse.setResponseBody("请求超时");
            } else if (e instanceof UnknownHostException) {
                //域名解析失败
                httpResponse.setResponseCode(3003);
                httpResponse.setResponseBody("域名无效");
            }
        } finally {
            // The reader is closed before the connection is disconnected; a close failure goes to
            // Logger.fatal, which writes nothing, and never replaces the response.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.fatal("HttpUtils", "httpGet e:" + e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return httpResponse;
    }

    /**
     * Post 请求
     * @param request   HttpRequest
     * @param jsonBody  json数据
     * @param httpCallback  回调
     * @return  HttpResponse
     */
    public static HttpResponse httpPost(HttpRequest request, String jsonBody, HttpCallback httpCallback) {
        if (null == request) {
            return null;
        }

        HttpResponse response = new HttpResponse(request.getUrl());
        URL url;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            url = new URL(request.getUrl());

            Network network = request.getNetwork();
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connection = (HttpURLConnection) network.openConnection(url);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // The TLS setup applies only to HTTPS connections; plain HTTP goes straight to the
            // headers.
            if (connection instanceof HttpsURLConnection) {
                // initSsl runs on every HTTPS POST; if both static fields are still null after it,
                // the connection keeps the platform's default socket factory and hostname
                // verifier.
                initSsl();
                if (null != sslContext && null != trustManager) {
                    X509TrustManager trustManagers = new X509TrustManager() {

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            // A null or empty chain raises IllegalArgumentException, not
                            // CertificateException, so these cases surface with a different
                            // exception type than a rejected chain.
                            if (null == chain) {
                                throw new IllegalArgumentException("checkServerTrusted:x509Certificate array isnull");
                            }

                            if (!(chain.length > 0)) {
                                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                            }
                            if (null == authType) {
                                throw new CertificateException("checkServerTrusted: AuthType is null");
                            }

                            // 交由系统默认的证书校验
                            X509TrustManager defaultManager = null;
                            try {
                                // A factory initialized with a null KeyStore yields the platform's
                                // default trust managers; it is rebuilt on every server check, and
                                // the first X509TrustManager found does the actual chain
                                // validation.
                                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                                        TrustManagerFactory.getDefaultAlgorithm());
                                factory.init((KeyStore) null);
                                for (TrustManager manager : factory.getTrustManagers()) {
                                    if (manager instanceof X509TrustManager) {
                                        defaultManager = (X509TrustManager) manager;
                                        break;
                                    }
                                }
                            } catch (GeneralSecurityException e) {
                                throw new CertificateException(e);
                            }
                            // Without a default X509 manager the chain is rejected rather than
                            // accepted.
                            if (null == defaultManager) {
                                throw new CertificateException("checkServerTrusted: no default X509TrustManager");
                            }
                            defaultManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // An empty array here means no issuers are advertised; acceptance
                            // rests only on checkServerTrusted handing the chain to the default
                            // manager.
                            return new X509Certificate[0];
                        }
                    };

                    // This local context hides the static field of the same name and wraps only
                    // the anonymous manager above. NoSuchAlgorithmException or
                    // KeyManagementException thrown here is not an IOException, so it ends in the
                    // Throwable branch as -1.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new X509TrustManager[]{trustManagers}, new SecureRandom());
                    // A failure to set the factory is only printed, and the request goes on with
                    // the connection's existing factory.
                    try {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((HttpsURLConnection) connection).setHostnameVerifier(new DefaultHostVerifier(connection.getURL().getHost()));
                }
            }

            // These are set before applyRequestConfig, so a same-named entry in the request's
            // header map replaces them, because setRequestProperty overwrites earlier values.
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("content-type", "application/json;charset=UTF-8");
            applyRequestConfig(request, connection);

            // getOutputStream connects implicitly, so the method, headers and timeouts must all be
            // set before the body is written.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // beforeRequest runs after configuration and before the body is sent; afterResponse
            // runs only after the whole body has been read, so it is skipped whenever an exception
            // occurs.
            if (null != httpCallback) {
                httpCallback.beforeRequest();
            }
            // getBytes() encodes with the platform default charset; a null jsonBody throws
            // NullPointerException here, which the Throwable branch reports as -1.
            connection.getOutputStream().write(jsonBody.getBytes());

            // Blocks until the status line arrives; e.g. 201 then reads the normal stream and 404
            // reads the error stream.
            int resCode = connection.getResponseCode();

            // Any 2xx status reads the input stream. Every other status is read from the error
            // stream. If getErrorStream returns null, building the reader throws and -1 is
            // reported.
            if (resCode >= 200 && resCode < 300) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
            }

            StringBuilder responseContent = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseContent.append(line).append("\n");
            }

            if (null != httpCallback) {
                httpCallback.afterResponse();
            }

            response.setResponseBody(responseContent.toString());

            // A second getResponseCode call returns the status already received, with no second
            // round trip.
            response.setResponseCode(connection.getResponseCode());
            response.putHeader("expires", connection.getHeaderField("Expires"));
            response.putHeader("cache-control", connection.getHeaderField("Cache-Control"));
        } catch (MalformedURLException e) {
            response.setResponseCode(3004);
            response.setResponseBody("MalformedURLException");
        } catch (IOException e) {
            Logger.fatal("HttpUtils", "httpPost e:" + e);
            response.setResponseCode(2998);
            response.setResponseBody("网络错误");
            if (e instanceof SocketTimeoutException) {
                //请求超时
                response.setResponseCode(3001);
                response.setResponseBody("请求超时");
            } else if (e instanceof UnknownHostException) {
                //域名解析失败
                response.setResponseCode(3003);
                response.setResponseBody("域名无效");
            }
        } catch (Throwable e) {
            // This catches whatever is neither an IOException nor a MalformedURLException, such as
            // the security exceptions from the TLS context setup.
            response.setResponseCode(-1);
            response.setResponseBody("unknown network error");
            Logger.debug("HttpUtils", "[httpPost] unknown error. e = " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.fatal("HttpUtils", "httpPost e:" + e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Builds a TLS context around CustomTrustManager, with default key managers and default
     * randomness. A failure goes only to Logger.fatal, which writes nothing; trustManager has been
     * replaced by then, while sslContext keeps its earlier value.
     */
    public static void initSsl() {
        try {
            trustManager = new CustomTrustManager();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (NoSuchAlgorithmException e) {
            Logger.fatal("HttpUtils", "createSSLConnection e:" + e);
        } catch (KeyManagementException e) {
            Logger.fatal("HttpUtils", "createSSLConnection e:" + e);
        }
    }

    /**
     * 应用的请求配置
     * @param request   HttpRequest
     * @param connection    HttpURLConnection
     */
    private static void applyRequestConfig(HttpRequest request, HttpURLConnection connection) {
        if (request == null || connection == null) {
            return;
        }
        setRequestHeaders(request.getHeaders(), connection);
        // A negative timeout leaves the connection's default in place; 0 is passed through, and
        // HttpURLConnection treats it as no timeout.
        if (request.getConnectTimeout() >= 0) {
            connection.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 0) {
            connection.setReadTimeout(request.getReadTimeout());
        }
    }

    /**
     * 将响应头附加到HttpResponse
     * @param connection    HttpURLConnection
     * @param httpResponse  HttpResponse
     */
    private static void fillResponseHeaders(HttpURLConnection connection, HttpResponse httpResponse) throws IOException {
        // getResponseCode can throw IOException, which reaches httpGet's IOException branch; a
        // missing header comes back from getHeaderField as null and is stored as null.
        if (httpResponse == null || connection == null) {
            return;
        }
        httpResponse.setResponseCode(connection.getResponseCode());
        httpResponse.putHeader("expires", connection.getHeaderField("Expires"));
        httpResponse.putHeader("cache-control", connection.getHeaderField("Cache-Control"));
    }

    /**
     * 设置请求头
     * @param headers   headers
     * @param connection    HttpURLConnection
     */
    public static void setRequestHeaders(Map<String, String> headers, HttpURLConnection connection) {
        // A null or empty map does nothing; entries whose key is null, empty or only whitespace
        // are skipped, so they never reach setRequestProperty.
        if (headers == null || headers.size() == 0 || connection == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!StringUtils.isBlank(entry.getKey())) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Hooks that httpPost calls on its own thread around the exchange; httpGet does not use them.
     */
    public interface HttpCallback {

        /**
         * 写入请求体之前回调
         */
        void beforeRequest();

        /**
         * 读取响应之后回调
         */
        void afterResponse();
    }

}
