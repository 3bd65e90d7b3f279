/*
 * Shows a human-verification widget in a WebView embedded in Compose. The page markup is loaded
 * inline, and its script forwards the widget's solve and error events to a CapBridge registered
 * under the same name. CapErrorClient separately reports a failed page load, so both paths end in
 * the onToken or onFail callbacks.
 */
package com.fenvezo.beichat.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The inline script calls the CapBridge object by that name, so the name passed to
 * addJavascriptInterface must match it.
 */
private const val CAP_HTML = """<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1">
<script src="https://verify.example/cap.min.js"></script>
<style>
html,body{margin:0;padding:0;background:transparent;overflow:hidden}
cap-widget{display:block;width:100%}
</style>
</head>
<body>
<cap-widget id="cap" data-cap-api-endpoint="https://verify.example/api/"></cap-widget>
<script>
(function () {
  var w = document.getElementById('cap');
  w.addEventListener('solve', function (e) { CapBridge.onSolve(e.detail.token); });
  w.addEventListener('error', function () { CapBridge.onFail('人机验证失败，请重试'); });
})();
</script>
</body>
</html>"""

private const val CAP_ENDPOINT = "https://verify.example/api/"

/**
 * 人机验证：在 WebView 中渲染 cap widget，验证通过后经 JS 桥把 token 交给 [onToken]，
 * 失败时把提示交给 [onFail]。
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@Composable
fun CapCheckView(
    onToken: (String) -> Unit,
    onFail: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on both callbacks, so the factory lambda is rebuilt only when either callback changes.
    val factory = remember(onToken, onFail) {
        { ctx: Context ->
            WebView(ctx).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                addJavascriptInterface(
                    CapBridge(view = this, onSolved = onToken, onError = onFail),
                    "CapBridge",
                )
                webViewClient = CapErrorClient(onError = onFail)
                // With a null base URL, the markup has no page origin of its own, and the widget
                // script and endpoint are fetched by absolute URL.
                loadDataWithBaseURL(null, CAP_HTML, "text/html", "utf-8", null)
            }
        }
    }
    AndroidView(
        factory = factory,
        modifier = modifier,
    )
}
