/*
 * Holds the identifying values of an Android build and validates them once at construction, so
 * every getter returns a checked value. Required text fields are trimmed and rejected when null or
 * blank. The channel is optional, and the version code must be zero or more.
 */
package com.game.yimo.config;

/** Immutable Android build values. */
public final class AppBuildIdentity {
    private final String platform;
    private final String packageName;
    private final String pkgChannel;
    private final String versionName;
    private final int versionCode;

    public AppBuildIdentity(String platform, String packageName, String pkgChannel, String versionName, int versionCode) {
        this.platform = requireValue(platform, "platform");
        this.packageName = requireValue(packageName, "packageName");
        // The channel is optional: null is stored as an empty string and any other value is
        // trimmed, so " beta " becomes "beta".
        this.pkgChannel = pkgChannel == null ? "" : pkgChannel.trim();
        this.versionName = requireValue(versionName, "versionName");
        if (versionCode < 0) {
            throw new IllegalArgumentException("versionCode must not be negative");
        }
        this.versionCode = versionCode;
    }

    public String getPlatform() { return platform; }
    public String getPackageName() { return packageName; }
    public String getPkgChannel() { return pkgChannel; }
    public String getVersionName() { return versionName; }
    public int getVersionCode() { return versionCode; }

    /**
     * Returns the trimmed value, so "  1.2.0 " is stored as "1.2.0". The exception message names
     * the field that failed, which matters because the constructor calls this for three fields.
     */
    private static String requireValue(String value, String fieldName) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(fieldName + " is required");
        }
        return value.trim();
    }
}
