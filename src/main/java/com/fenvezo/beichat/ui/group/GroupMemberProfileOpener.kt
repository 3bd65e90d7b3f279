/*
 * Click handler that starts ProfileActivity from the group chat activity and passes the member's
 * userId under EXTRA_USER_ID, so that screen knows which profile to show.
 */
package com.fenvezo.beichat.ui.group

import android.content.Intent
import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.ui.profile.ProfileActivity

internal class GroupMemberProfileOpener(
    private val activity: GroupChatActivity,
    private val member: GroupMember,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(activity, ProfileActivity::class.java)
                .putExtra(ProfileActivity.EXTRA_USER_ID, member.userId)
        )
    }
}
