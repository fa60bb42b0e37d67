/*
 * Shows a popup where the user picks one entry from a model-supplied list and confirms it. A
 * scroll view pinned to the top holds a vertical column: a bold message, then a two-column grid of
 * the entries. The confirm button sits below the scroll view. The adapter is built once from
 * model.data() and starts at defaultSelectedIndex, then tracks the selection itself. Pressing the
 * button hands the currently selected entry and this view to model.onNext.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.user_center.adapter.LoginInfoGridAdapter

/**
 * T is the payload type each entry carries; this view passes entries through without reading T.
 */
internal class LoginInfoGridView<T>(context: Context, attr: Attr, val model: ILoginInfoGridViewModel<T>) : BasePopView(context, attr, model.loginHandler()) {

    interface ILoginInfoGridViewModel<T> {
        fun loginHandler(): ILoginHandler?
        fun titleText(): String
        fun buttonText(): String
        fun msgText(): CharSequence
        fun data(): List<LoginInfoGridAdapter.Info<T>>
        /**
         * The button reads the adapter list at the selected index, so this should return an index
         * into data().
         */
        fun defaultSelectedIndex(): Int

        fun onNext(view: LoginInfoGridView<T>, info: LoginInfoGridAdapter.Info<T>)
    }

    companion object {
        /**
         * Builds and shows the view on the main thread through ExtUtils.mainThread.
         */
        fun <T> showView(context: Context, model: ILoginInfoGridViewModel<T>) = ExtUtils.mainThread {
            val attr = Attr(dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT, bgImage = "android_asset://fpa/dlg_bg.png")

            ExtUtils.showFunView(LoginInfoGridView(context, attr, model))
        }
    }

    /**
     * Kept as a field so the button listener can read the list and selectedIndex when it is
     * clicked.
     */
    private val rvAdapter: LoginInfoGridAdapter<T>

    init {
        setTitleText(model.titleText())

        val scrollView: NestedScrollView
        run {
            val view = NestedScrollView(context)
            view.id = FunViewGroup.generateViewId()

            // No fading edge, no overscroll effect, and content is not stretched to fill the
            // viewport.
            view.isVerticalFadingEdgeEnabled = false
            view.overScrollMode = View.OVER_SCROLL_NEVER
            view.isFillViewport = false

            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.topMargin = 150f.toPx()
            params.bottomMargin = 10f.toPx()
            view.layoutParams = params

            // addToView returns the added view, which the column below is placed into.
            scrollView = view.addToView(mainView)
        }

        val layout: LinearLayout
        run {
            val view = LinearLayout(context)
            view.orientation = LinearLayout.VERTICAL
            val px = 20f.toPx()
            // Horizontal padding only; the message and grid handle their own vertical spacing.
            view.setPadding(px, 0, px, 0)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            layout = view.addToView(scrollView)
        }

        run {
            val view = TextView(context)
            view.setTextColor(Color.parseColor("#303030"))
            val margin = 30f.toPx()
            view.setTypeface(null, Typeface.BOLD)
            view.setPadding(margin, 0, margin, 15.toPx())
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.toPxf())
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            view.text = model.msgText()
            view.addToView(layout)
        }

        // Five or more entries fix the grid at 200 scaled units so it scrolls; fewer wrap their
        // content. With two columns, 4 entries make 2 wrapped rows, while 5 make 3 rows inside the
        // fixed height. data() is read again below, so it should return the same list each time.
        val height = if (model.data().size >= 5) 200.toPx() else ViewGroup.LayoutParams.WRAP_CONTENT

        rvAdapter = LoginInfoGridAdapter(sizeAdapter, model.data(), bgResId = 0)
        // The adapter holds the selection from here on; the model value is only the starting
        // point.
        rvAdapter.selectedIndex = model.defaultSelectedIndex()

        run {
            val rv = RecyclerView(context)
            rv.id = FunViewGroup.generateViewId()
            // Two columns filled row by row, top to bottom.
            rv.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            rv.layoutParams = params

            rv.adapter = rvAdapter
            rv.addToView(layout)
        }

        run {
            val button = drawNextButton(true).apply {
                id = FunViewGroup.generateViewId()
                text = ExtUtils.resString("fpa__enter_game")
            }

            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), attr.btnHeight.toPx())
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Anchors to the scroll view's id assigned above, so the button follows the scroll
            // view's height.
            params.addRule(RelativeLayout.BELOW, scrollView.id)
            params.topMargin = 30.toPx()
            params.bottomMargin = 30.toPx()
            button.layoutParams = params

            // Replaces the text set in apply above, so the model's label is what shows.
            button.text = model.buttonText()
            // Reads the adapter's selection at click time, so the entry passed to the model is the
            // one chosen last.
            button.setOnClickListener { model.onNext(this, rvAdapter.list[rvAdapter.selectedIndex]) }
            button.addToView(mainView)
        }
    }
}
