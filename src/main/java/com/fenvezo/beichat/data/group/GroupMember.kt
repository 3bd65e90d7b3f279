/*
 * Describes one member of a group, with an optional mute expiry.
 */
package com.fenvezo.beichat.data.group

data class GroupMember(
    val userId: Long,
    val role: String,
    val nickname: String,
    val beichatId: String,
    val avatarUrl: String?,
    val mutedUntil: String? = null,
) {
    /**
     * True when mutedUntil holds any non-blank text; the value is never compared against the
     * current time.
     */
    val isMuted: Boolean
        get() = !mutedUntil.isNullOrBlank()
}
