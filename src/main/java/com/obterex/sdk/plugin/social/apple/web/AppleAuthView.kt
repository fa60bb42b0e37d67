package com.obterex.sdk.plugin.social.apple.web

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.fun_view.FunWebView
import com.obterex.sdk.plugin.social.apple.AppleAuthErrorCode
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeSession
import com.obterex.sdk.plugin.social.apple.AppleCallbackParser
import com.obterex.sdk.plugin.social.apple.AppleCallbackResult
import com.obterex.sdk.plugin.social.apple.config.AppleAuthConfig

/**
 * Self-contained full-screen WebView page that hosts the Apple OAuth authorize page.
 *
 * The view is a full-screen relative layout, fits system windows, contains a thin loading
 * indicator above the WebView, and a deterministically placed close button. After
 * completion / cancel / failure / timeout the view tears down (removes itself, releases
 * WebView callbacks) and then notifies the listener.
 *
 * The view requires the caller to be on the main thread for every entry point (showing,
 * scheduling, callback dispatch).
 */
internal class AppleAuthView internal constructor(
    activity: Activity,
    config: AppleAuthConfig,
    private val session: AppleAuthorizeSession,
    private val listener: AppleAuthViewListener
) : FunViewGroup<AppleAuthView>(activity) {

    /**
     * VIEW_GROUP and VIEW_ID are both what FunViewManager uses to find this view, so closeActive()
     * only works while they match the values set in init.
     */
    companion object {
        private const val VIEW_GROUP = "AppleAuthView"
        private const val VIEW_ID = "AppleAuthView"
        const val CLOSE_GLYPH = "×"
        const val CONTENT_DESCRIPTION_CLOSE = "Close Apple sign-in"
        const val CONTENT_DESCRIPTION_LOADING = "Apple sign-in loading"

        /**
         * Locates the active `AppleAuthView` inside the SDK's view stack and asks it to treat the
         * request as a user cancellation through the normal view teardown path. Returns `true`
         * when a live view was found (and the cancellation was dispatched), `false` otherwise.
         */
        @JvmStatic
        internal fun closeActive(): Boolean {
            // Returns false when no view is registered under this group and id.
            val view = FunViewManager.getView(VIEW_GROUP, VIEW_ID) as AppleAuthView? ?: return false
            // Goes through the same dispatch path as a user cancel, so the listener receives
            // onUserCancelled after teardown.
            view.cancelFromHelper()
            return true
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val loading: ProgressBar
    private val webView: FunWebView

    private var timeoutRunnable: Runnable? = null

    /**
     * Every terminal event from the web client, the chrome client, the close button and back
     * handling goes through here, so teardown always runs before the outer listener is told.
     */
    private val webEventListener: AppleAuthViewListener = object : AppleAuthViewListener {
        override fun onCompletion(result: AppleCallbackResult) {
            dispatch { listener.onCompletion(result) }
        }

        override fun onUserCancelled() {
            dispatch { listener.onUserCancelled() }
        }

        override fun onFailure(code: AppleAuthErrorCode, httpStatus: Int?) {
            dispatch { listener.onFailure(code, httpStatus) }
        }

        override fun onInterrupted() {
            dispatch { listener.onInterrupted() }
        }
    }

    /**
     * Set only at the end of teardown(); it guards teardown() and onDetached().
     */
    private var tornDown: Boolean = false
    /**
     * Marks tear-down triggered by the view itself (`teardown()` was called), so the
     * subsequent [FunViewGroup.onDetached] callback doesn't double-dispatch.
     */
    private var expectedDetach: Boolean = false

    init {
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.WHITE)
        // Keeps the close button and loading bar clear of the status and navigation bars.
        fitsSystemWindows = true
        // Dismissal is handled by onBackPressed and the close button, which report a cancel
        // instead of dropping the view silently.
        isCancelable = false
        setGroupAndViewId(VIEW_GROUP, VIEW_ID)

        loading = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            id = View.generateViewId()
            isIndeterminate = true
            contentDescription = CONTENT_DESCRIPTION_LOADING
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(3)
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_TOP) }
        }
        addView(loading)

        webView = FunWebView(activity).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.WHITE)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { addRule(RelativeLayout.BELOW, loading.id) }
            configureSecureSettings(this)
            // Refuses third-party cookies in the sign-in WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
            webChromeClient = DenyByDefaultChromeClient(webEventListener)
            webViewClient = AppleAuthWebViewClient(
                parser = AppleCallbackParser(completionUrl = config.completionUrl),
                listener = webEventListener,
                onLoadingChanged = this@AppleAuthView::setLoading,
            )
        }
        addView(webView)
        addView(createCloseButton(activity))
    }

    /** Shows the view, schedules the timeout and loads the authorize URL. */
    fun show(authorizeUrl: String) {
        // The view is shown before the timeout is armed, so the timeout never fires for a view
        // that was never displayed.
        FunViewManager.showView(this)
        scheduleTimeout()
        try {
            webView.loadUrl(authorizeUrl)
        } catch (t: Throwable) {
            // A failed load removes the view and cancels the timeout without notifying the
            // listener, because the exception is rethrown to the caller instead.
            teardown()
            throw t
        }
    }

    override fun onBackPressed(tag: Any?): Boolean {
        // Back steps through the page history first and cancels only from the first page.
        // Returning true always consumes the event.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            webEventListener.onUserCancelled()
        }
        return true
    }

    /**
     * A forced close of this view is reported as an interruption. Defers to
     * [webEventListener] so the dispatch-and-teardown invariants stay in one place.
     */
    override fun closeCurrentView() {
        webEventListener.onInterrupted()
    }

    /**
     * Detach fallback for any path that removes us from the hierarchy without going through
     * [teardown]. If teardown already ran we know we have already dispatched a terminal event,
     * otherwise we fire [AppleAuthViewListener.onInterrupted].
     */
    override fun onDetached() {
        // Any removal that did not go through teardown() is reported as an interruption.
        if (!expectedDetach && !tornDown) {
            webEventListener.onInterrupted()
        }
    }

    /** Detaches from the hierarchy and releases callbacks. Idempotent. */
    fun teardown() {
        if (tornDown) return
        // Set before removeView() below, so the onDetached() it triggers does not report an
        // interruption.
        expectedDetach = true
        timeoutRunnable?.let(mainHandler::removeCallbacks)
        timeoutRunnable = null
        // Swapping the clients out before stopLoading() and destroy() keeps late page callbacks
        // from reaching webEventListener again.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = null
        webView.stopLoading()
        webView.clearHistory()
        webView.clearFormData()
        (parent as? ViewGroup)?.removeView(this)
        webView.removeAllViews()
        webView.destroy()
        tornDown = true
    }

    /**
     * Routes a callback event: tears down first so that listener-observable state (backstack,
     * resource release) is consistent, then forwards the result.
     */
    private fun dispatch(event: () -> Unit) {
        // Teardown runs first so the listener sees the view already gone and the timeout
        // cancelled.
        teardown()
        event()
    }

    private fun scheduleTimeout() {
        // The clamp keeps the multiplication from overflowing. For example, 300 s becomes 300000
        // ms. Handler runs a zero or negative delay as soon as possible.
        val millis = session.expiresInSeconds.coerceAtMost(Long.MAX_VALUE / 1000) * 1000L
        val runnable = Runnable {
            dispatch { listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_TIMEOUT) }
        }
        mainHandler.postDelayed(runnable, millis)
        timeoutRunnable = runnable
    }

    /**
     * Internal entry point used by the helper to cancel the view: routes through the same
     * dispatch path as the close button so all WebView state is torn down.
     */
    private fun cancelFromHelper() {
        webEventListener.onUserCancelled()
    }

    override fun onScreenOrientationChanged(oldIsLandscape: Boolean?) {
        requestLayout()
    }

    private fun createCloseButton(activity: Activity): TextView {
        return TextView(activity).apply {
            text = CLOSE_GLYPH
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.TRANSPARENT)
            textSize = 30f
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            contentDescription = CONTENT_DESCRIPTION_CLOSE
            setOnClickListener { webEventListener.onUserCancelled() }
            layoutParams = RelativeLayout.LayoutParams(activity.dp(48), activity.dp(48)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                setMarginEnd(activity.dp(8))
                topMargin = activity.dp(8)
            }
        }
    }

    private fun setLoading(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the 3dp row, so the WebView below does not jump when
        // loading ends.
        loading.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun configureSecureSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setGeolocationEnabled(false)
            databaseEnabled = false
            mediaPlaybackRequiresUserGesture = true
            builtInZoomControls = false
            displayZoomControls = false
            setSupportZoom(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            setSaveFormData(false)
            // safeBrowsingEnabled exists only from API 26 (O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
        }
        WebView.setWebContentsDebuggingEnabled(false)
    }

    private fun Activity.dp(value: Int): Int {
        val density = resources.displayMetrics.density
        // Rounds to the nearest pixel. For example, 48dp at density 2.75 gives 132.5, which
        // becomes 132.
        return (value * density + 0.5f).toInt()
    }

    private class DenyByDefaultChromeClient(
        private val listener: AppleAuthViewListener
    ) : WebChromeClient() {
        /**
         * Every denied request also reports a failure, which ends the sign-in flow.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            request?.deny()
            listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_PERMISSION_DENIED)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            callback?.invoke(origin, false, false)
            listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_PERMISSION_DENIED)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Passing null tells the page that no file was chosen. The callback must still be
            // answered once true is returned.
            filePathCallback?.onReceiveValue(null)
            listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_PERMISSION_DENIED)
            return true
        }

        /**
         * With setSupportMultipleWindows(false), returning false leaves no popup window created.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Single-window guarantee: never honour popup-window requests.
            return false
        }
    }
}
