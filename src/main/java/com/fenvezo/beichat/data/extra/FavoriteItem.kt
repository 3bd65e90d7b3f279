/*
 * One saved favorite; mediaUrl stays null when the entry has no media.
 */
package com.fenvezo.beichat.data.extra

data class FavoriteItem(
    val id: String,
    val kind: String,
    val sourceName: String,
    val content: String,
    val mediaUrl: String? = null,
    val createdAt: String,
)
