/*
 * Builds a full-screen, non-cancelable overlay that shows a scannable QR payment code, a price and
 * a product name for one PayTypeEnum. The constructor lays out a centered background panel and
 * places every other view relative to that panel or to the title, in design units converted
 * through toPx. getQRView adds the framed QR image with the pay-type icon over its center and
 * hands back the bare image view. show fills in the price, the name and the bitmap, then displays
 * the overlay. It also keeps a Boolean callback that later hears true on attach and false on
 * detach.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum

internal class QRPayView(context: Context, type: PayTypeEnum) :
    FunViewGroup<QRPayView>(context) {
    val priceText: TextView
    val productNameText: TextView
    val qrIv: ImageView
    /**
     * Set only by show; onAttached and onDetached report through it, so nothing is reported until
     * show has run.
     */
    var callback: ICommonCallback<Boolean>? = null

    init {
        // A partly transparent backdrop dims whatever lies under the overlay.
        setBackgroundColor(Color.parseColor("#80000000"))
        setGroupAndViewId("fp-api-cn", QRPayView::class.java.name)
        setCancelable(false)
        setDesignSize(1334, 750, 750, 1334)
        val width = toPx(750, 640)
        val height = toPx(600, 620)

        val bg = View(context)
        bg.id = FunResUtil.generateViewId()
        var lp = RelativeLayout.LayoutParams(width, height)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(bg, lp)
        // The panel's look comes from an asset image, and its id anchors the close button, the
        // title and the bottom hint.
        ImgLoader.load("android_asset://common-view/bg_l.png").asDrawable().into(bg)

        val closeWidth = toPx(42)
        val close = View(context)
        close.id = FunResUtil.generateViewId()
        lp = RelativeLayout.LayoutParams(closeWidth, closeWidth)
        lp.addRule(RelativeLayout.ALIGN_TOP, bg.id)
        lp.addRule(RelativeLayout.ALIGN_START, bg.id)
        lp.topMargin = toPx(28, 41)
        lp.marginStart = toPx(17, 19)
        addView(close, lp)
        // Closing goes through closeCurrentView; the caller's callback learns of it only through
        // onDetached.
        close.setOnClickListener {
            closeCurrentView()
        }
        ImgLoader.loadByAsset("payment_cn/fp__back.png").autoMirrored().into(close)


        val titleTv = TextView(context)
        titleTv.id = FunResUtil.generateViewId()
        titleTv.gravity = Gravity.CENTER
        titleTv.setSingleLine()
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(42).toFloat())
        titleTv.setTextColor(Color.parseColor("#FFFF5A00"))
        titleTv.text = "\u626b\u7801\u652f\u4ed8"
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_TOP, bg.id)
        lp.addRule(RelativeLayout.ALIGN_START, bg.id)
        lp.addRule(RelativeLayout.ALIGN_END, bg.id)
        lp.marginStart = toPx(70)
        lp.marginEnd = lp.marginStart
        lp.topMargin = toPx(21, 37)
        addView(titleTv, lp)

        // Left empty here; show fills it from the purchase info.
        priceText = TextView(context)
        priceText.id = FunResUtil.generateViewId()
        priceText.gravity = Gravity.CENTER
        priceText.setSingleLine()
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(40).toFloat())
        priceText.setTextColor(Color.parseColor("#FFFF5A00"))
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // priceText and productNameText both hang below the title, and their different top margins
        // (5 and 70) stack them instead of overlapping them.
        lp.addRule(RelativeLayout.BELOW, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_START, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_END, titleTv.id)
        lp.topMargin = toPx(5)
        addView(priceText, lp)

        productNameText = TextView(context)
        productNameText.id = FunResUtil.generateViewId()
        productNameText.gravity = Gravity.CENTER
        productNameText.setSingleLine()
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28).toFloat())
        productNameText.setTextColor(Color.parseColor("#FF2F2F2F"))
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.BELOW, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_START, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_END, titleTv.id)
        lp.topMargin = toPx(70)
        addView(productNameText, lp)

        val scanQRWidth = toPx(326)
        lp = RelativeLayout.LayoutParams(scanQRWidth, scanQRWidth)
        lp.addRule(RelativeLayout.BELOW, titleTv.id)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // 117 below the title clears the product-name line, which sits at 70 with 28-unit text.
        lp.topMargin = toPx(117)
        // getQRView adds the framed container to this view itself; only the inner image is kept,
        // for show to fill.
        qrIv = getQRView(type, lp)

        val bottomTv = TextView(context)
        bottomTv.id = FunResUtil.generateViewId()
        bottomTv.gravity = Gravity.CENTER
        bottomTv.setSingleLine()
        bottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32).toFloat())
        bottomTv.setTextColor(Color.parseColor("#FF2F2F2F"))
        // The hint wraps the pay type's baseName between two fixed strings, so its wording changes
        // with the pay type.
        bottomTv.text =
            "\u6253\u5f00" + type.baseName + "\u624b\u673a\u7aefapp\u626b\u7801\u652f\u4ed8"
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Pinned to the panel's bottom edge, not to the QR code, so its position does not depend
        // on the QR size.
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, bg.id)
        lp.addRule(RelativeLayout.ALIGN_START, bg.id)
        lp.addRule(RelativeLayout.ALIGN_END, bg.id)
        lp.bottomMargin = toPx(20, 24)
        addView(bottomTv, lp)

    }

    /**
     * Wraps the QR image in a white rounded container with a grey border and padding, and overlays
     * the pay-type icon at its center. It adds the container to this view with the caller's layout
     * params and returns the bare image view. With a 326-unit square and 13 units of padding per
     * side, the QR image gets about 300 units each way.
     */
    private fun getQRView(
        type: PayTypeEnum,
        lp: RelativeLayout.LayoutParams
    ): ImageView {
        val qrImage = ImageView(context)

        val qrContainer = RelativeLayout(context)
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.RECTANGLE
        bg.setColor(Color.WHITE)
        // The corner radius and stroke width are raw pixels that don't pass through toPx, so
        // unlike the rest of the layout they don't scale with the design size.
        bg.cornerRadius = 8f
        bg.setStroke(4, Color.parseColor("#FFE7E7E7"))
        qrContainer.background = bg
        val padding = toPx(13)
        qrContainer.setPadding(padding, padding, padding, padding)
        var qrlp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        qrContainer.addView(qrImage, qrlp)

        // pay type icon centered over the QR code
        val logoWidth = toPx(78)
        val logo = ImageView(qrContainer.context)
        val request = ImgLoader.loadByAsset(type.baseIcon)
        request.into(logo)
        qrlp = RelativeLayout.LayoutParams(logoWidth, logoWidth)
        qrlp.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Added after the QR image, so the icon draws on top of it.
        qrContainer.addView(logo, qrlp)

        addView(qrContainer, lp)
        return qrImage
    }

    fun show(info: FPPurchaseInfo, bitmap: Bitmap, callback: ICommonCallback<Boolean>) {
        // price is in hundredths: 648 becomes 6.48, and %.2f keeps two decimals, so 600 shows as
        // 6.00.
        val price = String.format("%.2f", info.price / 100.0)
        priceText.text = "\uffe5" + price
        productNameText.text = "\u5546\u54c1\uff1a" + info.productName
        qrIv.setImageBitmap(bitmap)
        ExtUtils.showFunView(this)
        // The callback field is set only after this check, so an attach during showFunView could
        // not reach it through onAttached; this explicit call covers that case.
        if (isAttached()) {
            callback.callback(true)
        }
        this.callback = callback
    }

    override fun onAttached() {
        super.onAttached()
        // Reports true when the overlay attaches after show has stored the callback.
        callback?.callback(true)
    }

    override fun onDetached() {
        super.onDetached()
        // Reports false on any removal, whether through the close button or another detach.
        callback?.callback(false)
    }

}
