/*
 * Maps resource names to ids with the platform Resources lookup, searching the app's own package.
 * The one-argument methods take the application from SDKUtils.getApp, while getId and getStringId
 * use the context passed in. A name that isn't found yields 0.
 */
package com.belreza.sdk.utils;

import android.content.Context;

public class ResourcesUtils {

	public static int stringId(String name) {
		return getResourcesIdByName(name, "string");
	}

	public static int viewId(String name) {
		return getResourcesIdByName(name, "id");
	}

	public static int animId(String name) {
		return getResourcesIdByName(name, "anim");
	}

	public static int drawableId(String name) {
        return getResourcesIdByName(name, "drawable");
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int layoutId(String name) {
		return getResourcesIdByName(name, "layout");
	}
	public static int styleId(String name) {
        return getResourcesIdByName(name, "style");
    }
	/**
	 * The resources and the package name both come from the same application object, so ids
	 * resolve against that package.
	 */
	private static int getResourcesIdByName(String name, String defType) {
		return SDKUtils.getApp().getResources().getIdentifier(name, defType,
				SDKUtils.getApp().getPackageName());
	}

}
