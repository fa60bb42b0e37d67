/*
 * Intercepts top-level GET navigations in the sign-in WebView, passes each URL to the callback
 * parser, and reports a completion result to the listener while blocking that load; all other
 * navigations load normally. Page start and finish events drive the loading indicator through
 * onLoadingChanged. Main-frame network and HTTP errors only hide the indicator, so the view's
 * timeout still ends the flow. TLS errors, HTTP auth challenges, Safe Browsing hits and renderer
 * loss are refused and reported as failures. In AppleAuthView the listener tears the view down
 * before forwarding any event, and that teardown replaces this client, so it gets no further
 * callbacks.
 */
package com.obterex.sdk.plugin.social.apple.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.plugin.social.apple.AppleAuthErrorCode
import com.obterex.sdk.plugin.social.apple.AppleCallbackParser
import com.obterex.sdk.plugin.social.apple.AppleCallbackResult

/**
 * Hardened [android.webkit.WebViewClient] for the Apple OAuth view. Captures the
 * completion GET navigation, parses it with [AppleCallbackParser], and forwards the
 * resulting [AppleCallbackResult] to the listener.
 */
internal class AppleAuthWebViewClient(
    private val parser: AppleCallbackParser,
    private val listener: AppleAuthViewListener,
    private val onLoadingChanged: (Boolean) -> Unit
) : WebViewClient() {

    /**
     * This older overload gets no request object, so the navigation is treated as a GET and a
     * completion URL can still be caught.
     */
    @Deprecated("Deprecated in Android WebView API")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleMainFrameNavigation(url, isGet = true)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Subframe and null requests load normally; only top-level navigations are checked against
        // the completion URL.
        if (request == null || !request.isForMainFrame) return false
        // The method is compared case-insensitively, so a POST to the completion URL is loaded as
        // usual rather than parsed.
        return handleMainFrameNavigation(request.url?.toString(), isGet = request.method.equals(METHOD_GET, ignoreCase = true))
    }

    private fun handleMainFrameNavigation(rawUrl: String?, isGet: Boolean): Boolean {
        ExtUtils.logD("[AppleAuthWebViewClient] navigation, url=${rawUrl}, isGet=$isGet")
        // Returning false lets the WebView load the URL itself, so empty URLs and non-GET
        // navigations never reach the parser.
        if (rawUrl.isNullOrEmpty() || !isGet) return false
        val result = parser.parse(rawUrl)
        // Any parse result other than NotCompletion ends the flow, and returning true stops the
        // WebView from loading the completion URL.
        if (result != AppleCallbackResult.NotCompletion) {
            listener.onCompletion(result)
            return true
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        ExtUtils.logD("[AppleAuthWebViewClient] page started, url=${url}")
        onLoadingChanged(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        ExtUtils.logD("[AppleAuthWebViewClient] page finished, url=${url}")
        onLoadingChanged(false)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Only main-frame failures affect the indicator; failed subresources are ignored.
        if (request?.isForMainFrame != true) return
        ExtUtils.logW("[AppleAuthWebViewClient] network error, url=${request.url}, error=$error")
        onLoadingChanged(false)
        // Main-frame load errors are not fatal here; the view's timeout still applies.
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (request?.isForMainFrame != true) return
        val status = errorResponse?.statusCode
        ExtUtils.logW("[AppleAuthWebViewClient] http error, url=${request.url}, status=$status, response=$errorResponse")
        onLoadingChanged(false)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling aborts the load instead of proceeding past the certificate error.
        handler?.cancel()
        ExtUtils.logW("[AppleAuthWebViewClient] ssl error, url=${error?.url}, error=$error")
        listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_TLS_ERROR)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        handler?.cancel()
        ExtUtils.logW("[AppleAuthWebViewClient] http auth required, host=$host, realm=$realm")
        listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_HTTP_AUTH_REQUIRED)
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        // The true argument asks the WebView to send a threat report while it navigates away from
        // the flagged page.
        callback?.backToSafety(true)
        ExtUtils.logW("[AppleAuthWebViewClient] safe browsing hit, url=${request?.url}, threatType=$threatType")
        listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_SAFE_BROWSING)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        ExtUtils.logW("[AppleAuthWebViewClient] render process gone, detail=$detail")
        listener.onFailure(AppleAuthErrorCode.APPLE_AUTH_RENDERER_GONE)
        // Returning true tells the system the app handled the renderer loss, so the app process is
        // not killed; the failure path then destroys this WebView through teardown.
        return true
    }

    private companion object {
        const val METHOD_GET = "GET"
    }
}
