/*
 * Callback interface through which an OAID result is delivered.
 */
package com.plugin.interfaces;

public interface PluginListener {
    void onOaIdInitResult(String oaId);
}
