/*
 * Lists the ad platforms and flags whether each one reports ad revenue. Only ChuanShanJia sets the
 * flag.
 */
package com.obterex.sdk.fpx.advert;

public enum AdsPlatform {
    Unknown(false),
    AppsFlyer(false),
    Attribution(false),
    Facebook(false),
    Firebase(false),
    Unity(false),
    ChuanShanJia(true);

    public final boolean isAdRevenue;

    AdsPlatform(boolean _isAdRevenue) {
        isAdRevenue = _isAdRevenue;
    }


    /**
     * Matches constant names case-insensitively, so "facebook" gives Facebook. A null or unmatched
     * string falls back to Unknown.
     */
    public static AdsPlatform valueOfIgnoreCase(String s) {
        AdsPlatform[] values = values();
        for (AdsPlatform value : values) {
            if (value.name().equalsIgnoreCase(s)) {
                return value;
            }
        }
        return Unknown;
    }
}
