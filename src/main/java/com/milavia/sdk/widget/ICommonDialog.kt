/*
 * Builds a modal dialog on top of FunViewGroup. A subclass supplies the card through showBackView,
 * and show() then runs initView, which places a 2-pixel centre marker, a ToolBar, the buttons and
 * the content area around that card before passing the view to FunViewManager. Every child is
 * positioned with RelativeLayout rules that point at the card's id, so the card needs an id those
 * rules can refer to. dialogData must be assigned before show(), and bgWidth and bgHeight must be
 * set by the time showBackView returns. Button taps go to clickCallback, while toolbar back and
 * close go through dialogCallback, which can stop the dialog from closing.
 */
package com.`milavia`.sdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RestrictTo

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.widget.module.ToolBar
import com.`milavia`.sdk.widget.util.Utils

@SuppressLint("ViewConstructor")
abstract class ICommonDialog<T : ICommonDialog<T>>(context: Context) :
    FunViewGroup<T>(context) {
    protected var clickCallback: OnClickCall? = null//通用点击回调
    protected var dialogCallback: OnDialogCall? = null//自定义控制回调
    /**
     * Set to a default MarginConfig in init. The secondary constructor replaces it afterwards,
     * because init runs before that constructor's body.
     */
    protected var marginConfig: MarginConfig
    /**
     * Card size in pixels. initView reads it only to centre the marker, and at 0 the marker
     * margins come out as -1.
     */
    protected var bgWidth: Int = 0
    protected var bgHeight: Int = 0
    /**
     * When setContentLayout has set this view, initView adds it in place of the default scrolling
     * text.
     */
    private var contentLayout: View? = null
    lateinit var dialogData: DialogData

    init {
        marginConfig = MarginConfig()
        setBackgroundColor(Color.parseColor("#80000000"))
        setGroupAndViewId("ICommonDialog", this.javaClass.name)
        setCancelable(false)
        setDesignSize(1334, 750, 750, 1334)

    }

    constructor(context: Context, marginConfig: MarginConfig) : this(context) {
        this.marginConfig = marginConfig;
    }

    //-----------view-----------
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Fetches the input method service that hideKeyBoard relies on, so hideKeyBoard can only
     * succeed after this has run.
     */
    override fun doFirst() {
        super.doFirst()
        inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    abstract fun showBackView(): View;

    /**
     * Order matters here. The card comes first because every rule aligns to its id, and the
     * buttons come before the content because the content's bottom edge is placed above the
     * topmost button's id.
     */
    fun initView() {
        val bgView = showBackView();
        //cardView 中心线
        val vCenter = View(context).also {
            it.id = FunResUtil.generateViewId()
            it.layoutParams = RelativeLayout.LayoutParams(2, 2).apply {
                addRule(RelativeLayout.ALIGN_TOP, bgView.id)
                addRule(RelativeLayout.ALIGN_BOTTOM, bgView.id)
                addRule(RelativeLayout.ALIGN_START, bgView.id)
                addRule(RelativeLayout.ALIGN_END, bgView.id)

                // Aligning to all four card edges and then insetting by half the size leaves a
                // 2-pixel square at the centre. For example, bgWidth 600 gives 299 on each side,
                // which leaves 2 px.
                this.marginStart = bgWidth / 2 - 1
                this.marginEnd = this.marginStart

                this.topMargin = bgHeight / 2 - 1
                this.bottomMargin = this.topMargin

            }
        }.apply { addView(this) }
        //标题
        ToolBar(
            context,
            dialogData.title,
            sizeAdapter,
            bgView,
            marginConfig,
            ICommonCallback { isExit ->
                if (isExit) onClose() else onBack()
            }).apply { this@ICommonDialog.addView(this) }

        //按钮添加
        val btnView = setBtnView(bgView, vCenter)
        //添加主体view
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.ALIGN_TOP, bgView.id)
            addRule(RelativeLayout.ALIGN_START, bgView.id)
            addRule(RelativeLayout.ALIGN_END, bgView.id)
            // The content ends above the topmost button when one exists, otherwise at the card's
            // bottom edge.
            if (btnView != null) {
                addRule(RelativeLayout.ABOVE, btnView.id)
            } else {
                addRule(RelativeLayout.ALIGN_BOTTOM, bgView.id)
            }
            // The margins come from marginConfig and are resolved for the current orientation
            // through sizeAdapter.
            topMargin = marginConfig.contentMarginTop.getSize(sizeAdapter, isLandscape)
            bottomMargin = marginConfig.contentMarginBottom.getSize(sizeAdapter, isLandscape)
            marginStart = marginConfig.contentMarginHor.getSize(sizeAdapter, isLandscape)
            marginEnd = marginStart
        }.apply {
            if (contentLayout != null) {
                addView(contentLayout, this)
            } else {
                setContentView(
                    getContentLayout(this)
                )
            }
        }
        addOtherView(bgView)

    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun setContentLayout(contentLayout: View) {
        this.contentLayout = contentLayout;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun getContentLayout(lp: RelativeLayout.LayoutParams): ViewGroup {
        // The ScrollView takes the caller's layout params and is added to the dialog. The method
        // returns the vertical LinearLayout inside it, so content taller than the area scrolls
        // instead of being clipped.
        val sv = ScrollView(context).apply {
            this.id = FunResUtil.generateViewId()
            this@ICommonDialog.addView(this, lp)
        }
        return android.widget.LinearLayout(context).apply {
            this.id = FunResUtil.generateViewId()
            orientation = android.widget.LinearLayout.VERTICAL
            val lp = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            sv.addView(this, lp)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun setContentView(contentLayout: ViewGroup) {
        // Default content is a single TextView showing dialogData.content, styled from
        // dialogData.contentDescription.
        TextView(context).apply {
            id = FunResUtil.generateViewId()
            includeFontPadding = false
            setTextColor(Color.parseColor("#FF606060"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(dialogData.contentDescription.textSize))
            setLineSpacing(toPx(10f).toFloat(), 1f)
            setLinkTextColor(Color.parseColor("#FF5A00"))
            highlightColor = Color.TRANSPARENT
            // LinkMovementMethod makes link spans in the text clickable. The transparent highlight
            // colour hides the tap highlight.
            movementMethod = LinkMovementMethod.getInstance()
        }.apply {
            // LineBreaker constants need API 29 (Q), so older devices keep the default break
            // strategy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                breakStrategy = LineBreaker.BREAK_STRATEGY_HIGH_QUALITY
            }
            val lp = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            contentLayout.addView(this, lp)
        }.apply {
            text = dialogData.content
            gravity = dialogData.contentDescription.textGravity
        }
    }

    /**
     * Lays out whichever buttons dialogData defines. A single button spans the card width at the
     * bottom. Two horizontal buttons take a fixed width each, one on either side of the centre
     * marker. When stacked, the positive sits toPx(3f) above the negative. Returns the topmost
     * button (the positive when stacked, else the negative if present), else null.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun setBtnView(vBg: View, centerV: View): View? {
        val buttonBottomMargin = marginConfig.buttonMarginBottom.getSize(sizeAdapter, isLandscape)
        val textSize = toPxf(36f)
        val smallBtnWidth = toPx(275f)
        val btnHeight = toPx(95f)
        val btnMargin = toPx(27f)
        var negativeBtn: TextView? = null
        if (dialogData.negativeBtn != null) {
            negativeBtn = TextView(context).also {
                it.id = FunResUtil.generateViewId()
                it.includeFontPadding = false
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                it.gravity = Gravity.CENTER
            }
            // The negative button gets a full-width slot at the card bottom when it is alone or
            // stacked. With a horizontal pair it gets the slot left of the centre marker.
            var lp = if (dialogData.positiveBtn == null || !dialogData.btnIsHorizontal) {
                getBigBtn(btnHeight, btnMargin, vBg).also {
                    it.addRule(RelativeLayout.ALIGN_BOTTOM, vBg.id)
                    it.bottomMargin = buttonBottomMargin
                }
            } else {
                getSmallBtn(
                    vBg,
                    smallBtnWidth,
                    btnHeight,
                    buttonBottomMargin,
                    centerV,
                    true
                )
            }
            // Alone or in a horizontal pair, the negative gets a grey rounded fill. When stacked
            // under a positive button it is drawn as bare orange text on a transparent background.
            if (dialogData.positiveBtn == null || dialogData.btnIsHorizontal) {
                val solidColorWhiteBg = GradientDrawable().apply {
                    this.shape = GradientDrawable.RECTANGLE
                    cornerRadius = toPxf(16f)
                    setColor(Color.parseColor("#EAEAEA"))
                }
                negativeBtn.setTextColor(Color.parseColor("#FF5B5B5B"))
                negativeBtn.background = solidColorWhiteBg
            } else {
                negativeBtn.setTextColor(Color.parseColor("#FF5A00"))
                negativeBtn.setBackgroundColor(Color.TRANSPARENT)
            }
            addView(negativeBtn, lp)

            negativeBtn.setOnClickListener {
                clickNegative(it)
            }
        }

        var positionBtn: TextView? = null
        if (dialogData.positiveBtn != null) {
            positionBtn = TextView(context).also {
                it.id = FunResUtil.generateViewId()
                it.includeFontPadding = false
                it.setTextColor(Color.parseColor("#FFFFFFFF"))
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                it.gravity = Gravity.CENTER
            }
            var lp: RelativeLayout.LayoutParams
            // For example, with both buttons and btnIsHorizontal false, the positive is placed
            // full width directly above the negative with a toPx(3f) gap. With btnIsHorizontal
            // true it takes the slot right of the centre marker.
            if (negativeBtn != null) {
                if (!dialogData.btnIsHorizontal) {
                    lp = getBigBtn(btnHeight, btnMargin, vBg).also {
                        it.addRule(RelativeLayout.ABOVE, negativeBtn.id)
                        it.bottomMargin = toPx(3f)
                    }
                } else {
                    lp = getSmallBtn(
                        vBg,
                        smallBtnWidth,
                        btnHeight,
                        buttonBottomMargin,
                        centerV,
                        false
                    )
                }
            } else {
                // A positive button alone takes the same full-width bottom slot that a lone
                // negative would.
                lp = getBigBtn(btnHeight, btnMargin, vBg).also {
                    it.addRule(RelativeLayout.ALIGN_BOTTOM, vBg.id)
                    it.bottomMargin = buttonBottomMargin
                }
            }
            positionBtn.background = getPositiveDrawable(positionBtn)
            addView(positionBtn, lp)

            positionBtn.setOnClickListener {
                clickPositive(it)
            }

        }
        Utils.autoFitText(negativeBtn, dialogData.negativeBtn)
        Utils.autoFitText(positionBtn, dialogData.positiveBtn)
        // In a horizontal pair both buttons share one top edge, so either can serve as the anchor
        // for the content's bottom edge.
        return if (dialogData.btnIsHorizontal) negativeBtn ?: positionBtn else positionBtn ?: negativeBtn
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected open fun getPositiveDrawable(positiveBtn: TextView): Drawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            cornerRadius = toPxf(16f)
            setColor(Color.parseColor("#FF5A00"))
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun clickNegative(view: View) {
        // The dialog closes only when the callback returns true. With no callback set, a tap
        // leaves it open.
        if (clickCallback?.clicked(false) == true) {
            closeCurrentView();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun clickPositive(view: View) {
        if (clickCallback?.clicked(true) == true) {
            closeCurrentView();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun onBack() {
        //回调返回false时不关闭
        if (dialogCallback != null) {
            if (dialogCallback?.onBack() == false) {
                return
            }
        }
        closeCurrentView()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun onClose() {
        //回调返回false时不关闭
        if (dialogCallback != null) {
            if (dialogCallback?.onClose() == false) {
                return
            }
        }
        closeCurrentView()
    }

    /**
     * initView runs after super.show() and before FunViewManager.showView, so dialogData and any
     * content layout must be set before this call.
     */
    override fun show() {
        super.show()
        initView()
        FunViewManager.showView(this);
    }

    /**
     * A single listener that also implements OnDialogCall receives toolbar back and close events
     * as well as button taps.
     */
    open fun setOnClicked(clicked: OnClickCall) {
        clickCallback = clicked
        if (clicked is OnDialogCall) dialogCallback = clicked
    }

    open fun setOnDialogCall(callback: OnDialogCall) {
        clickCallback = callback
        dialogCallback = callback
    }

    /**
     * Passes detachment on to dialogCallback, if one is set.
     */
    override fun onDetached() {
        super.onDetached()
        dialogCallback?.onDetached();
    }


    /**
     * runCatching swallows any failure, including the lateinit access error raised if doFirst has
     * not run yet.
     */
    fun hideKeyBoard(view: View) {
        kotlin.runCatching {
            inputMethodManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Full-width button params inset by bigBtnM on both sides of the card. The caller adds the
     * vertical rule.
     */
    protected open fun getBigBtn(
        btnHeight: Int,
        bigBtnM: Int,
        vBg: View
    ): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            btnHeight
        ).apply {
            addRule(RelativeLayout.ALIGN_START, vBg.id)
            addRule(RelativeLayout.ALIGN_END, vBg.id)
            this.marginStart = bigBtnM
            this.marginEnd = bigBtnM
        }
    }

    /**
     * With isStart true, the button's end edge sits toPx(16f) before the centre marker's end.
     * Otherwise its start edge sits toPx(16f) after the marker's start, so the pair straddles the
     * card centre.
     */
    protected open fun getSmallBtn(
        bg: View,
        btnWith: Int,
        btnHeight: Int,
        bottomMargin: Int,
        centerV: View,
        isStart: Boolean
    ): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            btnWith,
            btnHeight
        ).apply {
            addRule(RelativeLayout.ALIGN_BOTTOM, bg.id)
            if (isStart) {
                this.marginEnd = toPx(16f)
                addRule(RelativeLayout.ALIGN_END, centerV.id)
            } else {
                this.marginStart = toPx(16f)
                addRule(RelativeLayout.ALIGN_START, centerV.id)
            }
            this.bottomMargin = bottomMargin
        }
    }


    /**
     * Hook called last in initView with the card view. It does nothing by default.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected open fun addOtherView(bgView: View) {}

}
