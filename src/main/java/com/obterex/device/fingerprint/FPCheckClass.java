package com.obterex.device.fingerprint;

import android.content.Context;

/**
 * Tells which MSA OAID SDK the app carries: the later one needs a certificate (it has
 * MdidSdkHelper.InitCert), the sooner one has MdidSdkHelper alone.
 */
class FPCheckClass {
    private static final String OAID_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";

    private FPCheckClass() {
    }

    static boolean isLaterOaidExist() {
        Class<?> helper = findClass(OAID_HELPER);
        return helper != null && hasInitCert(helper);
    }

    static boolean isSoonerOaidExist() {
        Class<?> helper = findClass(OAID_HELPER);
        return helper != null && !hasInitCert(helper);
    }

    private static boolean hasInitCert(Class<?> helper) {
        try {
            helper.getMethod("InitCert", Context.class, String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
