/*
 * Holds the account SDK's login and agreement settings, built either from a server JSON object or,
 * when no cached config exists, from a fallback that depends on ExtUtils.isGlobalApp(). The
 * companion default() reads SPCache.config() and picks which constructor to run. The JSON
 * constructor also writes the agreement URLs into SPCache, and privacyUrl()/userAgreementUrl()
 * read them back from there whenever the instance's own value is null or empty. The csc list is
 * filled on its first read from the defCsc() JSON unless setCscList supplied one, and findCscInfo
 * searches it. The nested Minors object keeps an isAdult flag that is saved and broadcast whenever
 * it changes.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.notify.EventHandler
import com.obterex.sdk.platforms.fp_account.utils.SPCache
import org.json.JSONObject

/**
 * After construction only cscList and Minors.isAdult can change; every val is assigned by both
 * constructors.
 */
class Config {
    /**
     * The getter returns this same list object typed as List, so anything added here later is
     * visible through a reference a caller already holds.
     */
    internal val loginSupportTypeList: MutableList<LoginType> = ArrayList()
    /**
     * Stays empty when the instance comes from the two-argument constructor.
     */
    internal val bindSupportTypeList: MutableList<LoginType> = ArrayList()
    /**
     * The JSON constructor narrows this to Phone or Email; the two-argument constructor takes any
     * value.
     */
    internal val defLoginType: LoginType
    /**
     * The two-argument constructor sets "86" for non-global apps and null for global ones; the
     * JSON constructor copies "default_mobile_csc" as given.
     */
    internal val defMobileCsc: String?
    internal val mobileCscUrl: String?
    private val showStartNewGame: Boolean
    private val showAccountDelete: Boolean
    internal val showDeviceLogin: Boolean
    private val privacyAgreement: String?
    private val userAgreement: String?
    internal val minors: Minors
    private val showLoginToast: Boolean

    /**
     * An empty list means the list has not been loaded yet. setCscList replaces the whole list,
     * and getCscList fills it from defCsc() on demand.
     */
    private var cscList: MutableList<CscInfo> = ArrayList()

    /**
     * 默认
     */
    constructor(defLoginType: LoginType, supportLoginTypeList: List<LoginType>) {
        this.defLoginType = defLoginType
        loginSupportTypeList.addAll(supportLoginTypeList)
        // For example, a non-global app gets "86", while a global app gets null and must choose a
        // csc itself.
        defMobileCsc = if (ExtUtils.isGlobalApp()) null else "86"
        mobileCscUrl = null
        showStartNewGame = false
        showAccountDelete = false
        showDeviceLogin = false
        privacyAgreement = null
        userAgreement = null
        minors = Minors(null)
        showLoginToast = false
    }

    constructor(jo: JSONObject) {
        // Any code that LoginType.fromCode maps to something other than Phone becomes Email, so a
        // missing key, Empty or a third type all end up as Email.
        val defType = LoginType.fromCode(FunJson.optInt(jo, "default_login_type"))
        defLoginType = if (defType == LoginType.Phone) defType else LoginType.Email
        defMobileCsc = FunJson.optString(jo, "default_mobile_csc")
        mobileCscUrl = FunJson.optString(jo, "mobile_csc_country_list_url")
        showStartNewGame = FunJson.optBool(jo, "show_start_new_game")
        showAccountDelete = FunJson.optBool(jo, "show_account_delete")
        showDeviceLogin = FunJson.optBool(jo, "show_device_login")

        privacyAgreement = FunJson.optString(jo, "privacy_agreement")
        userAgreement = FunJson.optString(jo, "user_agreement")
        // Saved so that a later instance whose own value is null or empty can fall back to it in
        // privacyUrl()/userAgreementUrl(). This runs inside the constructor, so just parsing a
        // config writes to the cache.
        SPCache.privacyUrl(privacyAgreement)
        SPCache.userAgreementUrl(userAgreement)

        val loginTypeList = FunJson.optJArray(jo, "login_support_type_list")
        // Keeps the server's order and any duplicates, and drops only codes that fromCode maps to
        // LoginType.Empty.
        for (i in 0 until loginTypeList.length()) {
            val type = LoginType.fromCode(loginTypeList.optInt(i))
            if (type != LoginType.Empty) {
                loginSupportTypeList.add(type)
            }
        }
        // Filtered the same way as the login list; the two lists are independent and can differ.
        val bindTypeList = FunJson.optJArray(jo, "bind_support_type_list")
        for (i in 0 until bindTypeList.length()) {
            val type = LoginType.fromCode(bindTypeList.optInt(i))
            if (type != LoginType.Empty) {
                bindSupportTypeList.add(type)
            }
        }
        // Skipped entirely when FPA.fpInfo is null. When the flag is true, one extra type is
        // appended to the end of both lists, even if the server already listed it.
        FPA.fpInfo?.apply {
            ExtUtils.ifTrue(isOpenHuaWeiLogin) {
                loginSupportTypeList.add(LoginType.HuaWei)
                bindSupportTypeList.add(LoginType.HuaWei)
            }
        }
        // Minors also accepts null, which the two-argument constructor relies on.
        minors = Minors(FunJson.optJObject(jo, "minor"))

        showLoginToast = FunJson.optBool(jo, "show_login_toast")
    }

    fun getDefLoginType(): LoginType {
        return defLoginType
    }

    fun getLoginSupportTypeList(): List<LoginType> {
        return loginSupportTypeList
    }

    fun getBindSupportTypeList(): List<LoginType> {
        return bindSupportTypeList
    }

    fun getDefMobileCsc(): String? {
        return defMobileCsc
    }

    fun getMobileCscUrl(): String? {
        return mobileCscUrl
    }

    fun getMinors(): Minors {
        return minors
    }

    /**
     * Copies the input, so later changes to the caller's list do not reach this one. An empty
     * input makes the next getCscList call load the built-in list.
     */
    @Synchronized
    fun setCscList(value: List<CscInfo>) {
        cscList = value.toMutableList()
    }

    /**
     * Falls back to the built-in country code list when none was set.
     */
    @Synchronized
    fun getCscList(): MutableList<CscInfo> {
        // The load happens only the first time, on an empty list; @Synchronized keeps two threads
        // from both appending the built-in entries.
        if (cscList.isEmpty()) {
            val array = FunJson.toJArray(defCsc())
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i)
                // org.json optString returns an empty string for a missing key, so an entry
                // without "name" still produces a CscInfo.
                cscList.add(CscInfo(obj.optString("csc"), obj.optString("name")))
            }
        }
        // Returns a copy, so callers can sort or trim the result without touching the cached list.
        return cscList.toMutableList()
    }

    fun getShowStartNewGame(): Boolean {
        return showStartNewGame
    }

    fun getShowAccountDelete(): Boolean {
        return showAccountDelete
    }

    fun getShowLoginToast(): Boolean {
        return showLoginToast
    }

    fun getShowDeviceLogin(): Boolean {
        return showDeviceLogin
    }

    fun privacyUrl(): String? {
        // For example, if privacyAgreement is "" or null, the value cached by SPCache.privacyUrl()
        // is returned instead, possibly from an earlier config.
        return if (privacyAgreement.isNullOrEmpty()) SPCache.privacyUrl() else privacyAgreement
    }

    fun userAgreementUrl(): String? {
        // Uses the same fallback rule as privacyUrl(), but with the user agreement value cached in
        // SPCache.
        return if (userAgreement.isNullOrEmpty()) SPCache.userAgreementUrl() else userAgreement
    }

    /**
     * Recomputed on every read from ApiUtil.countryCode(). It is false on non-global apps whatever
     * the code is. On a global app, "KR" or "ko" gives true because the comparison ignores case.
     */
    val isKr: Boolean
        get() {
            val countryCode = ApiUtil.countryCode()
            return ExtUtils.isGlobalApp()
                    && ("kr".equals(countryCode, ignoreCase = true)
                    || "ko".equals(countryCode, ignoreCase = true))
        }

    /**
     * Returns null for a null csc without loading the list. Otherwise it returns the first entry
     * whose csc matches exactly. For example, on a global app with the built-in list, "1" finds
     * United States, not Canada, because United States comes first. Calling getCscList here can
     * trigger the lazy load.
     */
    fun findCscInfo(csc: String?): CscInfo? {
        var found: CscInfo? = null
        if (csc != null) {
            for (info in getCscList()) {
                if (info.csc == csc) {
                    found = info
                    break
                }
            }
            return found
        }
        return null
    }

    /**
     * Built from the "minor" JSON object, which may be null. The text fields are fixed at
     * construction, and only isAdult can change later.
     */
    class Minors(jo: JSONObject?) {
        val showConfirm: Boolean
        val confirmText: String
        val popConfirmText: String

        /**
         * Starts from the value SPCache last saved, so it survives across Config instances and
         * restarts.
         */
        var isAdult = SPCache.defIsAdult()
            set(value) {
                val origin = field
                // The field is assigned before the event is posted, so listeners that read isAdult
                // see the new value.
                field = value
                // Setting the same value again does not write to SPCache or post an event.
                if (origin != value) {
                    SPCache.defIsAdult(value)
                    EventHandler.buildEvent()
                        .setTag("ADULT_STATUS_CHANGE")
                        .postByTag()
                }
            }

        init {
            showConfirm = FunJson.optBool(jo, "show_confirm")
            confirmText = FunJson.optString(jo, "confirm_text")
            popConfirmText = FunJson.optString(jo, "pop_confirm_text")
        }

        /**
         * Returns an empty object when isAdult is false, or {"is_adult":1} when true. No is_adult
         * key with value 0 is ever sent.
         */
        fun apiParams(): JSONObject {
            val params = JSONObject()
            ExtUtils.ifTrue(isAdult) {
                params.put("is_adult", 1)
            }
            return params
        }
    }

    /**
     * As a data class, two entries are equal only if both csc and name match, while findCscInfo
     * compares csc alone.
     */
    data class CscInfo(
        val csc: String,
        val name: String
    )

    companion object {
        /**
         * A non-empty cached config string takes priority. Otherwise a global app gets Email and a
         * non-global app gets Phone, each as both the default and the only supported login type.
         */
        fun default(): Config {
            val cfg = SPCache.config()
            return if (!cfg.isNullOrEmpty()) {
                Config(FunJson.toJObject(cfg))
            } else {
                val loginType = if (ExtUtils.isGlobalApp()) LoginType.Email else LoginType.Phone
                Config(loginType, listOf(loginType))
            }
        }

        /**
         * The global list contains several entries that share a csc, such as "1" and "7", so any
         * lookup by csc returns the first one. The non-global list holds a single "86" entry.
         */
        fun defCsc(): String {
            return if (ExtUtils.isGlobalApp()) {
                "[{\"csc\":\"1\",\"name\":\"United States\"},{\"csc\":\"1\",\"name\":\"Canada\"},{\"csc\":\"7\",\"name\":\"Russia\"},{\"csc\":\"7\",\"name\":\"Kazakhstan\"},{\"csc\":\"20\",\"name\":\"Egypt\"},{\"csc\":\"27\",\"name\":\"South Africa\"},{\"csc\":\"30\",\"name\":\"Greece\"},{\"csc\":\"31\",\"name\":\"Netherlands\"},{\"csc\":\"32\",\"name\":\"Belgium\"},{\"csc\":\"33\",\"name\":\"France\"},{\"csc\":\"34\",\"name\":\"Spain\"},{\"csc\":\"36\",\"name\":\"Hungary\"},{\"csc\":\"39\",\"name\":\"Italy\"},{\"csc\":\"40\",\"name\":\"Romania\"},{\"csc\":\"41\",\"name\":\"Switzerland\"},{\"csc\":\"43\",\"name\":\"Austria\"},{\"csc\":\"44\",\"name\":\"United Kingdom\"},{\"csc\":\"45\",\"name\":\"Denmark\"},{\"csc\":\"46\",\"name\":\"Sweden\"},{\"csc\":\"47\",\"name\":\"Norway\"},{\"csc\":\"48\",\"name\":\"Poland\"},{\"csc\":\"49\",\"name\":\"Germany\"},{\"csc\":\"51\",\"name\":\"Peru\"},{\"csc\":\"52\",\"name\":\"Mexico\"},{\"csc\":\"53\",\"name\":\"Cuba\"},{\"csc\":\"54\",\"name\":\"Argentina\"},{\"csc\":\"55\",\"name\":\"Brazil\"},{\"csc\":\"56\",\"name\":\"Chile\"},{\"csc\":\"57\",\"name\":\"Colombia\"},{\"csc\":\"58\",\"name\":\"Venezuela\"},{\"csc\":\"60\",\"name\":\"Malaysia\"},{\"csc\":\"61\",\"name\":\"Australia\"},{\"csc\":\"62\",\"name\":\"Indonesia\"},{\"csc\":\"63\",\"name\":\"Philippines\"},{\"csc\":\"64\",\"name\":\"New Zealand\"},{\"csc\":\"65\",\"name\":\"Singapore\"},{\"csc\":\"66\",\"name\":\"Thailand\"},{\"csc\":\"81\",\"name\":\"Japan\"},{\"csc\":\"82\",\"name\":\"South Korea\"},{\"csc\":\"84\",\"name\":\"Vietnam\"},{\"csc\":\"86\",\"name\":\"China\"},{\"csc\":\"90\",\"name\":\"Turkey\"},{\"csc\":\"91\",\"name\":\"India\"},{\"csc\":\"92\",\"name\":\"Pakistan\"},{\"csc\":\"93\",\"name\":\"Afghanistan\"},{\"csc\":\"94\",\"name\":\"Sri Lanka\"},{\"csc\":\"95\",\"name\":\"Myanmar\"},{\"csc\":\"98\",\"name\":\"Iran\"},{\"csc\":\"212\",\"name\":\"Morocco\"},{\"csc\":\"213\",\"name\":\"Algeria\"},{\"csc\":\"216\",\"name\":\"Tunisia\"},{\"csc\":\"218\",\"name\":\"Libya\"},{\"csc\":\"220\",\"name\":\"The Gambia\"},{\"csc\":\"221\",\"name\":\"Senegal\"},{\"csc\":\"222\",\"name\":\"Mauritania\"},{\"csc\":\"223\",\"name\":\"Mali\"},{\"csc\":\"224\",\"name\":\"Guinea\"},{\"csc\":\"225\",\"name\":\"Côte d'Ivoire\"},{\"csc\":\"226\",\"name\":\"Burkina Faso\"},{\"csc\":\"227\",\"name\":\"Niger\"},{\"csc\":\"228\",\"name\":\"Togo\"},{\"csc\":\"229\",\"name\":\"Benin\"},{\"csc\":\"230\",\"name\":\"Mauritius\"},{\"csc\":\"231\",\"name\":\"Liberia\"},{\"csc\":\"232\",\"name\":\"Sierra Leone\"},{\"csc\":\"233\",\"name\":\"Ghana\"},{\"csc\":\"234\",\"name\":\"Nigeria\"},{\"csc\":\"235\",\"name\":\"Chad\"},{\"csc\":\"236\",\"name\":\"Central African Republic\"},{\"csc\":\"237\",\"name\":\"Cameroon\"},{\"csc\":\"238\",\"name\":\"Cape Verde\"},{\"csc\":\"239\",\"name\":\"Sao Tome and Principe\"},{\"csc\":\"241\",\"name\":\"Gabon\"},{\"csc\":\"243\",\"name\":\"the DRC\"},{\"csc\":\"244\",\"name\":\"Angola\"},{\"csc\":\"245\",\"name\":\"Republic of Guinea-Bissau\"},{\"csc\":\"248\",\"name\":\"Seychelles\"},{\"csc\":\"249\",\"name\":\"Sudan\"},{\"csc\":\"251\",\"name\":\"Ethiopia\"},{\"csc\":\"252\",\"name\":\"Somalia\"},{\"csc\":\"253\",\"name\":\"Djibouti\"},{\"csc\":\"254\",\"name\":\"Kenya\"},{\"csc\":\"255\",\"name\":\"Tanzania\"},{\"csc\":\"256\",\"name\":\"Uganda\"},{\"csc\":\"257\",\"name\":\"Burundi\"},{\"csc\":\"258\",\"name\":\"Mozambique\"},{\"csc\":\"260\",\"name\":\"Zambia\"},{\"csc\":\"261\",\"name\":\"Madagascar\"},{\"csc\":\"262\",\"name\":\"Réunion\"},{\"csc\":\"263\",\"name\":\"Zimbabwe\"},{\"csc\":\"264\",\"name\":\"Namibia\"},{\"csc\":\"265\",\"name\":\"Malawi\"},{\"csc\":\"266\",\"name\":\"Lesotho\"},{\"csc\":\"267\",\"name\":\"Botswana\"},{\"csc\":\"268\",\"name\":\"Eswatini\"},{\"csc\":\"269\",\"name\":\"Comoros\"},{\"csc\":\"291\",\"name\":\"Eritrea\"},{\"csc\":\"297\",\"name\":\"Aruba\"},{\"csc\":\"298\",\"name\":\"Faroe Islands\"},{\"csc\":\"299\",\"name\":\"Greenland\"},{\"csc\":\"350\",\"name\":\"Gibraltar\"},{\"csc\":\"351\",\"name\":\"Portugal\"},{\"csc\":\"352\",\"name\":\"Luxembourg\"},{\"csc\":\"353\",\"name\":\"Ireland\"},{\"csc\":\"354\",\"name\":\"Iceland\"},{\"csc\":\"355\",\"name\":\"Albania\"},{\"csc\":\"356\",\"name\":\"Malta\"},{\"csc\":\"357\",\"name\":\"Cyprus\"},{\"csc\":\"358\",\"name\":\"Finland\"},{\"csc\":\"359\",\"name\":\"Bulgaria\"},{\"csc\":\"370\",\"name\":\"Lithuania\"},{\"csc\":\"371\",\"name\":\"Latvia\"},{\"csc\":\"372\",\"name\":\"Estonia\"},{\"csc\":\"373\",\"name\":\"Moldova\"},{\"csc\":\"374\",\"name\":\"Armenia\"},{\"csc\":\"375\",\"name\":\"Belarus\"},{\"csc\":\"376\",\"name\":\"Andorra\"},{\"csc\":\"377\",\"name\":\"Monaco\"},{\"csc\":\"378\",\"name\":\"San Marino\"},{\"csc\":\"380\",\"name\":\"Ukraine\"},{\"csc\":\"381\",\"name\":\"Serbia\"},{\"csc\":\"385\",\"name\":\"Croatia\"},{\"csc\":\"386\",\"name\":\"Slovenia\"},{\"csc\":\"387\",\"name\":\"Bosnia and Herzegovina\"},{\"csc\":\"389\",\"name\":\"North Macedonia\"},{\"csc\":\"420\",\"name\":\"Czech Republic\"},{\"csc\":\"421\",\"name\":\"Slovakia\"},{\"csc\":\"423\",\"name\":\"Liechtenstein\"},{\"csc\":\"501\",\"name\":\"Belize\"},{\"csc\":\"502\",\"name\":\"Guatemala\"},{\"csc\":\"503\",\"name\":\"El Salvador\"},{\"csc\":\"504\",\"name\":\"Honduras\"},{\"csc\":\"505\",\"name\":\"Nicaragua\"},{\"csc\":\"506\",\"name\":\"Costa Rica\"},{\"csc\":\"507\",\"name\":\"Panama\"},{\"csc\":\"508\",\"name\":\"Saint Pierre and Miquelon\"},{\"csc\":\"509\",\"name\":\"Haiti\"},{\"csc\":\"590\",\"name\":\"Guadeloupe\"},{\"csc\":\"591\",\"name\":\"Bolivia\"},{\"csc\":\"592\",\"name\":\"Guyana\"},{\"csc\":\"593\",\"name\":\"Ecuador\"},{\"csc\":\"594\",\"name\":\"French Guiana\"},{\"csc\":\"595\",\"name\":\"Paraguay\"},{\"csc\":\"596\",\"name\":\"Martinique\"},{\"csc\":\"597\",\"name\":\"Suriname\"},{\"csc\":\"598\",\"name\":\"Uruguay\"},{\"csc\":\"599\",\"name\":\"Netherlands Antilles\"},{\"csc\":\"670\",\"name\":\"East Timor\"},{\"csc\":\"673\",\"name\":\"Brunei\"},{\"csc\":\"674\",\"name\":\"Nauru\"},{\"csc\":\"675\",\"name\":\"Papua New Guinea\"},{\"csc\":\"676\",\"name\":\"Tonga\"},{\"csc\":\"677\",\"name\":\"Solomon Islands\"},{\"csc\":\"678\",\"name\":\"Vanuatu\"},{\"csc\":\"679\",\"name\":\"Fiji\"},{\"csc\":\"680\",\"name\":\"Palau\"},{\"csc\":\"682\",\"name\":\"Cook Islands\"},{\"csc\":\"684\",\"name\":\"American Samoa\"},{\"csc\":\"685\",\"name\":\"Samoa\"},{\"csc\":\"686\",\"name\":\"Kiribati\"},{\"csc\":\"687\",\"name\":\"new caledonia\"},{\"csc\":\"689\",\"name\":\"French Polynesia\"},{\"csc\":\"850\",\"name\":\"North Korea\"},{\"csc\":\"852\",\"name\":\"Hong Kong\"},{\"csc\":\"853\",\"name\":\"Macao\"},{\"csc\":\"855\",\"name\":\"Cambodia\"},{\"csc\":\"856\",\"name\":\"Laos\"},{\"csc\":\"880\",\"name\":\"Bangladesh\"},{\"csc\":\"886\",\"name\":\"Taiwan\"},{\"csc\":\"960\",\"name\":\"Maldives\"},{\"csc\":\"961\",\"name\":\"Lebanon\"},{\"csc\":\"962\",\"name\":\"Jordan\"},{\"csc\":\"963\",\"name\":\"Syria\"},{\"csc\":\"964\",\"name\":\"Iraq\"},{\"csc\":\"965\",\"name\":\"Kuwait\"},{\"csc\":\"966\",\"name\":\"Saudi Arabia\"},{\"csc\":\"967\",\"name\":\"Yemen\"},{\"csc\":\"968\",\"name\":\"Oman\"},{\"csc\":\"970\",\"name\":\"Palestine\"},{\"csc\":\"971\",\"name\":\"United Arab Emirates\"},{\"csc\":\"972\",\"name\":\"Israel\"},{\"csc\":\"973\",\"name\":\"Bahrain\"},{\"csc\":\"974\",\"name\":\"Qatar\"},{\"csc\":\"975\",\"name\":\"Bhutan\"},{\"csc\":\"976\",\"name\":\"Mongolia\"},{\"csc\":\"977\",\"name\":\"Nepal\"},{\"csc\":\"992\",\"name\":\"Tajikistan\"},{\"csc\":\"993\",\"name\":\"Turkmenistan\"},{\"csc\":\"994\",\"name\":\"Azerbaijan\"},{\"csc\":\"995\",\"name\":\"Georgia\"},{\"csc\":\"996\",\"name\":\"Kyrgyzstan\"},{\"csc\":\"998\",\"name\":\"Uzbekistan\"},{\"csc\":\"1242\",\"name\":\"The Bahamas\"},{\"csc\":\"1246\",\"name\":\"Barbados\"},{\"csc\":\"1264\",\"name\":\"Anguilla\"},{\"csc\":\"1268\",\"name\":\"Antigua and Barbuda\"},{\"csc\":\"1284\",\"name\":\"British Virgin Islands\"},{\"csc\":\"1340\",\"name\":\"United States Virgin Islands\"},{\"csc\":\"1345\",\"name\":\"Cayman Islands\"},{\"csc\":\"1441\",\"name\":\"Bermuda\"},{\"csc\":\"1473\",\"name\":\"Grenada\"},{\"csc\":\"1649\",\"name\":\"Turks and Caicos Islands\"},{\"csc\":\"1664\",\"name\":\"Montserrat\"},{\"csc\":\"1670\",\"name\":\"Mariana Islands\"},{\"csc\":\"1671\",\"name\":\"Guam\"},{\"csc\":\"1721\",\"name\":\"St. Maarten (Dutch part)\"},{\"csc\":\"1767\",\"name\":\"Dominican Republic\"},{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"},{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"},{\"csc\":\"1787\",\"name\":\"Puerto Rico\"},{\"csc\":\"1800\",\"name\":\"Dominican Republic\"},{\"csc\":\"1820\",\"name\":\"Dominican Republic\"},{\"csc\":\"1840\",\"name\":\"Dominican Republic\"},{\"csc\":\"1868\",\"name\":\"Trinidad and Tobago\"},{\"csc\":\"1869\",\"name\":\"Saint Kitts and Nevis\"},{\"csc\":\"1876\",\"name\":\"Jamaica\"}]"
            } else {
                "[{\"csc\": \"86\",\"name\": \"中国\"}]"
            }
        }
    }
}
