/*
 * Holds a process-wide preload flag and splits a comma-separated list of domains.
 */
package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.ArrayUtils;

public class FunSdkUtils {
    private static boolean hasPreload = false;

    public static void setPreload(boolean newHasPreload) {
        hasPreload = newHasPreload;
    }

    public static boolean hasPreload() {
        return hasPreload;
    }

    public static String[] parseBackupDomains(String backupDomains) {
        String[] urls;
        if (!TextUtils.isEmpty(backupDomains)) {
            // Entries are not trimmed, and split drops trailing empty ones, so "a.com, b.com,"
            // gives "a.com" and " b.com".
            urls = backupDomains.split(",");
        } else {
            urls = ArrayUtils.EMPTY_STR_ARRAY;
        }
        return urls;
    }
}
