package com.lenovo.lsf.lenovoid.utility;

/**
 * Calls a method by name; null on any failure (class or method absent, or the call throws).
 */
public final class ReflectUtil {

    public static Object invokeMethod(String className, String method, Class[] types, Object[] args) {
        try {
            // Static methods only: invoke gets no target. getMethod finds public methods only.
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String method, Class[] types, Object... args) {
        try {
            // Runs on the target's runtime class. Inherited public methods are found too.
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
