package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

/**
 * Looks resources up by name in the host package: ids as given, every other type with the
 * "com_lenovo_lsf_" prefix.
 */
public final class ResourceUtil {

    public static int getIdentifier(Context context, String type, String name) {
        // Type "layout" with name "login" looks up "com_lenovo_lsf_login". The result is 0 when no
        // such resource exists.
        String fullName = "id".equals(type) ? name : "com_lenovo_lsf_" + name;
        return context.getResources().getIdentifier(fullName, type, context.getPackageName());
    }
}
