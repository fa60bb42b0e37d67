/*
 * Shows BarData as a SnackBarView through FunTopViewHelper. show posts the data to the UI thread,
 * and getView builds a view whose callback hands back to finish.
 */
package com.`milavia`.sdk.widget

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import kotlin.jvm.JvmStatic

class FPSnackBarHelp: FunTopViewHelper() {
    override fun getView(e: Any): FunTopView<*> =
        SnackBarView(FunSdk.getAppContext(), e as BarData) { callback ->
            finish(callback)
        }

    companion object {
        private val helper = FPSnackBarHelp()

        @JvmStatic
        fun show(data: BarData) {
            ThreadUtil.runOnUI { helper.addData(data) }
        }
    }
}
