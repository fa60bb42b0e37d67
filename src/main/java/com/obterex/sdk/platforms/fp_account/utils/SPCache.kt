/*
 * Keeps the account module's settings in shared preferences through FunSPref, always using the SDK
 * application context. Each setting has a one-argument setter and a no-argument getter under its
 * own SPKey. The getters handle absent values in different ways: some return an empty string, some
 * return null, and showGuestLogin returns true.
 */
package com.obterex.sdk.platforms.fp_account.utils

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSPref
import com.obterex.sdk.platforms.fp_account.SPKey

internal object SPCache {

    internal fun config(configJson: String) {
        FunSPref.putStr(ExtUtils.sdkAppContext(), SPKey.CONFIG, configJson)
    }

    /**
     * Passes no default, unlike cscList, which falls back to an empty string.
     */
    internal fun config() = FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.CONFIG)

    internal fun cscList(configJson: String) {
        FunSPref.putStr(ExtUtils.sdkAppContext(), SPKey.CSC_COUNTRY, configJson)
    }

    internal fun cscList(): String {
        return FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.CSC_COUNTRY, "")
    }

    /**
     * A null json is ignored, so the previously saved account is kept rather than cleared; the
     * full JSON is also written to the debug log.
     */
    internal fun currentAccount(json: String?) {
        ExtUtils.logD("FPA >> SPCache::currentAccount > save: $json")
        json?.let {
            FunSPref.putStr(
                ExtUtils.sdkAppContext(),
                SPKey.LAST_LOGIN,
                it
            )
        }
    }

    internal fun currentAccount(): String? {
        // An empty stored string is returned as null, so callers treat it the same as having no
        // saved account.
        return FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.LAST_LOGIN, null)
            ?.takeIf { it.isNotEmpty() }
    }

    internal fun loginHistory(text: String) {
        ExtUtils.logD("FPA >> SPCache::loginHistory > save: $text")
        FunSPref.putStr(ExtUtils.sdkAppContext(), SPKey.LOGIN_HISTORY, text)
    }

    internal fun loginHistory(): String? {
        return FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.LOGIN_HISTORY, null)
            ?.takeIf { it.isNotEmpty() }
    }

    // 1 = guest, 2 = normal account
    internal fun lastLoginIsGuest(isGuest: Boolean) {
        FunSPref.putInt(
            ExtUtils.sdkAppContext(),
            SPKey.LAST_LOGIN_TYPE,
            if (isGuest) 1 else 2
        )
    }

    /**
     * Only a stored 1 reads as guest. A stored 2, or whatever getInt returns after
     * removeLastLoginIsGuest, reads as false unless it equals 1.
     */
    internal fun lastLoginIsGuest() = FunSPref.getInt(ExtUtils.sdkAppContext(), SPKey.LAST_LOGIN_TYPE) == 1

    internal fun removeLastLoginIsGuest() {
        FunSPref.remove(ExtUtils.sdkAppContext(), SPKey.LAST_LOGIN_TYPE)
    }

    internal fun privacyUrl(url: String) {
        FunSPref.putStr(ExtUtils.sdkAppContext(), SPKey.PRIVACY_AGREEMENT, url)
    }

    internal fun privacyUrl(): String {
        // A missing value comes back as an empty string rather than null.
        return FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.PRIVACY_AGREEMENT) ?: ""
    }

    internal fun userAgreementUrl(url: String) {
        FunSPref.putStr(ExtUtils.sdkAppContext(), SPKey.USER_AGREEMENT, url)
    }

    internal fun userAgreementUrl(): String {
        return FunSPref.getStr(ExtUtils.sdkAppContext(), SPKey.USER_AGREEMENT) ?: ""
    }

    internal fun defIsAdult(isAdult: Boolean) {
        FunSPref.putBool(ExtUtils.sdkAppContext(), SPKey.DEFAULT_IS_ADULT, isAdult)
    }

    internal fun defIsAdult() = FunSPref.getBool(ExtUtils.sdkAppContext(), SPKey.DEFAULT_IS_ADULT)

    internal fun showGuestLogin(show: Boolean) {
        FunSPref.putBool(ExtUtils.sdkAppContext(), SPKey.SHOW_GUEST_LOGIN, show)
    }

    /**
     * Defaults to true, so guest login is offered until false is explicitly stored.
     */
    internal fun showGuestLogin() = FunSPref.getBool(ExtUtils.sdkAppContext(), SPKey.SHOW_GUEST_LOGIN, true)
}
