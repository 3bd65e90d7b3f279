/*
 * Handles a tap on a sender: in a group with a member callback it opens that sender's profile,
 * otherwise the peer profile.
 */
package com.fenvezo.beichat.ui.chat

internal class MessageProfileAction(
    private val isGroup: Boolean,
    private val onOpenMemberProfile: ((Long) -> Unit)?,
    private val msg: UiChatMsg,
    private val onOpenPeerProfile: () -> Unit
) : () -> Unit {

    override fun invoke() {
        run {
            if (isGroup) {
                val member = onOpenMemberProfile
                if (member != null) {
                    // return leaves invoke, so the peer profile is not also opened.
                    member(msg.senderId); return
                }
            }
            onOpenPeerProfile()
        }
    }
}
