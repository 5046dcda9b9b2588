/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier, with typed shortcuts for ids, layouts, styles, drawables and strings.
 * Every id lookup returns 0 when the name is unknown or the context is null.
 */
package com.dh.framework.utils;

import android.content.Context;

public class DHResourceUtils {

    private static final String RESOURCE_ID = "id";

    private static final String RESOURCE_LAYOUT = "layout";

    private static final String RESOURCE_STYLE= "style";

    private static final String RESOURCE_DRAWABLE = "drawable";

    private static final String RESOURCE_STRING = "string";

    public static int getId(String name, Context context) {
        return gerResourcesId(name, RESOURCE_ID, context);
    }

    public static int getLayout(String name, Context context) {
        return gerResourcesId(name, RESOURCE_LAYOUT, context);
    }

    public static int getStyle(String name, Context context) {
        return gerResourcesId(name, RESOURCE_STYLE, context);
    }

    public static int getDrawable(String name, Context context) {
        return gerResourcesId(name, RESOURCE_DRAWABLE, context);
    }

    public static int getStringId(String name, Context context){
    	return gerResourcesId(name, RESOURCE_STRING, context);
    }


    /**
     * A null context gives "". An unknown name gives id 0, and Resources.getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getString(String name, Context context) {
        String value = "";
        if(context != null) {
            value = context.getResources().getString(getStringId(name, context));
        }
        return value;
    }

    /**
     * Calls getIdentifier up to 3 times, stopping at the first non-zero id.
     */
    private static int gerResourcesId(String name, String defType, Context context) {
        int id = 0;
        if(context != null){

            int numberTryGetID = 0;
            while(id == 0 && numberTryGetID < 3){
                id = context.getResources().getIdentifier(name, defType,context.getPackageName());
                numberTryGetID++;
            }
        }
        return id;
    }
}
