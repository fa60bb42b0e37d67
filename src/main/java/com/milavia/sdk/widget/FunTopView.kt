/*
 * A base class for a scaled overlay view. It picks a design size from the screen orientation at
 * construction, then turns design units into pixels through a FunSizeAdapter for every size query.
 * show(delay) builds the subclass content through initView and hands the view to FunViewManager.
 * It then plays the optional show animation and, when delay is positive, passes closeCurrentView
 * to ThreadUtil with that delay. closeCurrentView removes the view from its parent, after the
 * cancel animation when one is set, and notifies the close listener; setters return the view cast
 * to T so subclasses can chain them.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.`milavia`.sdk.base.widget.interfaces.ITopView

@Suppress("unused", "MemberVisibilityCanBePrivate")
internal abstract class FunTopView<T : FunTopView<T>> constructor(context: Context) :
    LinearLayout(context), ITopView, IFunView {
    private var mSizeAdapter: FunSizeAdapter? = null
    private var mViewId: String? = null
    private var mGroupId: String? = null
    private var mIsCancelable = false

    protected var isLandscape = false

    private var mCloseListener: IFunView.OnFunViewCloseListener? = null
    protected var mShowAnim: Animation? = null
    protected var mCancelAnim: Animation? = null
    private var mIsAttached = false
    private var mIsDetached = false

    @Suppress("UNCHECKED_CAST")
    override fun viewImpl(): T {
        return this as T
    }

    override fun hideGone() {
        visibility = GONE
    }

    override fun hideInvisible() {
        visibility = INVISIBLE
    }

    /**
     * Uses a 3000 ms auto-close delay; show(0) or a negative delay keeps the view up until it is
     * closed explicitly.
     */
    override fun show() {
        show(3000L)
    }

    fun show(delay: Long) {
        // initView runs on every call, before the view is handed to FunViewManager.
        initView()
        FunViewManager.showView(this)
        mShowAnim?.let { startAnimation(it) }
        if (delay > 0) {
            ThreadUtil.runOnUI({ closeCurrentView() }, delay)
        }
        visibility = VISIBLE
    }

    /**
     * Runs after the property initializers above, so doFirst sets isLandscape before it is read
     * here. Landscape uses a 1334 by 750 design through setDesignSize, while portrait builds a 750
     * by 1334 adapter and applies toScale with 0.9 instead.
     */
    init {
        doFirst()
        if (isLandscape) {
            setDesignSize(1334, 750)
        } else {
            FunSizeAdapter.obtain(750, 1334)
                .toScale(0.9
                    .toFloat()).let { setSizeAdapter(it) }
        }
    }


    override fun setSizeAdapter(adapter: FunSizeAdapter) {
        mSizeAdapter = adapter
    }

    override fun setDesignSize(designWidth: Int, designHeight: Int) {
        setDesignSize(designWidth, designHeight, designWidth, designHeight)
    }

    override fun setDesignSize(
        horWidth: Int,
        horHeight: Int,
        verWidth: Int,
        verHeight: Int
    ) {
        mSizeAdapter =
            if (isLandscape) FunSizeAdapter.obtain(horWidth, horHeight, true) else FunSizeAdapter.obtain(
                verWidth,
                verHeight,
                false
            )
    }

    /**
     * The non-null assertions here and below rely on the init block having assigned mSizeAdapter
     * in both branches.
     */
    override fun getSizeAdapter(): FunSizeAdapter {
        return mSizeAdapter!!
    }

    override fun realScale(): Float {
        return scaleFactor()
    }

    override fun scaleFactor(): Float {
        return mSizeAdapter!!.scaleFactor()
    }

    override fun realSize(size: Float): Int {
        return toPx(size)
    }

    override fun toPx(size: Float): Int {
        return mSizeAdapter!!.toPx(size)
    }

    override fun realSizeF(size: Float): Float {
        return toPxf(size)
    }

    override fun toPxf(size: Float): Float {
        return mSizeAdapter!!.toPxf(size)
    }

    override fun scWidth(): Int {
        return mSizeAdapter!!.scWidth()
    }

    override fun scHeight(): Int {
        return mSizeAdapter!!.scHeight()
    }

    override fun getViewId(): String {
        // Falls back to the runtime class name, and setGroupAndViewId with a null viewId clears
        // the field so this default applies again.
        if (mViewId == null) mViewId = this::class.java.name
        return mViewId!!
    }

    override fun getGroupId(): String? {
        return mGroupId
    }

    @Suppress("UNCHECKED_CAST")
    override fun setGroupAndViewId(groupId: String?, viewId: String?): T {
        mGroupId = groupId
        mViewId = viewId
        return this as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun setCancelable(cancelable: Boolean): T {
        mIsCancelable = cancelable
        return this as T
    }

    override fun isCancelable(): Boolean {
        return mIsCancelable
    }

    override fun canByCleanAllViews(): Boolean {
        return false
    }

    override fun setOnCloseListener(closeListener: IFunView.OnFunViewCloseListener?): IFunView {
        mCloseListener = closeListener
        return this
    }

    override fun isAttached(): Boolean {
        return mIsAttached
    }

    override fun isDetached(): Boolean {
        return mIsDetached
    }

    fun setShowAnimation(anim: Animation?) {
        mShowAnim = anim
    }

    fun setCancelAnimation(anim: Animation?) {
        mCancelAnim = anim
    }


    /**
     * When the activity content view is a FrameLayout, this view gets width by height FrameLayout
     * params and is itself returned. Otherwise this view is set to fill its parent, and a new
     * LinearLayout with width by height params is created and returned. isCenter picks CENTER over
     * CENTER_HORIZONTAL for the layout gravity and CENTER over CENTER_VERTICAL for the children.
     */
    fun getLayout(width: Int, height: Int, isCenter: Boolean): LinearLayout {
        gravity = Gravity.CENTER
        var rl: LinearLayout
        var lpr: ViewGroup.MarginLayoutParams
        if (FunViewManager.getActivityContentView() is FrameLayout) {
            rl = this
            lpr = FrameLayout.LayoutParams(
                width,
                height
            )
            if (isCenter) {
                (lpr as FrameLayout.LayoutParams).gravity = Gravity.CENTER
            } else {
                (lpr as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
            }
        } else {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            rl = LinearLayout(context)
            lpr = LinearLayout.LayoutParams(width, height)
            if (isCenter) {
                (lpr as LinearLayout.LayoutParams).gravity = Gravity.CENTER
            } else {
                (lpr as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        rl.layoutParams = lpr
        rl.orientation = HORIZONTAL
        if (isCenter) {
            rl.gravity = Gravity.CENTER
        } else {
            rl.gravity = Gravity.CENTER_VERTICAL
        }
        try {
            rl.background =
                context.resources.getDrawable(FunResUtil.getDrawable("fp_common_rc_bg"), context.theme)
        } catch (e: Throwable) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = realSize(30F).toFloat()
            gd.setColor(Color.WHITE)
            gd.setStroke(realSize(2F), Color.BLACK)
            rl.background = gd
        }
        return rl
    }

    /**
     * 删除View
     */
    override fun closeCurrentView() {
        // The body runs later on the UI thread through post. The close listener fires at the end
        // of that block, right after removal or just after the cancel animation starts, and it
        // also fires when the view has no parent.
        post {
            parent?.let { if (it is ViewGroup) {
                if (mCancelAnim == null) {
                    it.removeView(this)
                } else {
                    startAnimation(mCancelAnim)
                    mCancelAnim!!.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            // Removal is posted from onAnimationEnd, so the exit animation plays
                            // out. The listener is set only after startAnimation is called.
                            it.post {
                                (it as ViewGroup).removeView(this@FunTopView)
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                }
            } }
            mCloseListener?.onClosed(viewImpl())
        }
    }

    /**
     * Any orientation other than portrait, including an undefined one, counts as landscape. On an
     * exception the flag is set to true and the exception is rethrown, so construction fails.
     */
    protected fun doFirst() {
        try{
            isLandscape = context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        }
        catch (e: Throwable){
            isLandscape = true
            throw e
        }
    }

    abstract fun initView()

    override fun onBackPressed(value: Any?): Boolean {
        return false
    }

    @Deprecated("use setDesignSize")
    override fun setAxureSize(width: Int, height: Int) {
    }
}
