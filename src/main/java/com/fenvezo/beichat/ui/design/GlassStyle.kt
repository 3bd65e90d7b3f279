/*
 * Two glass rendering styles, each with a display label and subtitle.
 */
package com.fenvezo.beichat.ui.design

enum class GlassStyle(val label: String, val subtitle: String) {
    Liquid("液态玻璃", "边缘反光与透镜质感"),
    Frost("毛玻璃", "均匀磨砂、柔和低反光"),
}
