/*
 * Tests FPA account login against a StandInServer bound to freshly chosen ports. setUp initialises
 * FPA and waits until the fetched config lists Email as a login type. The tests check which login
 * view shows first, that a phone-code login stores a session the next login reuses until logout,
 * and that a server demand for phone binding brings up the bind view. The Handler records the
 * callbacks, and waitUntil pumps the main looper every 20 ms for up to 10 s. tearDown logs out, so
 * each test starts without a session.
 */
package com.obterex.sdk.platforms.fp_account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.data.FPInfo
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.view.login.ForceBindPhoneView
import com.obterex.sdk.platforms.fp_account.view.login.HistoryLoginView
import com.obterex.sdk.platforms.fp_account.view.login.PhoneLoginView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.ServerConstants
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FPATest {

    /**
     * Keeps the last success reply and failure code; each stays null until the SDK calls back.
     */
    private class Handler : ILoginHandler {
        var success: FunReply<FPUser>? = null
        var fail: Int? = null
        override fun onSuccess(reply: FunReply<FPUser>) { success = reply }
        override fun onFail(code: Int, msg: String?, isGuest: Boolean) { fail = code }
        override fun onLogout() {}
    }

    companion object {
        private lateinit var server: StandInServer

        /** On ports of its own, so a stand-in server elsewhere on this machine is no bar. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The port properties are cleared right after start, so they affect only this server's
            // start.
            System.setProperty(ServerConstants.PROP_HTTP_PORT, freePort().toString())
            System.setProperty(ServerConstants.PROP_HTTPS_PORT, freePort().toString())
            server = StandInServer.start()
            System.clearProperty(ServerConstants.PROP_HTTP_PORT)
            System.clearProperty(ServerConstants.PROP_HTTPS_PORT)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = StandInServer.stop()

        /**
         * Port 0 asks the OS for any free port; use closes the socket, which releases the number
         * for the server to bind.
         */
        private fun freePort() = java.net.ServerSocket(0).use { it.localPort }
    }

    private val info = FPInfo().apply {
        serverUrl = server.httpBaseUrl() + ServerConstants.PATH_FP_ACCOUNT
        appId = ServerConstants.TEST_APP_ID
        appSecret = ServerConstants.TEST_FP_API_SECRET
        apiKey = ServerConstants.TEST_FP_API_KEY
        // The IV string is passed as its bytes (UTF-8 by Kotlin's default).
        apiIV = ServerConstants.TEST_FP_API_IV.toByteArray()
    }

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FunSdk.setActivity(activity)
        FunSdk.setAppContext(activity)
        FPA.init(info)
        // Email showing up in the supported login types marks the end of the config load that init
        // starts.
        waitUntil { FPA.config().loginSupportTypeList.contains(LoginType.Email) }
    }

    @After
    fun tearDown() {
        FPA.logout()
        // Runs work the logout posted, before the next test begins.
        idle()
    }

    @Test
    fun loginWithNoHistoryShowsThePhoneLoginView() {
        FPA.login(Handler())
        waitUntil { phoneLoginView() != null }
    }

    @Test
    fun phoneCodeLoginStoresTheSessionWhichTheNextLoginUsesUntilLogout() {
        info.isDefAgreePrivacy = true
        val handler = Handler()
        FPA.login(handler)
        waitUntil { phoneLoginView() != null }
        val view = phoneLoginView()!!
        // The phone field first, then the code field, as editTexts returns them.
        val (phone, code) = editTexts(view)
        phone.setText("13800000001")
        view.onSendCode()
        // The server keys sent codes as country code "86", a dash and the number; the wait ends
        // once a code was sent.
        waitUntil { server.accounts().lastCode("86-13800000001") != null }
        code.setText(server.accounts().lastCode("86-13800000001"))
        view.onLogin()
        waitUntil { handler.success != null }
        val user = handler.success!!.data!!
        assertTrue(FPA.isLogin())
        assertEquals(user.sessionKey, FPA.fpUser()!!.sessionKey)

        // A second login with a session stored finishes without any view and returns the same
        // fp_uid.
        val next = Handler()
        FPA.login(next)
        waitUntil { next.success != null }
        assertEquals(user.fpUid, next.success!!.data!!.fpUid)

        // Calls logout and isLogin through reflection with a null receiver, which works only
        // because both are static on the JVM class.
        val fpa = Class.forName("com.obterex.sdk.platforms.fp_account.FPA")
        fpa.getMethod("logout").invoke(null)
        assertFalse(fpa.getMethod("isLogin").invoke(null) as Boolean)
        // With the session gone, the next login asks again, from the kept history.
        FPA.login(Handler())
        waitUntil { FunViewManager.getView<IFunView>(SdkInfo.name(), HistoryLoginView::class.java.name) != null }
    }

    @Test
    fun aForceBindAnswerToTheSessionLoginShowsTheForceBindView() {
        // Makes a real email session on the server, then tells the server to demand phone binding;
        // the finally block turns that off again because the server is shared with later tests.
        val login = server.accounts().codeLogin(ServerConstants.LOGIN_EMAIL, "force-bind@standin.cn")
        server.accounts().requirePhoneBind(true)
        try {
            // Stores this user as logged in, so the next login checks its session with the server.
            FPA.loginSuccess(FPUser().apply {
                loginType = LoginType.Email
                fpUid = login.get("fp_uid").asLong
                sessionKey = login.get("session_key").asString
                accountDisplayName = "force-bind@standin.cn"
            })
            FPA.login(Handler())
            waitUntil {
                FunViewManager.getView<IFunView>(SdkInfo.name(), ForceBindPhoneView::class.java.name) != null
            }
        } finally {
            server.accounts().requirePhoneBind(false)
        }
    }

    private fun phoneLoginView(): PhoneLoginView? =
        FunViewManager.getView(SdkInfo.name(), PhoneLoginView::class.java.name)

    /** The phone field and the code field, in layout order. */
    private fun editTexts(root: View): Pair<EditText, EditText> {
        // Depth-first walk in child order; found[0] or found[1] throws if the view has fewer than
        // two EditTexts.
        val found = mutableListOf<EditText>()
        fun walk(v: View) {
            if (v is EditText) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found[0] to found[1]
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles before each check, so posted callbacks run; the assert fails once 10 s have passed.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
