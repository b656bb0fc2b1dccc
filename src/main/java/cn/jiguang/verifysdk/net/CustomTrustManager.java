/*
 * Looks up the platform's default X509 trust manager once, in the constructor, and passes each
 * check to it. If none is found, the failure is logged and every check throws
 * CertificateException, so no chain is accepted, while getAcceptedIssuers returns an empty array.
 */
package cn.jiguang.verifysdk.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Leaves every certificate check to the platform's default trust manager.
 */
public class CustomTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public CustomTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // The first X509 manager in the factory's list is taken, and any others are
                // ignored.
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warn("CustomTrustManager", "no default trust manager: " + e);
        }
        // The field stays null after any exception above, and the checks below treat null as
        // reject-all.
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no default X509TrustManager");
        }
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no default X509TrustManager");
        }
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }
}
