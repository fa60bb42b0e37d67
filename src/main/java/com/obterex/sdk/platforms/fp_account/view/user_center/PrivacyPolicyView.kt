/*
 * Builds a user-center screen: a white title bar above a grey vertical list of two rows, each of
 * which passes a URL from FPA.config to ExtUtils.openBrowser when tapped. setTitleBar hands the
 * title bar settings to the base class, and initView adds that bar and stacks the list below it by
 * its id. onAttached and closeCurrentView play slide-in and slide-out animations from the right.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.utils.AnimUtil
import com.obterex.sdk.platforms.fp_account.view.base.TitleBar
import kotlin.math.max

class PrivacyPolicyView(activity: Activity) : BaseUserCenter(activity){

    /**
     * The settings are passed to the callback from the base class rather than returned; only the
     * height goes through toPx, and the 40f text size is passed unconverted.
     */
    override fun setTitleBar(provider: (TitleBar.Info) -> Unit) {
        provider(TitleBar.Info(
            bgColor = Color.WHITE,
            height = this.toPx(95f),
            titleText = ExtUtils.resString("fpa__privacy_policy"),
            titleTextSize = 40f,
            titleColor = Color.BLACK,
            titleGravity = Gravity.CENTER,
            closeIcon = "android_asset://fpa/toolbar_close.png",
            backIcon = "android_asset://fpa/toolbar_back.png"
        ))
    }

    override fun initView() {
        titleBar?.let {
            ExtUtils.addToView(it, this)
        }
        val root = ExtUtils.addToView(LinearLayout(context).apply {
            id = FunViewGroup.generateViewId()
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F4F4F4"))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Anchors the list under the title bar, so titleBar must already be set and added
                // when initView runs.
                addRule(RelativeLayout.BELOW, titleBar!!.id)
            }
        }, this)
        // In landscape the side padding is the larger of sidesCutout and toPx(100), so 130 against
        // 150 gives 150; portrait uses a fixed toPx(35).
        val startPadding = if (isLandscape) max(sidesCutout, toPx(100)) else toPx(35)
        ExtUtils.addToView(itemView("android_asset://fpa/privacy_policy.png", ExtUtils.resString("fpa__item_privacy_policy")){
            ExtUtils.openBrowser(context, FPA.config.privacyUrl())
        }.apply {
            setPadding(startPadding,0,startPadding,0)
        }, root)
        ExtUtils.addToView(itemView("android_asset://fpa/user_agreement.png", ExtUtils.resString("fpa__user_agreement")){
            ExtUtils.openBrowser(context, FPA.config.userAgreementUrl())
        }.apply {
            setPadding(startPadding,0,startPadding,0)
        }, root)
    }

    override fun onAttached() {
        startAnimation(AnimUtil.inFromRight())
    }

    override fun closeCurrentView() {
        // The slide-out is started before handing over to the base close, mirroring the slide-in
        // from onAttached.
        startAnimation(AnimUtil.outToRight())
        super.closeCurrentView()
    }
}
