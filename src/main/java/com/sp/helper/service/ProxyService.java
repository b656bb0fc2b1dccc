/*
 * Bound service whose onBind returns a new ISPService stub. Its doLogin only logs the received
 * type code and does not invoke the callback.
 */
package com.sp.helper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ProxyService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SPServiceImpl();
    }

    public class SPServiceImpl extends ISPService.Stub{

        @Override
        public void doLogin(int type, ISPHelperCallback callback) throws RemoteException {
            Log.e("SPH","通讯成功2 CODE: " + type);
        }
    }
}
