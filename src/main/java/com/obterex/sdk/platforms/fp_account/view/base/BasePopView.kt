/*
 * Base for the account popups. The constructor builds a dimmed full-screen layer with a centred
 * white card holding close, back, logo and title views, each switched on by Attr. Subclasses fill
 * the card through the draw helpers, which make the next button, the other-login link, a row of
 * login icons and the privacy box. A tap on a login entry passes through checkPrivacyAgree, which
 * subclasses override, and then hands off to AccountHandler with this view's loginHandler.
 * handleLoginResult ends a login by closing the view, moving to force-bind or showing the error.
 */
package com.obterex.sdk.platforms.fp_account.view.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.LoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.BindManager
import com.obterex.sdk.platforms.fp_account.utils.AnimUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView

/**
 * Base of the account popups: a dimmed full-screen layer with a centred card (mainView) that
 * carries the close, back and logo icons and a title; subclasses add their rows to mainView.
 * Sizes are in design units (1334 x 750, FunViewGroup's canvas).
 */
open class BasePopView(
    context: Context,
    val attr: Attr,
    val loginHandler: ILoginHandler?
) : FunViewGroup<BasePopView>(context) {

    /**
     * Card and button sizes in design units; bg, bgImage, bgSrc, bgUrl and dialogBg all name the
     * card's background image, and dialogHeight, when set, wins over height.
     */
    class Attr(
        val width: Int = 680,
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        val bg: String? = null,
        val bgImage: String? = null,
        val bgSrc: String? = null,
        val bgUrl: String? = null,
        val dialogBg: String? = null,
        val dialogHeight: Int? = null,
        val btnWidth: Int = 580,
        val btnHeight: Int = 80,
        val showClose: Boolean = true,
        val showLogo: Boolean = false,
        val back: Boolean = false,
        val touchOutSideClose: Boolean = false,
        val inAnim: Boolean = false
    ) {
        /**
         * The first non-null value wins, in the order bg, bgImage, bgSrc, bgUrl, dialogBg.
         */
        internal fun background(): String? = bg ?: bgImage ?: bgSrc ?: bgUrl ?: dialogBg
        internal fun cardHeight(): Int = dialogHeight ?: height
    }

    val mainView: RelativeLayout
    val ivClose: ImageView
    val ivBack: ImageView
    val ivLogo: ImageView
    private val tvTitle: TextView

    init {
        isCancelable = true
        setGroupAndViewId(SdkInfo.name(), javaClass.name)
        // Semi-transparent black behind the card.
        setBackgroundColor(Color.parseColor("#99000000"))

        mainView = RelativeLayout(context).apply {
            id = generateViewId()
            // A clickable card takes its own taps, so they never reach the dim layer's
            // close-on-touch listener.
            isClickable = true
            // sizeOf lets the default WRAP_CONTENT height through unchanged.
            layoutParams = RelativeLayout.LayoutParams(sizeOf(attr.width), sizeOf(attr.cardHeight())).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            setPadding(0, 0, 0, toPx(40f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = toPxf(24f)
            }
        }
        addView(mainView)
        // A background image, when set, replaces the white rounded shape. Asset paths load at
        // once, and http/https sources arrive later from the loader's thread.
        attr.background()?.let { ImgLoader.load(it).asDrawable().into(mainView) }

        val iconSize = toPx(60f)
        ivClose = ImageView(context).apply {
            id = generateViewId()
            layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(20f)
                marginEnd = toPx(20f)
            }
            // Hidden icons are GONE, so they take no space in the card.
            visibility = if (attr.showClose) View.VISIBLE else View.GONE
            setOnClickListener { closeCurrentView() }
        }
        ExtUtils.addToView(ivClose, mainView)
        ImgLoader.load("android_asset://fpa/toolbar_close.png").asDrawable().into(ivClose)

        ivBack = ImageView(context).apply {
            id = generateViewId()
            layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(20f)
                marginStart = toPx(20f)
            }
            visibility = if (attr.back) View.VISIBLE else View.GONE
            // Back and close both just close the current view.
            setOnClickListener { closeCurrentView() }
        }
        ExtUtils.addToView(ivBack, mainView)
        // autoMirrored flips the back arrow in right-to-left layouts.
        ImgLoader.load("android_asset://fpa/toolbar_back.png").asDrawable().autoMirrored().into(ivBack)

        ivLogo = ImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = RelativeLayout.LayoutParams(toPx(300f), toPx(90f)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(30f)
            }
            // No image is loaded into the logo here.
            visibility = if (attr.showLogo) View.VISIBLE else View.GONE
        }
        ExtUtils.addToView(ivLogo, mainView)

        tvTitle = TextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setSingleLine()
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(34f))
            // The title's width is the button width less two icon widths, so the centred text
            // stays clear of the close and back icons.
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth) - 2 * iconSize, iconSize).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(40f)
            }
            // Stays hidden until setTitleText is called.
            visibility = View.GONE
        }
        ExtUtils.addToView(tvTitle, mainView)

        // Only the dim layer around the card reacts, because the card consumes its own taps.
        if (attr.touchOutSideClose) {
            setOnClickListener { closeCurrentView() }
        }
        if (attr.inAnim) {
            // Starts the card's AnimUtil.inFromRight animation once, when the view is built.
            mainView.startAnimation(AnimUtil.inFromRight())
        }
    }

    /** Design units to pixels; WRAP_CONTENT and MATCH_PARENT pass through. */
    private fun sizeOf(value: Int): Int = if (value < 0) value else toPx(value)

    /**
     * These extensions forward to the inherited toPx and toPxf, so Kotlin code can write
     * 40f.toPx(). The JvmName gives each one its own JVM name.
     */
    @JvmName("intToPx")
    fun Int.toPx(): Int = toPx(this)

    @JvmName("floatToPx")
    fun Float.toPx(): Int = toPx(this)

    @JvmName("floatToPxf")
    fun Float.toPxf(): Float = toPxf(this)

    @JvmName("intToPxf")
    fun Int.toPxf(): Float = toPxf(this)

    /**
     * Renamed on the JVM because, with the receiver as its first parameter, it would have the same
     * signature as addToView(view, parent) below.
     */
    @JvmName("addToViewOf")
    fun <T : View> T.addToView(parent: ViewGroup?): T = ExtUtils.addToView(this, parent)

    fun <T : View> addToView(view: T, parent: ViewGroup?): T = ExtUtils.addToView(view, parent)

    fun removeSelf(view: View) = ExtUtils.removeSelf(view)

    fun hideKeyBoard() = ExtUtils.hideKeyBoard(this)

    /**
     * Setting text also shows the title row, which starts hidden.
     */
    fun setTitleText(text: String?) {
        tvTitle.text = text
        tvTitle.visibility = View.VISIBLE
    }

    /**
     * The orange main button of the card; enabled tells its starting state.
     */
    fun drawNextButton(enabled: Boolean = false): TextView {
        // Only text, colour and enabled state are set here; layout params and the click action are
        // left to the caller.
        return TextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setSingleLine()
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32f))
            text = ExtUtils.resString("fpa__next")
            setNextButtonStatus(enabled)
        }
    }

    fun setNextButtonStatus(button: TextView, enabled: Boolean) = button.setNextButtonStatus(enabled)

    /**
     * Renamed on the JVM for the same reason as addToViewOf, since it would share the signature of
     * setNextButtonStatus(button, enabled).
     */
    @JvmName("setNextButtonStatusOf")
    fun TextView.setNextButtonStatus(enabled: Boolean) {
        // Each call swaps in a new rounded background: full orange when enabled, pale orange when
        // disabled.
        isEnabled = enabled
        background = GradientDrawable().apply {
            setColor(Color.parseColor(if (enabled) "#FF5A00" else "#FFC5A6"))
            cornerRadius = toPxf(40f)
        }
    }

    /**
     * The "other ways to log in" link; it calls onOtherLogin.
     */
    fun drawOtherLoginView(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setSingleLine()
            setTextColor(Color.parseColor("#FF5A00"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(28f))
            text = ExtUtils.resString("fpa__other_login")
            setOnClickListener { onOtherLogin() }
        }
    }

    /**
     * A centred row of login type icons; a tap checks the privacy box first.
     */
    fun drawThirdLoginView(types: List<LoginType>): RelativeLayout {
        // The icons sit in a horizontal LinearLayout that fills the RelativeLayout's width, so the
        // row centres them.
        val layout = RelativeLayout(context).apply { id = generateViewId() }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        ExtUtils.addToView(row, layout)
        val size = toPx(70f)
        // Each icon is 70 units square with 15 units on each side, and an empty list gives an
        // empty row.
        types.forEach { type ->
            val icon = ImageView(context).apply {
                id = generateViewId()
                // socialName doubles as the accessibility label.
                contentDescription = type.socialName
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    marginStart = toPx(15f)
                    marginEnd = toPx(15f)
                }
                setOnClickListener { onThirdLogin(type) }
            }
            ExtUtils.addToView(icon, row)
            // type.icon is handed to ImgLoader as its source.
            ImgLoader.load(type.icon).asDrawable().into(icon)
        }
        return layout
    }

    fun drawPrivacyView(defChecked: Boolean): LoginPrivacyView {
        // Uses the inherited sizeAdapter, so the box scales like the rest of the card.
        return LoginPrivacyView(context, defChecked, sizeAdapter).apply { id = generateViewId() }
    }

    /**
     * True when the user has agreed; views with a privacy box ask it and run onAgree after.
     */
    open fun checkPrivacyAgree(onAgree: () -> Unit): Boolean = true

    private fun onThirdLogin(type: LoginType) {
        // When consent is still missing, this same call is passed as onAgree, so agreeing resumes
        // the tap.
        if (!checkPrivacyAgree { onThirdLogin(type) }) return
        when (type) {
            LoginType.Guest -> onGuestLogin()
            // Phone and email close the popup first and then open their own login flow.
            LoginType.Phone, LoginType.Email -> {
                closeCurrentView()
                AccountHandler.loginByType(type, false, loginHandler)
            }
            else -> AccountHandler.socialLogin(type, object : LoginHandler(loginHandler) {
                override fun onSuccess(reply: FunReply<FPUser>) {
                    closeCurrentView()
                    super.onSuccess(reply)
                }
            })
        }
    }

    fun onOtherLogin() {
        closeCurrentView()
        // Opens whatever login type the current FPA config names as its default.
        AccountHandler.loginByType(FPA.config().defLoginType, false, loginHandler)
    }

    fun onGuestLogin() {
        closeCurrentView()
        AccountHandler.fpxGuestLogin(loginHandler, true)
    }

    /**
     * Ends a login made from this view: success stores the user, closes the view and tells the
     * handler; 131001 opens the force-bind view; an expired session (110002) drops the history
     * entry; other failures are shown as a toast and the view stays.
     */
    fun handleLoginResult(reply: FunReply<FPUser>, history: LoginHistory? = null) {
        when {
            // Success also needs data. A successful reply with no user falls through to the toast,
            // or to force-bind on 131001.
            reply.success && reply.data != null -> {
                AccountManager.loginSuccess(reply.data)
                closeCurrentView()
                @Suppress("UNCHECKED_CAST")
                loginHandler?.onSuccess(reply as FunReply<FPUser>)
            }
            reply.code == 131001 -> {
                closeCurrentView()
                // reply.data is passed to PreInfo.fromReply as it is, and may be null.
                BindManager.forceBind(context, ForceBindView.PreInfo.fromReply(reply.data), loginHandler)
            }
            else -> {
                if (reply.code == 110002) {
                    // The entry is removed only when a history with a session was passed, and the
                    // toast still shows.
                    history?.session?.let { AccountManager.deleteHistoryAccountBySession(it) }
                }
                // The view stays open so the user can try again.
                FPToast.show(reply.msg, false)
            }
        }
    }
}
