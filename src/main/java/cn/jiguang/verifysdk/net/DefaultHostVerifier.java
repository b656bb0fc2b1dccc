/*
 * Accepts a TLS host name only when it exactly matches the single host given at construction; the
 * decision rests on the host string alone.
 */
package cn.jiguang.verifysdk.net;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class DefaultHostVerifier implements HostnameVerifier {
    public String checkHost = null;

    public DefaultHostVerifier(String checkHost) {
        this.checkHost = checkHost;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        Logger.debug("DefaultHostVerifier", "host:" + host + ",checkHost:" + checkHost);
        // Without this check, a null host would match a null checkHost, because TextUtils.equals
        // treats two nulls as equal.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return TextUtils.equals(checkHost, host);
    }
}
