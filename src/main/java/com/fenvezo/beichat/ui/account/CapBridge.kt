/*
 * Receives the widget's solve token or failure message from page script and hands each to its
 * Kotlin callback through the WebView's message queue.
 */
package com.fenvezo.beichat.ui.account

import android.webkit.JavascriptInterface
import android.webkit.WebView

// JS 桥方法在后台线程调用，回调切回主线程再交给 Compose。
internal class CapBridge(
    private val view: WebView,
    private val onSolved: (String) -> Unit,
    private val onError: (String) -> Unit,
) {
    @JavascriptInterface
    fun onSolve(token: String) {
        view.post { onSolved(token) }
    }

    @JavascriptInterface
    fun onFail(message: String) {
        view.post { onError(message) }
    }
}
