/*
 * One space feed post with author data, counters, visibility, topic and optional repost fields.
 * Defaults let callers omit most fields.
 */
package com.fenvezo.beichat.data.space

data class SpacePost(
    val id: Long,
    val userId: Long,
    val authorName: String,
    val authorAvatar: String? = null,
    val authorBeichatId: String? = null,
    val body: String,
    val imageUrl: String? = null,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val repostCount: Int = 0,
    val likedByMe: Boolean = false,
    val createdAt: String,
    val visibility: String = VISIBILITY_PUBLIC,
    val topic: String = "日常动态",
    val repostPostId: Long = 0,
    val repostAuthor: String? = null,
    val repostBody: String? = null
) {
    /**
     * Any visibility other than friends counts as public, including unknown values.
     */
    val isPublic: Boolean
        get() = visibility != VISIBILITY_FRIENDS

    companion object {
        const val VISIBILITY_PUBLIC = "public"
        const val VISIBILITY_FRIENDS = "friends"
        /**
         * The default topic value matches the first entry of this list.
         */
        val TOPICS = listOf("日常动态", "综合讨论", "问答互助", "兴趣分享", "扩列交友")
    }
}
