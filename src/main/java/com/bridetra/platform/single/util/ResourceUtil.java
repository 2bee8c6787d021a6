package com.bridetra.platform.single.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package, through
 * {@link android.content.res.Resources#getIdentifier(String, String, String)}.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /** The color value of the color resource of this name. */
    public static int getColor(Context context, String name) {
        return context.getColor(getColorId(context, name));
    }

    /** The text of the string resource of this name. */
    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }
}
