/*
 * Turns a failed load of the verification page itself into a network-error message for the
 * callback, ignoring failed subresource requests.
 */
package com.fenvezo.beichat.ui.account

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class CapErrorClient(
    private val onError: (String) -> Unit,
) : WebViewClient() {
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) view.post { onError("人机验证加载失败，请检查网络后重试") }
    }
}
