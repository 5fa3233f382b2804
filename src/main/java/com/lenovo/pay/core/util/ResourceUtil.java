/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, inside the host app's
 * package, so no compiled R class is needed. Each public method fixes one resource type.
 */
package com.lenovo.pay.core.util;

import android.content.Context;

/** Looks the part's resources up by name in the app's package. */
public final class ResourceUtil {
    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    /** The update package's name for getStringId. */
    public static int getResourceId(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists. Callers must
        // check for 0 before passing the id on, for example before inflating a layout or calling
        // getString.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
