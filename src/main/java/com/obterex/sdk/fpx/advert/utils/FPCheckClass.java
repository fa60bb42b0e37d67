/*
 * Reports whether optional classes are on the classpath by trying to load them by full name, so
 * callers can branch on optional libraries without linking to them.
 */
package com.obterex.sdk.fpx.advert.utils;

// 提供一些关键类的存在判断
public class FPCheckClass {

    // 判断 strategy 策略类是否存在
    public static boolean isStrategyExist() {
        return isClassExist("com.obterex.fp.ads.strategy.FPAdsStrategy");
    }

    // 判断 oaid sdk 是否存在
    public static boolean isOaidExist() {
        return isClassExist("com.bun.miitmdid.core.MdidSdkHelper");
    }

    public static String attributionClassPath = "com.obterex.sdk.fpx.attribution.AttributionAdvert";



    /**
     * Class.forName also runs the class's static initializer on first load. Only
     * ClassNotFoundException maps to false, so other load errors, such as a failing initializer,
     * reach the caller.
     */
    public static boolean isClassExist(String cla) {
        try {
            Class.forName(cla);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
