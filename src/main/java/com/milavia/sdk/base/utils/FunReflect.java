/*
 * Reflection helpers that load a class by name and then create an instance with its no-argument
 * constructor, call a public static method, or read a public static field. Every failure is logged
 * as a warning and turned into a null return, so a failure cannot be told apart from a member that
 * yields null.
 */
package com.milavia.sdk.base.utils;

import com.milavia.sdk.base.log.FunLog;

public final class FunReflect {

    private FunReflect() {
    }

    public static <T> T newInstance(String className) {
        try {
            // The cast is unchecked, so a wrong T fails only where the caller uses the result.
            return (T) Class.forName(className).newInstance();
        } catch (Exception e) {
            FunLog.w("[FunReflect|newInstance] create instance failed class:{0}", className, e);
            return null;
        }
    }

    public static <T> T callStatic(String className, String methodName) {
        try {
            return (T) Class.forName(className)
                    .getMethod(methodName)
                    .invoke(null);
        } catch (Throwable e) {
            FunLog.w("[FunReflect|callStatic] failed: {0}#{1}", className, methodName);
            return null;
        }
    }

    public static <T> T callStaticField(String className, String fieldName) {
        try {
            return (T) Class.forName(className)
                    .getField(fieldName)
                    .get(null);
        } catch (Throwable e) {
            FunLog.w("[FunReflect|callStaticField] failed: {0}#{1}", className, fieldName, e);
            return null;
        }
    }

    /**
     * getMethod needs parameterTypes to match the declared signature exactly, and args are passed
     * in the same order.
     */
    public static Object callStatic(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            return Class.forName(className)
                    .getMethod(methodName, parameterTypes)
                    .invoke(null, args);
        } catch (Throwable e) {
            FunLog.w("[FPReflect|callStatic] failed: {0}#{1}", className, methodName);
            return null;
        }
    }
}
