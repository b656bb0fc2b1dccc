package com.belreza.sdk.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

    /**
     * Loads an anim resource; a {@code <set>} root gives an AnimationSet.
     */
    public static Animation loadAnimation(Context context, int animResId) {
        // Throws Resources.NotFoundException when the id names no anim resource.
        return AnimationUtils.loadAnimation(context, animResId);
    }
}
