/*
 * Looks up resource IDs by name and type in the calling app's own package through
 * Resources.getIdentifier, which returns 0 when nothing matches. Each lookup asks the passed
 * Context for its Resources and package name, so IDs always come from the Context's own package.
 */
package com.dh.compat;

import android.content.Context;

public final class ResourceUtils {

    private static final String ID_TYPE = "id";
    private static final String LAYOUT_TYPE = "layout";
    private static final String STYLE_TYPE = "style";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String STRING_TYPE = "string";

    public static int getId(String idName, Context context) {
        return context.getResources().getIdentifier(idName, ID_TYPE, context.getPackageName());
    }

    public static int getLayout(String idName, Context context) {
        return context.getResources().getIdentifier(idName, LAYOUT_TYPE, context.getPackageName());
    }

    public static int getStyle(String idName, Context context) {
        return context.getResources().getIdentifier(idName, STYLE_TYPE, context.getPackageName());
    }

    private static int getDrawable(String idName, Context context) {
        return context.getResources().getIdentifier(idName, DRAWABLE_TYPE, context.getPackageName());
    }

    public static int getStringId(String idName, Context context) {
        return context.getResources().getIdentifier(idName, STRING_TYPE, context.getPackageName());
    }

    public static String getString(String idName, Context context) {
        // A missing name gives id 0, and getString(0) then throws Resources.NotFoundException
        // instead of returning a value.
        return context.getResources().getString(getStringId(idName, context));
    }
}
