/*
 * Stand-in for the Huawei OAID service connection (a device service that isn't here): it hands the
 * binder, if the service ever connects, to the waiting supplier.
 */
package com.elsavia.openid.device.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HuaweiServiceConnection implements ServiceConnection {

    public boolean retrieved = false;

    public BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binderQueue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
