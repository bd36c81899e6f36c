/*
 * Looks up resource ids at run time by name in the calling context's own package, so the SDK's
 * views can find layouts, ids, strings, drawables and styles without compile-time R references.
 * Each public method only fixes the resource type.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class XResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists in the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
