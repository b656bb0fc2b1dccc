/*
 * Resolves resource ids from dotted strings of the form prefix.type.name, where the first segment
 * is ignored, the second selects the resource type and the third the name. getIdentifier asks the
 * platform Resources lookup, while the other two read fields of the app's R class by reflection,
 * which also lets int-array entries be fetched. When nothing is found, the result is 0 or an empty
 * array.
 */
package com.belreza.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

    public static int getIdentifier(Context context, String pId) {
        String[] split;
        // The limit of 3 keeps later dots in the name, so "R.string.a.b" gives type "string" and
        // name "a.b".
        if (pId != null && (split = pId.split("\\.", 3)) != null && split.length == 3) {
            return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
        }
        return 0;
    }

    public static int getResource(Context context, String pId) {
        String[] split = pId.split("\\.", 3);
        if (split.length == 3) {
            Object object = ResourceHelper.getResourceId(context, split[2], split[1]);
            return (object != null) ? ((Integer) object).intValue() : 0;
        }
        return 0;
    }

    public static int[] getResouceArray(Context context, String pId) {
        String[] split = pId.split("\\.", 3);
        if (split.length == 3) {
            Object object = ResourceHelper.getResourceId(context, split[2], split[1]);
            return (object != null) ? (int[]) object : new int[0];
        }
        return new int[0];
    }

    // Reads a field of the app's generated R class by reflection
    private static Object getResourceId(Context context, String id, String pClass) {
        final String packageLR = context.getPackageName() + ".R";
        try {
            // Failures such as no R class under the package name fall into the catch and give
            // null, and the first field whose name matches wins.
            Class<?>[] classes = Class.forName(packageLR).getClasses();
            for (Class<?> aClass : classes) {
                if (aClass.getSimpleName().equals(pClass)) {
                    for (Field field : aClass.getFields()) {
                        if (field.getName().equals(id)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
