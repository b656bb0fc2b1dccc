/*
 * Looks up each host in a fixed list, one after another, inside a FutureTask, so nothing runs
 * until the caller runs or submits the task. The returned addresses are discarded and the task's
 * result is always null.
 */
package cn.jiguang.verifysdk.dns;

import cn.jiguang.verifysdk.net.Logger;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DnsPreFetcher {
    private static final String[] HOSTS = {
        "log1.cmpassport.com",
        "wap.cmpassport.com",
        "www.cmpassport.com",
        "config.cmpassport.com",
        "onekey1.cmpassport.com",
        "opencloud.wostore.cn",
        "open.e.189.cn",
        "id6.me",
    };

    private synchronized void resolveHost(String host) {
        try {
            Logger.notice("DNSPreFetcher", "preFetchDns " + host);
            // Any failure, including an unknown host, is swallowed so that one bad name does not
            // stop the loop over the rest of the list.
            InetAddress.getAllByName(host);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    public FutureTask<Void> createPreFetchTask() {
        return new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (String host : HOSTS) {
                    resolveHost(host);
                }
                return null;
            }
        });
    }
}
