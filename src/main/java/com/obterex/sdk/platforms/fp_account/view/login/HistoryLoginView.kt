/*
 * A popup login screen shows the latest login-history entry as the current account, lets the user
 * open a dropdown of all stored entries to pick or delete one, and logs in with the chosen entry.
 * showView builds it on the main thread, and init builds the current-account card from the first
 * history plus the enter-game and other-login buttons. All selection state lives in mCurCells,
 * which setCurrentAccount rewrites in place while swapping the action icon between close,
 * arrow-down and arrow-up, each with its own click listener. showHistoryList builds the dropdown
 * lazily and rebuilds its rows on every call, and dismissHistoryPopWindow detaches and forgets it.
 * onLogin sends guest entries to onGuestLogin and runs a session login in a coroutine for every
 * other type.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.mainScope
import com.`milavia`.sdk.base.utils.mainThread
import com.`milavia`.sdk.base.utils.removeSelf
import com.`milavia`.sdk.base.utils.resString
import com.`milavia`.sdk.base.utils.sdkActivity
import com.`milavia`.sdk.base.utils.showFunView
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.BindManager
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog
import kotlinx.coroutines.launch

/**
 * Construction goes only through showView. The list must hold at least one entry because init
 * reads historys[0], and an empty list throws IndexOutOfBoundsException. The list is kept by
 * reference, so deletions made here also shrink the caller's list.
 */
class HistoryLoginView private constructor(
    context: Context,
    val historys: MutableList<LoginHistory>,
    attr: BasePopView.Attr,
    loginHandler: ILoginHandler?
): BasePopView(context, attr, loginHandler) {
    /**
     * The views of one history row plus the entry they show. history is a var so the
     * current-account card can be pointed at another entry by setCurrentAccount without rebuilding
     * its views.
     */
    data class Cells (
        var history: LoginHistory,
        val item: RelativeLayout,
        val vIcon: View,
        val tvName: TextView,
        val tvTime: TextView,
        val ivAction: ImageView,
    )

    companion object {
        /**
         * These asset URIs also act as state keys: setCurrentAccount compares the icon string
         * against them to decide which click listener the action image gets.
         */
        private const val CLOSE_IMG = "android_asset://fpa/close_bg_grey.png"
        private const val ARROW_DOWN_IMG = "android_asset://fpa/arrow_down.png"
        private const val ARROW_UP_IMG = "android_asset://fpa/arrow_up.png"

        fun showView(context: Context, list: MutableList<LoginHistory>, loginHandler: ILoginHandler?) {
            // The view is built inside mainThread, so showView may be called from any thread.
            mainThread {
                val attr = BasePopView.Attr(
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    bg = "android_asset://fpa/dlg_bg.png",
                    touchOutSideClose = true
                )
                val view = HistoryLoginView(context, list, attr, loginHandler)
                view.showFunView()
            }
        }
    }

    private var vPopCell: LinearLayout? = null
    private var vPopWindow: LinearLayout? = null
    private lateinit var vCurAccount: LinearLayout
    private lateinit var mCurCells: Cells

    init {
        //logo
        ImgLoader.load(FPA.fpInfo?.companyLogo()).asDrawable().into(ivLogo)
        // Closing by the X counts as a cancelled login and reports -1888 with "user cancel" to the
        // handler.
        ivClose.setOnClickListener {
            closeCurrentView()
            loginHandler?.onFail(-1888, "user cancel")
        }

        // A tap on the popup outside any child that handles clicks collapses the dropdown and
        // resets the card icon: close when only one history is left, arrow-down otherwise.
        setOnClickListener {
            dismissHistoryPopWindow()
            val buttonImage = if (historys.size == 1) CLOSE_IMG else ARROW_DOWN_IMG
            setCurrentAccount(mCurCells.history, buttonImage)
        }

        //当前用户数据, 上到下布局
        vCurAccount = LinearLayout(context)
            .apply {
                id = FunViewGroup.generateViewId()
                orientation = LinearLayout.VERTICAL
                // The card is as wide as the enter-game button, so the two line up; its top margin
                // is read back by showHistoryList to place the dropdown.
                layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        topMargin = toPx(144f)
                    }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = toPxf(20f)
                    setColor(Color.parseColor("#F5F4F4"))
                    setStroke(toPx(2f), Color.parseColor("#EDEDED"))
                }
            }
            .addToView(mainView)
        //当前登录的用户
        val curCells = buildCell(historys[0]).apply {
            item.addToView(vCurAccount)
            item.setOnClickListener {
                dismissHistoryPopWindow()
                val buttonImage = if (historys.size == 1) CLOSE_IMG else ARROW_DOWN_IMG
                setCurrentAccount(mCurCells.history, buttonImage)
            }
            (ivAction.parent as? View)?.setOnClickListener {
                if (historys.size == 1) {
                    //删除
                    deleteLoginHistory(history)
                } else {
                    showHistoryList()
                    setCurrentAccount(mCurCells.history, ARROW_UP_IMG)
                }
            }
        }
        // init sets only the icon here and does not call setCurrentAccount, so the image has no
        // listener of its own yet.
        val iconImg = if (historys.size == 1) CLOSE_IMG else ARROW_DOWN_IMG
        ImgLoader.load(iconImg).asDrawable().into(curCells.ivAction)
        // Assigned after the listeners above are created; they read mCurCells only when clicked,
        // by which time it is set.
        mCurCells = curCells
        //进入游戏
        drawNextButton(true).apply {
            setText(resString("fpa__enter_game"))
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, vCurAccount.id)
                topMargin = toPx(55f)
            }
            setOnClickListener {
                onLogin()
            }
            addToView(mainView)
        }.also {

            //其他登录方式
            drawOtherLoginView().apply {
                setText(resString("fpa__other_login"))
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        // Here it is the enter-game button from also, so the other-login link sits
                        // 25 units below it.
                        addRule(RelativeLayout.BELOW, it.id)
                        topMargin = toPx(25f)
                    }
            }.addToView(mainView)
        }
    }

    override fun onAttached() {
        super.onAttached()
        // Reports that the login view was displayed, with the uid of the current FPUser, which may
        // be null.
        BiUtil.showLoginView(AccountManager.fpUser()?.fpUid)
    }

    //历史列表
    private fun showHistoryList() {
        // The dropdown is created only when absent. Because dismissHistoryPopWindow sets it back
        // to null, each opening after a dismiss builds it again from the card's current measured
        // size.
        if (vPopWindow == null) {
            vPopWindow = LinearLayout(context)
                .apply {
                    id = FunViewGroup.generateViewId()
                    orientation = LinearLayout.VERTICAL
                    // vCurAccount.width is the measured pixel width, so this relies on the card
                    // having been laid out, which holds once the user can tap it.
                    layoutParams = RelativeLayout.LayoutParams(vCurAccount.width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.ALIGN_TOP, mainView.id)
                            val a = (vCurAccount.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                            // Card top margin plus card height puts the dropdown directly under
                            // the card.
                            topMargin = a + vCurAccount.height
                        }
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = toPxf(20f)
                        setColor(Color.parseColor("#F5F4F4"))
                        setStroke(toPx(2f), Color.parseColor("#EDEDED"))
                    }
                }
            ScrollView(context)
                .apply {
                    id = FunViewGroup.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .apply {
                            // With weight 1 the scroll area takes whatever height is left above
                            // the other-login link once the popup gets a fixed height below.
                            weight = 1f
                    }
                }
                .addToView(vPopWindow!!)
                .also {
                    vPopCell = LinearLayout(context)
                        .apply {
                            id = FunViewGroup.generateViewId()
                            orientation = LinearLayout.VERTICAL
                        }
                        .addToView(it)
                }
            //其他登录
            TextView(context)
                .apply {
                    id = FunViewGroup.generateViewId()
                    gravity = Gravity.CENTER
                    setSingleLine()
                    setTextColor(Color.parseColor("#FF5A00"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(38))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            gravity = Gravity.CENTER
                        }
                    val padding = toPx(15f)
                    setPadding(padding, padding, padding, padding)

                    text = resString("fpa__other_login")
                    setOnClickListener {
                        onOtherLogin()
                    }
                }
                .addToView(vPopWindow!!)
        }
        // Rows are cleared first so a reopen after a deletion shows only the remaining entries,
        // with no duplicates.
        vPopCell!!.removeAllViews()

        historys.forEach { history ->
            buildCell(history).run {
                // Picking a row makes it the current account on the card and collapses the
                // dropdown.
                item.addToView(vPopCell!!).setOnClickListener {
                    setCurrentAccount(history, if (historys.size == 1) CLOSE_IMG else ARROW_DOWN_IMG)
                    dismissHistoryPopWindow()
                }
                (ivAction.parent as? View)?.setOnClickListener {
                    deleteLoginHistory(history)
                }
                ImgLoader.load(CLOSE_IMG).into(ivAction)
                //分隔线
                View(context).apply {
                    setBackgroundColor(Color.parseColor("#D9D9D9"))
                    val padding = toPx(2)
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, padding).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            leftMargin = toPx(20f)
                            rightMargin = toPx(20f)
                        }
                }.addToView(item)
            }
        }
        // The dropdown is added to this popup rather than to mainView, so it draws over the card's
        // siblings instead of pushing them down.
        if (!vPopWindow!!.isShown) {
            vPopWindow!!.addToView(this)
        }
        vPopWindow!!.layoutParams.apply {
            this as RelativeLayout.LayoutParams
            // Up to three rows the dropdown wraps its content. From four rows on it is fixed at
            // 4.35 card heights and the rows scroll; for example, a card 100 px tall gives a 435
            // px dropdown.
            height = when (historys.size) {
                1, 2, 3 -> ViewGroup.LayoutParams.WRAP_CONTENT
                else -> (vCurAccount.height * 4.35f).toInt()
            }
        }.let {
            // Assigning the params back makes the height change take effect through a new layout
            // pass.
            vPopWindow!!.layoutParams = it
        }
    }

    //历史登录的Cell
    private fun buildCell(history: LoginHistory): Cells {
        // Builds one row: the type icon at the start, the name on top, a clock and time at the
        // bottom, and a padded action box at the end. The caller decides what the action does.
        val item = RelativeLayout(context)
            .apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(98f))
            }
        //图标
        val iconSize = toPx(65f)
        val iconMarge = toPx(17f)
        val vIcon = View(context).apply {
            id = FunViewGroup.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                setMarginStart(iconMarge)
                setMarginEnd(iconMarge)
            }
        }.addToView(item)
        // The icon is chosen by login type, not by account.
        ImgLoader.load(history.type.icon).asDrawable().size(iconSize).into(vIcon)
        //时钟
        val thumbSize = toPx(21f)
        val vThumb = View(context)
            .apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(thumbSize, thumbSize).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.END_OF, vIcon.id)
                    bottomMargin = toPx(15f)
                }
            }
            .addToView(item)
            .also {
                ImgLoader.load("android_asset://fpa/clock.png").asDrawable().into(it)
            }
        //时间
        val tvTime = TextView(context)
            .apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.END_OF, vThumb.id)
                    setMarginStart(toPx(10f))
                    bottomMargin = toPx(10f)
                }
                setSingleLine()
                setTextColor(Color.parseColor("#BFBEBE"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(26))
                text = history.formatTime()
            }
            .addToView(item)
        //删除
        val actionSize = toPx(45)
        val actionPadding = toPx(5)
        // The 45-unit box with 5 units of padding surrounds the 35-unit image, giving the wider
        // tap area callers bind to through ivAction.parent.
        val vAction = FrameLayout(context)
            .apply {
                id = FunViewGroup.generateViewId()
                setPadding(actionPadding, actionPadding, actionPadding, actionPadding)
                layoutParams = RelativeLayout.LayoutParams(actionSize, actionSize).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    setMarginStart(toPx(16f))
                    setMarginEnd(toPx(16f))
                }
            }
            .addToView(item)
        //关闭按钮
        val ivAction = ImageView(context)
            .apply {
                id = FunViewGroup.generateViewId()
                layoutParams = FrameLayout.LayoutParams(toPx(35), toPx(35))
            }
            .addToView(vAction)
        //名称
        val tvName = TextView(context)
            .apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.END_OF, vIcon.id)
                    topMargin = toPx(10f)
                    // The end margin equals the action button's width plus its end margin, so long names are cut with
                    // an ellipsis before reaching the button.
                    setMarginEnd(vAction.layoutParams.width + (vAction.layoutParams as ViewGroup.MarginLayoutParams).marginEnd)
                }
                setSingleLine()
                gravity = Gravity.START
                setTextColor(Color.BLACK)
                textDirection = View.TEXT_DIRECTION_LTR
                ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(30))
                text = history.name
            }
            .addToView(item)
        // The action box is not returned; callers reach it as ivAction's parent.
        return Cells (history, item, vIcon, tvName, tvTime, ivAction)
    }

    //关闭历史登录列表
    private fun dismissHistoryPopWindow() {
        // Detaching and clearing both references makes the next showHistoryList rebuild
        // everything.
        vPopWindow?.removeSelf()
        vPopWindow = null
        vPopCell = null
    }

    //删除历史记录
    private fun deleteLoginHistory(history: LoginHistory) {
        // Nothing is removed until the user confirms with the right-hand button of the dialog.
        MsgDialog.make(sdkActivity()).apply {
            setTitle()
            setButtonText(null, resString("fpa__delete_confirm"))
            setMessage(resString("fpa__delete_history_hint"))
            setRightListener {
                // it is the dialog, so this closes only the dialog. The qualified
                // this@HistoryLoginView calls below are needed because inside apply the dialog's
                // own members would be chosen first.
                it.closeCurrentView()
                this@HistoryLoginView.historys.remove(history)
                // The entry is removed from this view's list and from AccountManager's stored
                // history by uid.
                AccountManager.deleteHistoryAccountByUid(history.fpUid)
                // With none left, the popup closes and login restarts with the configured default
                // type. With one left, it becomes the card with a close icon. With two or more,
                // the first entry goes on the card and the dropdown is reopened. The card switches
                // to the first entry even when the deleted entry was not the one it showed.
                when (this@HistoryLoginView.historys.size) {
                    0 -> {
                        this@HistoryLoginView.closeCurrentView()
                        AccountHandler.loginByType(FPA.config().defLoginType, true, this@HistoryLoginView.loginHandler)
                    }
                    1 -> {
                        dismissHistoryPopWindow()
                        setCurrentAccount(this@HistoryLoginView.historys[0], CLOSE_IMG)
                    }
                    in 2 .. Int.MAX_VALUE -> {
                        setCurrentAccount(this@HistoryLoginView.historys[0], ARROW_UP_IMG)
                        showHistoryList()
                    }
                }
            }
            show()
        }
    }

    private fun setCurrentAccount(history: LoginHistory, icon: String) {
        // Rewrites the card in place; the Cells object and its views stay the same.
        mCurCells.history = history
        mCurCells.tvName.text = history.name
        mCurCells.tvTime.text = history.formatTime()
        ImgLoader.load(icon).asDrawable().into(mCurCells.ivAction)
        //icon
        val iv = mCurCells.vIcon
        // The type icon is loaded at the icon view's layout size, the same size buildCell used.
        ImgLoader.load(history.type.icon).asDrawable().size(iv.layoutParams.width, iv.layoutParams.height).into(iv)
        // The chosen icon decides the image's own listener: close deletes, arrow-down opens the
        // list and shows arrow-up, arrow-up closes it and shows arrow-down. Any other string keeps
        // the previous listener. The parent box keeps its init listener for taps on its padding.
        when(icon) {
            CLOSE_IMG -> {
                mCurCells.ivAction.setOnClickListener {
                    deleteLoginHistory(history)
                }
            }
            ARROW_DOWN_IMG -> {
                mCurCells.ivAction.setOnClickListener {
                    setCurrentAccount(mCurCells.history, ARROW_UP_IMG)
                    showHistoryList()
                }
            }
            ARROW_UP_IMG -> {
                mCurCells.ivAction.setOnClickListener {
                    setCurrentAccount(mCurCells.history, ARROW_DOWN_IMG)
                    dismissHistoryPopWindow()
                }
            }
        }
    }

    private fun onLogin() {
        val history = mCurCells.history
        // Guest entries do not go through the session login call.
        if (history.type == LoginType.Guest) {
            onGuestLogin()
            return
        }
        // sessionLogin is a suspend call, so it runs in a coroutine on mainScope.
        mainScope.launch {
            onSessionLogin(history.type)
        }
    }

    private suspend fun onSessionLogin(type: LoginType) {
        // The entry is read from the card when the coroutine runs. The type parameter is used only
        // for the report at the end.
        val history = mCurCells.history
        val reply = ApiUtil.sessionLogin(history.type, history.session)
        // Reply code 131001 starts a forced bind: this popup closes, and reply.data is cast to
        // FPUser to seed the bind view, so in this case the data must be an FPUser.
        if (reply.code == 131001) {
            closeCurrentView()
            BindManager.forceBind(context, ForceBindView.PreInfo.fromReply(
                reply.data as FPUser), loginHandler)
        } else {
            handleLoginResult(reply, history)
        }
        // Reported on both branches, after the result has been handled, using whatever FPUser
        // AccountManager holds at that point.
        BiUtil.fpLoginRet(AccountManager.fpUser()?.fpUid, type, false, reply.success, reply.msg)
    }
}
