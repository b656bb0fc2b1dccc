/*
 * Contract for an OAID provider that reports its result through PluginListener.
 */
package com.plugin.interfaces;

import android.content.Context;

public interface OaIdSystem {
    void init(Context context, PluginListener pluginListener);
    String getOaId();
    void initJLibrary(Context context);
    boolean isJLibraryInit();
}
