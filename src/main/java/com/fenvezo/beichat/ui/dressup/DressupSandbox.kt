/*
 * Renders a dressup package either as a native Compose title card or inside a restricted WebView.
 * DressupSandboxView first audits the package's HTML, CSS and JS with ExtraRepository.auditCode,
 * and shows NativeFallbackPreview instead when in inspection mode or when the audit returns a
 * reason. Otherwise buildSandboxHtml splices the three code parts and a JSON context into one
 * page, which is loaded into a WebView built by createSandboxWebView. The WebView settings, the
 * request interceptor and the page's Content-Security-Policy meta tag together limit what package
 * code can load.
 */
package com.fenvezo.beichat.ui.dressup

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.fenvezo.beichat.data.extra.DressupPackage
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.oklch
import java.io.ByteArrayInputStream
import org.json.JSONObject

/**
 * 装扮 · WebView 沙盒。
 *
 * 第三方 HTML/CSS/JS 装扮使用无文件、无网络、无 JS 桥接的 WebView 沙盒渲染。
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun DressupSandboxView(
    pkg: DressupPackage,
    title: String = pkg.title,
    height: Dp = 74.dp,
    modifier: Modifier = Modifier,
) {
    val inPreview = LocalInspectionMode.current
    // 预扫描装扮代码；预览模式或扫描未通过时走原生兜底预览
    val scanReason = remember(pkg) { ExtraRepository.auditCode(pkg.htmlSnippet, pkg.cssCode, pkg.jsCode) }
    // A null audit result means the code passed; any non-null reason, or a layout preview where a
    // WebView cannot run, skips the WebView.
    if (inPreview || scanReason != null) {
        NativeFallbackPreview(pkg = pkg, title = title, modifier = modifier)
        return
    }

    // Keyed on both pkg and title, so update receives the same string until either one changes.
    val sandboxHtml = remember(pkg, title) { buildSandboxHtml(pkg, title) }

    // factory builds the WebView, reading its settings from the pkg it was given at that moment;
    // update then loads the prepared page into it with an about:blank base URL.
    AndroidView(
        modifier = modifier.clip(RoundedCornerShape(18.dp)),
        factory = { ctx -> createSandboxWebView(pkg, ctx) },
        update = { webView ->
            webView.loadDataWithBaseURL(
                "about:blank",
                sandboxHtml,
                "text/html",
                "utf-8",
                null,
            )
        },
    )
}

@Composable
private fun NativeFallbackPreview(
    pkg: DressupPackage,
    title: String,
    modifier: Modifier = Modifier,
) {
    val c = BeiTheme.colors
    // Fixed lightness and chroma, with only the hue taken from the package, so every fallback card
    // differs only in tint.
    val accent = oklch(0.55f, 0.16f, pkg.accentHue.toFloat())

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(accent.copy(alpha = 0.16f), RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = c.onS,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** 创建沙盒 WebView：禁用文件/内容访问、存储、网络与缓存，只放行 about: 与 data: 请求，且不允许跳转。 */
private fun createSandboxWebView(pkg: DressupPackage, context: Context): WebView {
    val view = WebView(context)
    // 透明背景
    view.setBackgroundColor(0)
    view.isVerticalScrollBarEnabled = false
    view.isHorizontalScrollBarEnabled = false
    val settings = view.settings
    // A blank jsCode leaves JavaScript off, which also stops the page's bootstrap script that
    // defines BeiLiao and runs onRender callbacks.
    settings.javaScriptEnabled = pkg.jsCode.isNotBlank()
    settings.allowFileAccess = false
    settings.allowContentAccess = false
    settings.domStorageEnabled = false
    settings.blockNetworkLoads = true
    settings.blockNetworkImage = true
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
    settings.setSupportZoom(false)
    view.webViewClient = object : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            // A missing URL becomes an empty string, which matches neither prefix and is therefore
            // answered with the 403 response.
            val url = request.url?.toString() ?: ""
            return if (!url.startsWith("about:") && !url.startsWith("data:")) {
                WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    403,
                    "Blocked",
                    emptyMap(),
                    ByteArrayInputStream(ByteArray(0)),
                )
            } else {
                null
            }
        }

        // Returning true cancels every navigation the page attempts, so the loaded document stays
        // in place.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true
    }
    return view
}

/** 把 code 三段拼成一份完整 html document，注入到 WebView。 */
private fun buildSandboxHtml(pkg: DressupPackage, title: String): String {
    // JSONObject escapes quotes and control characters in the title, so the resulting string can
    // be spliced into the script as an object literal.
    val ctxJson = JSONObject()
        .put("text", title)
        .put("kind", pkg.category)
        .put("hue", pkg.accentHue)
        .toString()
    // Package CSS comes after the base rules, so it overrides them at equal specificity. The
    // script follows htmlSnippet, so package JS can find its elements. onRender callbacks run only
    // after jsCode finishes, each receiving the frozen context. Any thrown error stops the
    // remaining callbacks silently.
    return """
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta http-equiv="Content-Security-Policy" content="default-src 'none'; style-src 'unsafe-inline'; script-src 'unsafe-inline'; img-src data:; connect-src 'none'; frame-src 'none'; form-action 'none';">
<meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no">
<style>
*{box-sizing:border-box;user-select:none;-webkit-user-select:none}
html,body{margin:0;padding:4px;background:transparent;display:flex;align-items:center;justify-content:center;min-height:60px;font-family:sans-serif;overflow:hidden}
${pkg.cssCode}
</style>
</head>
<body>
${pkg.htmlSnippet}
<script>
(function(){
  try { Object.freeze(window.location); } catch (e) {}
  window.open = function(){ return null; };
  window.fetch = undefined; window.XMLHttpRequest = undefined; window.WebSocket = undefined;
  var cbs = [];
  window.BeiLiao = Object.freeze({
    version: '2.0',
    context: Object.freeze($ctxJson),
    onRender: function(fn){ if (typeof fn === 'function') cbs.push(fn); }
  });
  try {
    ${pkg.jsCode}
    for (var i = 0; i < cbs.length; i++) cbs[i](window.BeiLiao.context);
  } catch (e) {}
})();
</script>
</body>
</html>
"""
}
