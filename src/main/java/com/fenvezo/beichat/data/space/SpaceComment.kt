/*
 * One comment on a space post, linked to it by postId, with the author's display data.
 */
package com.fenvezo.beichat.data.space

data class SpaceComment(
    val id: Long,
    val postId: Long,
    val userId: Long,
    val authorName: String,
    val authorAvatar: String? = null,
    val body: String,
    val createdAt: String
)
