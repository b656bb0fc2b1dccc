// Stand-in for the outside share service of plugin slot 4: logs what it is given and sends nothing.
package com.belreza.sdk.standin;

import android.app.Activity;

import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.inter.IShare;
import com.belreza.sdk.utils.LogUtils;

public class ShareStandIn implements IShare {

    public ShareStandIn(Activity activity) {
    }

    @Override
    public void share(ShareParams params) {
        LogUtils.i("ShareStandIn share", params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
