package com.plugin.oaid.manager;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.plugin.interfaces.OaIdSystem;
import com.plugin.interfaces.PluginListener;

/**
 * OAID plugin that OaIdApi loads by name: the OAID library is set up once, then each lookup hands its OAID ("" when the
 * device gives none) to the listener and keeps it.
 */
public class OaIdManager implements OaIdSystem {

    private boolean isJLibraryInit = false;
    /**
     * Starts non-null and is only replaced by a non-null OAID, so getOaId never returns null.
     */
    private String oaId = "";

    @Override
    public void init(Context context, final PluginListener pluginListener) {
        // The result arrives through the listener, possibly later; until then getOaId gives the
        // earlier value.
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // An unsupported device or a null OAID keeps the earlier value.
                if (isSupport && supplier != null && supplier.getOAID() != null) {
                    oaId = supplier.getOAID();
                }
                if (pluginListener != null) {
                    pluginListener.onOaIdInitResult(oaId);
                }
            }
        });
    }

    @Override
    public String getOaId() {
        return oaId;
    }

    @Override
    public void initJLibrary(Context context) {
        JLibrary.InitEntry(context);
        // Set only after InitEntry returns; if it throws, the flag stays false.
        isJLibraryInit = true;
    }

    @Override
    public boolean isJLibraryInit() {
        return isJLibraryInit;
    }
}
