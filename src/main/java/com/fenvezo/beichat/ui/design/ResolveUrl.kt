/*
 * Turns server media paths into full addresses, joining relative ones onto the API root with
 * exactly one slash, whatever slashes either side carries.
 */
package com.fenvezo.beichat.ui.design

import com.fenvezo.beichat.data.network.ApiClient

private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

/**
 * 服务器给出的媒体路径：相对路径（如 media/a.png、/media/a.png）按 API 根地址补全；
 * 已带协议的地址（http、https、content、file、data 等）原样返回；null 或空白返回 null。
 */
fun resolveUrl(path: String?): String? {
    val p = path?.trim().orEmpty()
    if (p.isEmpty()) return null
    if (SCHEME.containsMatchIn(p)) return p
    return ApiClient.baseUrl().trimEnd('/') + "/" + p.trimStart('/')
}
