package com.milavia.sdk.base.utils;

import com.milavia.sdk.base.log.FunLog;

/**
 * Told of each language switch. Strings themselves come from the language context that
 * FunLanguageUtils builds (see FunResUtil), so only the language is kept here.
 */
final class LangAssetsStrFactory {

    private static volatile String sLang;

    private LangAssetsStrFactory() {
    }

    static void initLang(String lang) {
        FunLog.d("[LangAssetsStrFactory|initLang] lang: {0}", lang);
        sLang = lang;
    }
}
