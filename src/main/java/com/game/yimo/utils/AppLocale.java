package com.game.yimo.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's screens are in simplified Chinese whatever the device language.
 */
public final class AppLocale {

    private AppLocale() {
    }

    /**
     * Returns a context whose resources use zh-CN; the given context itself is left unchanged.
     */
    public static Context useSimplifiedChinese(Context base) {
        if (base == null) {
            return null;
        }
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
