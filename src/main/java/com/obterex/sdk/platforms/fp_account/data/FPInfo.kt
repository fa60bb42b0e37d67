/*
 * Holds the account platform's configuration: server endpoints, credentials for two backends,
 * device identifiers, channel settings and feature flags. Two setters go beyond storing the value:
 * globalMinors normalises its input, and isDefAgreePrivacy posts a PRIVACY_STATUS_CHANGE event.
 * parseSocialConfig sorts the keys of an extra JSON object into one JSONObject per LoginType
 * inside socialConfig. companyLogo picks a bundled asset path from companyType and
 * ExtUtils.isGlobalApp.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.enums.Area
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.notify.EventHandler
import java.util.Locale
import org.json.JSONObject

class FPInfo {
    /// server
    var serverUrl: String? = null
    var passportBackupUrls: Array<String>? = null
    var fpxServerUrl: String? = null
    var fpxAccountBackupUrls: Array<String>? = null
    var apiVersion: String = "v1"

    var packageId: String? = null
    var appId: String? = null
    var appSecret: String? = null
    var apiKey: String? = null
    var apiIV: ByteArray? = null

    var fpxAppId: String? = null
    var fpxAppSecret: String? = null
    var fpxApiKey: String? = null
    var fpxApiIV: ByteArray? = null

    /// for device
    var fpDeviceId: String? = null
    var fpDeviceToken: String? = null

    var channelId: String? = null
    var subChannelId: String? = null
    var richAuthId: String? = null
    var smAppId: String? = null
    var smOrganization: String? = null

    var isSandbox: Boolean = false
    // any positive value is stored as category 2
    var globalMinors = 0
        set(value) {
            // Zero and negative values are kept unchanged, so 5 is stored as 2 while -1 stays -1.
            field = if (value > 0) {
                2
            } else {
                value
            }
        }
    var isOpenGuest: Boolean = false
    var isOpenHuaWeiLogin: Boolean = false
    var isOpenQuickLogin: Boolean = false
    var isDefAgreePrivacy: Boolean = false
        set(value) {
            // Assigning the same value posts nothing, and the field is updated before the event is
            // posted.
            if (field != value) {
                field = value
                EventHandler.buildEvent()
                    .setTag("PRIVACY_STATUS_CHANGE")
                    .postByTag()
            }
        }
    var area: Area? = null

    /// about companyType
    var companyType = 0

    /**
     * Insertion order follows the order in which each LoginType first gets a matching key.
     */
    val socialConfig: MutableMap<LoginType, JSONObject> = LinkedHashMap()

    fun parseSocialConfig(extra: JSONObject) {
        for (key in extra.keys()) {
            // Both sides are lowercased with Locale.ENGLISH, so matching is case-insensitive and
            // does not depend on the device locale.
            val lowerKey = key.lowercase(Locale.ENGLISH)
            for (t in LoginType.entries) {
                // The match is a substring test, so one key can be copied under several types, and
                // a key that matches none is dropped.
                if (lowerKey.contains(t.socialName.lowercase(Locale.ENGLISH))) {
                    // An existing object is reused, so repeated calls merge keys and overwrite
                    // values under the same key.
                    var jo = socialConfig[t]
                    if (jo == null) {
                        jo = JSONObject()
                        socialConfig[t] = jo
                    }
                    FunJson.put(jo, key, extra.opt(key))
                }
            }
        }
        ExtUtils.logD("FPA >> FPInfo::parseSocialConfig > $socialConfig")
    }

    fun companyLogo(): String {
        // companyType 1 wins before the global or CN choice is made.
        return if (companyType == 1) {
            "android_asset://fpa/obterex_logo.png"
        } else if (ExtUtils.isGlobalApp()) {
            "android_asset://fpa/login.png"
        } else {
            "android_asset://fpa/login_cn.png"
        }
    }
}
