package com.fenvezo.beichat.data.extra

/**
 * 已装备装扮
 */
data class EquippedDressup(
    val themeId: String? = null,
    val bubbleId: String? = null,
    val frameId: String? = null,
    val badgeId: String? = null,
    val appIconId: String? = null,
    val splashId: String? = null,
    val fontId: String? = null,
    val entryEffectId: String? = null
)
