/*
 * Loads social login providers by reflection, keeps those that initialize successfully, and routes
 * auth, logout and view-closing to them by LoginType. init merges the login and bind support
 * lists, then calls a static getInstance on each configured impl class under a fixed package. It
 * initializes only the providers whose loginType is in the merged list, and a provider's success
 * callback stores it in mImpls. removeNotSupportType then removes from the shared config lists
 * every social type that is not in mImpls.
 */
package com.obterex.sdk.platforms.fp_account.social

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunException
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunReflect
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.data.FPInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.Eagle
import com.obterex.sdk.plugin.social.base.SocialInfo
import org.json.JSONObject

internal object SocialFactory {
    private const val IMPL_CLASS_PACKAGE_NAME = "com.obterex.sdk.platforms.fp_account.social.impl"
    /**
     * Keyed by each provider's own loginType(), not by the socialConfig key. The linked map keeps
     * insertion order, so closeAllView visits providers in the order their init succeeded.
     */
    private val mImpls = linkedMapOf<LoginType, ISocial>()

    @Synchronized
    fun init(info: FPInfo?, config: Config) {
        ExtUtils.logD("FPA >> SocialFactory::init > ${info?.socialConfig}")
        // With no info, nothing is loaded and removeNotSupportType does not run, so the config
        // lists stay unchanged.
        info ?: return

        // Union of the login and bind lists without duplicates; for example, login [A, B] and bind
        // [B, C] give [A, B, C].
        val supportTypeList = arrayListOf<LoginType>().apply {
            addAll(config.loginSupportTypeList)
            config.bindSupportTypeList.forEach { supportType ->
                ExtUtils.logD("FPA >> SocialFactory::init > supportType = $supportType")

                if (!contains(supportType)) {
                    add(supportType)
                }
            }
        }

        ExtUtils.logD("FPA >> SocialFactory::init > supportTypeList: $supportTypeList")

        info.socialConfig.forEach { (type, config) ->
            val implClass = type.implClass
            // A type with no implClass never reaches mImpls, so removeNotSupportType later strips
            // it if it is a social type.
            if (implClass.isEmpty()) {
                ExtUtils.logW("FPA >> SocialFactory::init > implClass is empty, skip...")
                return@forEach
            }

            // Calls static getInstance on the class named by the package plus implClass; a null
            // result falls through to the run block below.
            val targetImpl =
                FunReflect.callStatic<ISocial>("$IMPL_CLASS_PACKAGE_NAME.$implClass", "getInstance")

            targetImpl?.let { impl ->
                val name = impl.javaClass.name
                ExtUtils.logD("FPA >> SocialFactory::init > $type, Impl: $name")

                // A provider whose type is in neither support list is never initialized.
                if (supportTypeList.contains(impl.loginType())) {
                    impl.init(config, object : IFPCallback<JSONObject, Int> {
                        override fun onSuccess(t: JSONObject) {
                            ExtUtils.logD("FPA >> SocialFactory::init > success, $name")
                            // Registered only on success. A failed init leaves the type out of
                            // mImpls, so it is later removed from both support lists.
                            mImpls[impl.loginType()] = impl
                        }

                        override fun onFail(code: Int?, ex: FunException?) {
                            ExtUtils.logW("FPA >> SocialFactory::init > fail[$name],code:$code", ex)
                        }
                    })
                } else {
                    ExtUtils.logW("FPA >> SocialFactory::init > unable init[$name]")
                }
            } ?: run {
                ExtUtils.logW("FPA >> SocialFactory::init > $type Impl is null")
            }
        }

        removeNotSupportType()
    }

    /**
     * Changes the lists of FPA.config() in place. Types that are not social are kept even when
     * they are absent from mImpls.
     */
    private fun removeNotSupportType() {
        val config = FPA.config()
        val populated = mImpls.keys

        LoginType.entries.forEach {
            if (with(LoginType) { it.isSocialType } && !populated.contains(it)) {
                ExtUtils.logD("FPA >> SocialFactory::removeNotSupportType > remove: $it")

                config.loginSupportTypeList.remove(it)
                config.bindSupportTypeList.remove(it)
            }
        }
        ExtUtils.logD("FPA >> SocialFactory::removeNotSupportType > bind: ${config.bindSupportTypeList}")
        ExtUtils.logD("FPA >> SocialFactory::removeNotSupportType > login: ${config.loginSupportTypeList}")
    }

    /**
     * Runs the provider's auth on the main thread. An unsupported type gets its answer at once on
     * the calling thread, with code 111103.
     */
    fun auth(loginType: LoginType, listener: AuthListener?) {
        val impl = mImpls[loginType]
        if (impl != null) {
            ExtUtils.mainThread {
                impl.auth(listener)
            }
        } else {
            listener?.onResult(FunReply(false, 111103, "Not supported"))
        }
    }

    /**
     * Lambda variant that also reports each outcome through Eagle and BiUtil, with the current
     * user's fpUid, which is null when AccountManager has no user.
     */
    fun auth(loginType: LoginType, listener: ((FunReply<SocialInfo<JSONObject>>) -> Unit)?) {
        val impl = mImpls[loginType]
        if (impl != null) {
            ExtUtils.mainThread {
                impl.auth(object : AuthListener {
                    override fun onResult(ret: FunReply<SocialInfo<JSONObject>>) {
                        // The caller's lambda runs before the reports are sent.
                        listener?.invoke(ret)
                        Eagle.socialAuth(ret.success, loginType, ret.code, ret.msg)
                        BiUtil.socialAuth(AccountManager.fpUser()?.fpUid, loginType, ret.success)
                    }
                })
            }
        } else {
            listener?.invoke(FunReply(false, 111103, "Not supported"))
            Eagle.socialAuth(false, loginType, 111103, "E_LOGIN_TYPE_NOT_SUPPORT")
            BiUtil.socialAuth(AccountManager.fpUser()?.fpUid, loginType, false)
        }
    }

    /**
     * Unsupported types are ignored silently.
     */
    fun logout(loginType: LoginType) {
        mImpls[loginType]?.let { impl ->
            ExtUtils.mainThread {
                impl.logout()
            }
        }
    }

    fun isSupport(type: LoginType): Boolean {
        return mImpls.containsKey(type)
    }

    fun closeAllView() {
        // Closes the view of every provider registered at the time this runs on the main thread.
        ExtUtils.mainThread {
            mImpls.forEach { (_, impl) ->
                impl.closeView()
            }
        }
    }

    /**
     * 授权失败 message
     */
    fun failMsg(loginType: LoginType): String {
        // Fills the localized fpa__social_login_fail template with the type's title.
        return String.format(ExtUtils.resString("fpa__social_login_fail"), with(LoginType) { loginType.title() })
    }
}
