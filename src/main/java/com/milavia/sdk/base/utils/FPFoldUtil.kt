/*
 * Tracks whether the current activity's window reports a folding feature and tells registered
 * listeners when that answer changes. init attaches a window-layout listener through the androidx
 * window library, ties it to the SDK lifecycle so it is added on start and removed on stop, and
 * keeps the last seen state in isOpen. Listeners are stored by key under a lock; a new listener is
 * sent the last known state at once, and each later change goes to a snapshot of all listeners.
 * The remaining helpers classify fold posture or query device properties through reflection.
 */
package com.`milavia`.sdk.base.utils

import androidx.core.util.Consumer
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.lifecycle.FunLifecycle
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.thread.ThreadUtil

class FPFoldUtil private constructor() {

    companion object {
        private var obj: FPFoldUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FPFoldUtil {
            if (obj == null) {
                obj = FPFoldUtil()
            }
            return obj!!
        }
    }

    /**
     * Keyed by caller-chosen string, so registering an existing key replaces the earlier listener.
     */
    private val callbacks: MutableMap<String, ICommonCallback<Boolean>> = mutableMapOf()
    private val lock = Any()
    /**
     * Null until the first layout update arrives, which lets registerCallback tell "unknown" apart
     * from a real false.
     */
    private var isOpen: Boolean? = null
    /**
     * Non-null once init has succeeded, and checked at the start of init so a second call adds no
     * second listener.
     */
    private var windowInfoTracker: WindowInfoTrackerCallbackAdapter? = null

    fun init() {
        if (!hasAndroidxWindow())
            return

        if (windowInfoTracker != null) {
            return
        }
        // Without an activity, init returns before windowInfoTracker is set, so a later init call
        // can try again.
        val context = FunSdk.getActivity() ?: return

        // 创建一个 WindowInfoTracker 实例
        windowInfoTracker = WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(context))

        // 单纯的从窗口信息更新中获取反馈
        val consumer = Consumer { newLayoutInfo: WindowLayoutInfo ->
            ThreadUtil.runOnUI {
                // 遍历所有显示功能，选择 FoldingFeature 实例
                val foldFeature = newLayoutInfo.displayFeatures
                    .firstNotNullOfOrNull { displayFeature ->
                        displayFeature as? FoldingFeature
                    }



                if (foldFeature != null) {
                    if (isOpen != true) {
                        isOpen = true
                        FunLog.e("检测到有打开的折叠屏")
                        onChanged(isOpen!!)
                    }
                } else {
                    if (isOpen != false) {
                        isOpen = false
                        FunLog.e("未检测到有打开的折叠屏")
                        onChanged(isOpen!!)
                    }
                }
            }

        }

        // onStarted is called by hand right away so the listener is active before the first
        // lifecycle event; the executor runs updates inline on the reporting thread.
        object : FunLifecycle.LifecycleCallback() {
            override fun onStarted() {
                super.onStarted()
                windowInfoTracker?.addWindowLayoutInfoListener(
                    context,
                    { runnable -> runnable.run() }, consumer
                )
            }

            override fun onStopped() {
                super.onStopped()
                windowInfoTracker?.removeWindowLayoutInfoListener(consumer)
            }
        }.also {
            it.onStarted()
            FunSdk.registerLifecycleCallback(this, it)
        }

    }


    /**
     * Probes for the adapter class so the SDK still runs when the optional window library is
     * absent.
     */
    private fun hasAndroidxWindow(): Boolean {
        return try {
            Class.forName("androidx.window.java.layout.WindowInfoTrackerCallbackAdapter")
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a listener may register or
     * unregister without disturbing the loop; one listener's exception is logged and the rest
     * still run.
     */
    private fun onChanged(isOpen: Boolean) {
        synchronized(lock) {
            callbacks.values.toMutableList()
        }?.forEach { callback ->
            try {
                callback.callback(isOpen)
            } catch (e: Throwable) {
                FunLog.e("ICommonCallback callback exception", e)
            }
        }
    }

    fun registerCallback(key: String, callback: ICommonCallback<Boolean>) {
        // When the window library is missing the listener is never stored or called.
        if (!hasAndroidxWindow())
            return
        synchronized(lock) {
            callbacks.put(key, callback)
        }
        isOpen?.let { callback.callback(it) }
    }

    @Synchronized
    fun unRegisterCallback(key: String) {
        synchronized(lock) {
            callbacks.remove(key)
        }
    }


    /**
     * Half-opened with a horizontal hinge; isBookPosture is the same check with a vertical hinge.
     */
    private fun isTableTopPosture(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature?.state == FoldingFeature.State.HALF_OPENED &&
                foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

    private fun isBookPosture(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature?.state == FoldingFeature.State.HALF_OPENED &&
                foldingFeature.orientation == FoldingFeature.Orientation.VERTICAL
    }

    /**
     * Invokes a static getDeviceType through reflection and is true only when it returns
     * "foldable"; any lookup failure yields false.
     */
    private fun isVivoFold(): Boolean {
        try {
            val clazz =
                Class.forName("android.util.FtDeviceInfo")
            val deviceType = clazz.getMethod("getDeviceType").invoke(clazz)
            FunLog.d("fold", "getDeviceType=${deviceType}")
            return ("foldable" == deviceType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isOPPOFold(): Boolean {
        try {
            val clazz: Class<*> =
                Class.forName("com.oplus.content.OplusFeatureConfigManager")
            // getInstance is static, hence the null receiver; only a Boolean result is returned,
            // anything else falls through to false.
            val featureConfigManager = clazz.getMethod("getInstance").invoke(null)
            val hasFoldFeature = clazz.getDeclaredMethod(
                "hasFeature", *arrayOf<Class<*>>(
                    String::class.java
                )
            ).invoke(featureConfigManager, "oplus.hardware.type.fold")
            if (hasFoldFeature is Boolean) {
                return hasFoldFeature
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    fun isMiFold(): Boolean {
        // Passes 0 as the fallback and reports true only when the property equals 2.
        val displayType = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0)
        if (displayType == 2) {
            return true
        }
        return false
    }
}
