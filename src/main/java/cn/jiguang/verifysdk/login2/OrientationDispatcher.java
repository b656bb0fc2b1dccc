/*
 * Forwards orientation changes from configuration callbacks to registered listeners. It fires only
 * when the new orientation differs from the last one seen, starting from the value passed to the
 * constructor.
 */
package cn.jiguang.verifysdk.login2;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import cn.jiguang.verifysdk.net.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrientationDispatcher implements ComponentCallbacks {
    private int orientation;
    private List<OrientationListener> listeners = new ArrayList<>();

    public OrientationDispatcher(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Null entries in the list are skipped.
     */
    private void notifyOrientation(int orientation) {
        for (OrientationListener listener : listeners) {
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }

    public void addListener(OrientationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.notice("CMComponentCallback", "[onConfigurationChanged] new config = " + newConfig);
        // Configuration changes that keep the same orientation, such as changes to other settings,
        // notify no one.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            notifyOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onLowMemory() {

    }
}
