package com.sp.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Second view of the float window (FloatManager keeps a field of it).
 */
public class SecondFloatView extends FrameLayout {

    /**
     * Only the Context constructor exists, so this view can't be inflated from an XML layout.
     */
    public SecondFloatView(Context context) {
        super(context);
    }
}
