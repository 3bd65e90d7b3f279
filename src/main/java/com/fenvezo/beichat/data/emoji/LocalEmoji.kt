/*
 * One local_emojis row; addedAt holds System.currentTimeMillis at insertion.
 */
package com.fenvezo.beichat.data.emoji

data class LocalEmoji(
    val id: Long,
    val uri: String,
    val name: String,
    val addedAt: Long,
)
