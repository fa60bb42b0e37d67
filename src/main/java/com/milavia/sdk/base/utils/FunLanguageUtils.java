package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Language related tools
 */
public class FunLanguageUtils {
    /**
     * Used to cache the context of the current application
     */
    private static Context context;
    /**
     * Used to cache the locale specification of the current application
     */
    private static Locale locale;
    /**
     * Only setLayoutDirection changes this, after a language switch has run.
     */
    private static boolean isLTR = true;

    /**
     * All current language switch monitors
     */
    private static final Map<String, OnLanguageChangeListener> callbackMap = new HashMap<>();

    /**
     * Save whether the configuration is global
     */
    private static Boolean isGlobal = false;

    /**
     * Get the cached configuration context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Get the preferred language Locale
     */
    public static Locale getLocale() {
        // Until init has switched the language, this falls back to the device default.
        if (locale == null)
            return Locale.getDefault();
        return locale;
    }

    /**
     * Get the preferred language identification string
     */
    public static String getLocaleLang() {
        return getLocaleLang(getLocale());
    }

    /**
     * Maps a Locale to the SDK's language code: any language containing "zh" becomes "zh-cn" for
     * country CN and "zh-tw" for every other country, and Java's old Indonesian code "in" is
     * reported as "id". A null locale gives "".
     */
    public static String getLocaleLang(Locale locale) {
        if (locale != null) {
            String language = locale.getLanguage();
            String area = locale.getCountry();
            if (language.contains("zh")) {
                if (area.equals("CN")) {
                    language = "zh-cn";
                } else {
                    language = "zh-tw";
                }
            }
            if ("in".equals(language)) {
                return "id";
            }
            return language;
        } else {
            return "";
        }
    }

    /**
     * Obsolete, please use ViewCompat.getLayoutDirection, <br>
     * Is the layoutDirection left to right<br>
     */
    @Deprecated
    public static boolean isLTR() {
        // Also take the current layout direction of the content view into account
        boolean isLTRByLayout = true;
        Activity activity = FunSdk.getActivity();
        if (activity != null) {
            isLTRByLayout = activity.findViewById(android.R.id.content).getLayoutDirection() == 0;
        }
        return isLTR && isLTRByLayout;
    }

    /**
     * Forcibly specify the language as Simplified Chinese
     */
    public static void forceSimpleChinese(Activity act) {
        FunLanguageUtils.init(act, "zh-cn");
    }

    /**
     * Initialize language tools
     */
    public static void init(Activity act, String lang) {
        try {
            // Only logs the starting direction; a failure here is logged and does not stop the
            // switch.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(act.getResources().getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                FunLog.d("FunLanguageUtils::init > current: LAYOUT_DIRECTION_RTL");
            } else {
                FunLog.d("FunLanguageUtils::init > current: LAYOUT_DIRECTION_LTR");
            }
        } catch (Exception e) {
            FunLog.e("FunLanguageUtils::init > error", e);
        }
        // A null or empty code leaves the current language untouched.
        if (TextUtils.isEmpty(lang)) {
            return;
        }
        // Resources, the window and the listener map are all handled on the UI thread.
        ThreadUtil.runOnUI(() -> {
            Locale language = getLocaleByLangCode(lang);
            if (language == null) {
                return;
            }
            FunLog.d("FunLanguageUtils::init > lang:[{1}], country:[{2}]", language.getLanguage(), language.getCountry());

            // Prefers the context from the previous switch, so the comparison below is made
            // against the configuration last applied.
            Context configContext = getContext();
            if (configContext == null) {
                configContext = act;
            }
            Configuration config = configContext.getResources().getConfiguration();
            Locale setLocal = null;
            // Takes the first locale of the list and falls back to the single locale field.
            LocaleList localeList = config.getLocales();
            if (!localeList.isEmpty()) setLocal = localeList.get(0);
            if (setLocal == null) setLocal = config.locale;

            // Consistency judgment in language and country
            if (setLocal != null
                && toLowerCase(language.getLanguage()).equals(toLowerCase(setLocal.getLanguage()))
                && language.getCountry().equals(setLocal.getCountry())
            ) {
                // Language is compared case-insensitively and country exactly: a request for zh-CN
                // while zh_CN is active returns here without reloading strings or notifying
                // listeners.
                return;
            }
            // Receives only the language part, so "zh-cn" and "zh-tw" both pass "zh".
            LangAssetsStrFactory.initLang(language.getLanguage());
            // Switch the system default language at the same time
            config.setLocales(new LocaleList(language));
            config.setLocale(language);
            try {
                // If creating the context fails, the cached context, locale and listeners stay as
                // they were.
                configContext = configContext.createConfigurationContext(config);
                saveContent(configContext, language);
            } catch (Exception e) {
                FunLog.e("FunLanguageUtils::init > changeLang Exception", e);
            }

            // Runs even when the switch above failed; the direction comes from the activity's own
            // configuration, not the new context.
            setLayoutDirection(act);
        });
    }

    /**
     * Sets the decor view to RTL or LTR from the activity's current locale and records the result
     * in isLTR.
     */
    private static void setLayoutDirection(Activity act) {
        try {
            Configuration curConfig = act.getResources().getConfiguration();
            Locale curLocale = curConfig.locale;
            FunLog.d("FunLanguageUtils::setLayoutDirection > after: {1}#{2}", curLocale.getLanguage(), curLocale.getCountry());
            if (TextUtilsCompat.getLayoutDirectionFromLocale(curLocale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                FunLog.d("FunLanguageUtils::setLayoutDirection > after: LAYOUT_DIRECTION_RTL");
                act.getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
                isLTR = false;
            } else {
                act.getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
                FunLog.d("FunLanguageUtils::setLayoutDirection > after: LAYOUT_DIRECTION_LTR");
                isLTR = true;
            }
        } catch (Exception e) {
            FunLog.e("FunLanguageUtils::setLayoutDirection > error", e);
        }
    }

    /**
     * key: Fill in the name of your own class that needs to monitor language changes,
     * as long as the class name is unique. Remember to unregister it when no longer needed
     */
    public static void registerCallback(String key, OnLanguageChangeListener callback) {
        if (TextUtils.isEmpty(key) || callback == null) {
            return;
        }
        // The plain HashMap is only changed on the UI thread, where saveContent iterates it.
        // Registering an existing key replaces the earlier listener.
        ThreadUtil.runOnUI(() -> callbackMap.put(key, callback));
    }

    public static void unregisterCallback(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThreadUtil.runOnUI(() -> callbackMap.remove(key));
    }

    /**
     * Save the context of the current application to the singleton
     */
    private static void saveContent(Context context, Locale locale) {
        // Listeners fire synchronously only when the locale differs from the previous one; the
        // first switch always fires because the old value is null.
        FunLanguageUtils.context = context;
        Locale oldLocale = FunLanguageUtils.locale;
        FunLanguageUtils.locale = locale;
        // Trigger language switch event
        if (locale != null && (oldLocale == null || !oldLocale.equals(locale))) {
            String localeLang = getLocaleLang(locale);
            for (OnLanguageChangeListener callback : callbackMap.values()) {
                callback.onLanguageChange(locale, localeLang);
            }
        }
    }

    /**
     * Convert String to lowercase format
     */
    private static String toLowerCase(String inString) {
        if (TextUtils.isEmpty(inString)) return inString;
        // The fixed ENGLISH locale keeps the result independent of the device locale, e.g. the
        // Turkish dotless i.
        return inString.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Get the corresponding Locale object through package-customized tags
     */
    private static Locale getLocaleByLangCode(String lang) {
        if (lang == null) {
            return Locale.getDefault();
        }
        // Known codes map to fixed locales; "zh" and both "-" and "_" forms are accepted for
        // Chinese, "my" maps to Malay like "ms", and "id" becomes Java's old code "in". Any other
        // string is used as a bare language code.
        switch (lang.toLowerCase(Locale.ENGLISH)) {
            case "en":
                return Locale.ENGLISH;
            case "fr":
                return Locale.FRENCH;
            case "it":
                return Locale.ITALIAN;
            case "de":
                return Locale.GERMAN;
            case "ja":
                return Locale.JAPANESE;
            case "ko":
                return Locale.KOREAN;
            case "zh":
            case "zh-cn":
            case "zh_cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-tw":
            case "zh_tw":
                return Locale.TRADITIONAL_CHINESE;
            case "ms":
            case "my":
                return new Locale("ms");
            case "id":
                return new Locale("in");
            case "es":
                return new Locale("es");
        }
        try {
            return new Locale(lang);
        } catch (Exception ignore) {
            return Locale.getDefault();
        }
    }

    /**
     * Language switch monitor
     */
    public interface OnLanguageChangeListener {
        /**
         * @param locale      Language flag
         * @param localeStr   Used to compare whether it is the same language
         */
        void onLanguageChange(Locale locale, String localeStr);
    }

    /**
     * Query whether the configuration is global
     *
     * @return isGlobal
     */
    public static Boolean isAPPGlobal() {
        return isGlobal;
    }

    /**
     * Set whether the configuration is global
     *
     * @param isItGlobal Is it global
     */
    public static void setAPPGlobal(Boolean isItGlobal) {
        isGlobal = isItGlobal;
    }
}
