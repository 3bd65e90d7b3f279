package com.fenvezo.beichat.data.extra

/**
 * 装扮包
 */
data class DressupPackage(
    val id: String,
    val title: String,
    val category: String,
    val authorName: String,
    val authorId: Long,
    val description: String,
    val isDynamic: Boolean,
    val accentHue: Int,
    val htmlSnippet: String = "",
    val cssCode: String = "",
    val jsCode: String = "",
    val downloads: Int = 0,
    val isOnline: Boolean = true
)
