/*
 * Shows short toasts through FunTopViewHelper. Every public entry point ends in show(delay, msg,
 * icon). That method drops a null msg, falls back to the tip icon for a null icon, and queues a
 * ToastData on the UI thread.
 */
package com.`milavia`.sdk.widget

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import kotlin.jvm.JvmStatic

class FPToastHelp : FunTopViewHelper() {
    /**
     * Each queued item becomes a ToastView, and its callback returns control to finish; anything
     * other than ToastData fails the cast.
     */
    override fun getView(e: Any): FunTopView<*> =
        ToastView(FunSdk.getAppContext(), e as ToastData) { callback ->
            finish(callback)
        }
    companion object {
        private val helper = FPToastHelp()

        @JvmStatic
        @JvmOverloads
        fun showTip(delay:Long = 0L, msg: String?) {
            show(delay, msg, IMG_T_ICON_TIP)
        }

        @JvmStatic
        @JvmOverloads
        fun showSuccess(delay:Long = 0L, msg: String?) {
            show(delay, msg, IMG_T_ICON_OK)
        }

        @JvmStatic
        @JvmOverloads
        fun showErr(delay:Long = 0L, msg: String?) {
            show(delay, msg, IMG_T_ICON_ERR)
        }

        @JvmStatic
        fun show(msg: String?, icon: String?) {
            show(0L, msg, icon)
        }

        @JvmStatic
        fun show(delay:Long, msg: String?, icon: String?) {
            msg?.let {
                // A delay of 0 or below posts at once, while a positive delay such as 500 waits
                // before queueing.
                if (delay > 0L) {
                    ThreadUtil.runOnUI(delay) {
                        helper.addData(ToastData(msg, icon?: IMG_T_ICON_TIP))
                    }
                } else {
                    ThreadUtil.runOnUI {
                        helper.addData(ToastData(msg, icon?: IMG_T_ICON_TIP))
                    }
                }
            }
        }
    }
}
