/*
 * Holds a single process-wide LoadingView reference. Both calls lock on the shared helper, so
 * calls from different threads update loadingView one at a time. The actual show and close calls
 * are posted to the UI thread.
 */
package com.`milavia`.sdk.widget

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import kotlin.jvm.JvmStatic

class FPLoadingHelper {
    companion object {
        @JvmStatic
        fun hideLoading() {
            synchronized(helper) {
                loadingView?.let { loading ->
                    ThreadUtil.runOnUI {
                        loading.closeCurrentView()
                    }
                }
                // Cleared inside the lock at once, although the close runs later on the UI thread,
                // so a following showLoading builds a fresh view.
                loadingView = null
            }
        }

        @JvmStatic
        fun showLoading() {
            showLoading(false)
        }

        @JvmStatic
        fun showLoading(allBack: Boolean) {
            synchronized(helper) {
                // A held view is reused with the new allBack flag. A new view is created and shown
                // only when none is held or changeBack returns null.
                var view = loadingView?.changeBack(allBack)
                if (view == null) {
                    view = LoadingView(FunSdk.getAppContext(), allBack)
                    ThreadUtil.runOnUI(view::show)
                }
                loadingView = view
            }
        }

        /**
         * Used only as the lock object.
         */
        private val helper = FPLoadingHelper()
        private var loadingView: LoadingView? = null
    }
}
