/*
 * Binds one chat message into a row layout that holds a system line, a peer variant and a self
 * variant, showing one and hiding the rest. bind picks the variant from messageType and from
 * whether senderId equals currentUserId. renderMedia then shows text, image or voice inside that
 * variant and sets its time label. Long presses report the message through onLongPress, except on
 * emoji images, which call onSaveEmoji. A tap on a voice row goes to voicePlayer.
 */
package com.fenvezo.beichat.ui.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.databinding.ItemChatMessageBinding
import com.fenvezo.beichat.util.ImageLoader
import com.fenvezo.beichat.util.TimeFormatter

class ChatMessageViewHolder(
    private val binding: ItemChatMessageBinding,
    private val currentUserId: Long,
    private val peerAvatarUrl: String?,
    private val selfAvatarUrl: String?,
    private val onSaveEmoji: (String) -> Boolean,
    private val onLongPress: (ChatMessage) -> Unit,
    private val voicePlayer: VoicePlayer,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(message: ChatMessage) {
        // A system message shows only its body: no avatar, time or listeners, because the early
        // return skips them.
        if (message.messageType == "system") {
            binding.messageSystem.visibility = View.VISIBLE
            binding.messageSystem.text = message.body
            binding.messagePeerContainer.visibility = View.GONE
            binding.messageSelfContainer.visibility = View.GONE
            return
        }
        binding.messageSystem.visibility = View.GONE

        // Any sender other than currentUserId is drawn on the peer side.
        if (message.senderId == currentUserId) {
            binding.messagePeerContainer.visibility = View.GONE
            binding.messageSelfContainer.visibility = View.VISIBLE
            ImageLoader.load(selfAvatarUrl, binding.messageSelfAvatar, R.drawable.profile_avatar)
            renderMedia(message, binding.messageSelfText, binding.messageSelfImage, binding.messageSelfVoice, binding.messageSelfVoiceDuration, binding.messageSelfTime)
            // Listeners are reassigned on every bind so a recycled view never reports the message
            // it showed before. These run after renderMedia, so they replace the long-click it set
            // on the image, except an emoji's, which saves it.
            binding.messageSelfText.setOnLongClickListener { onLongPress(message); true }
            if (message.messageType != "emoji") binding.messageSelfImage.setOnLongClickListener { onLongPress(message); true }
            binding.messageSelfVoice.setOnLongClickListener { onLongPress(message); true }
        } else {
            binding.messageSelfContainer.visibility = View.GONE
            binding.messagePeerContainer.visibility = View.VISIBLE
            ImageLoader.load(peerAvatarUrl, binding.messagePeerAvatar, R.drawable.profile_avatar)
            renderMedia(message, binding.messagePeerText, binding.messagePeerImage, binding.messagePeerVoice, binding.messagePeerVoiceDuration, binding.messagePeerTime)
            binding.messagePeerText.setOnLongClickListener { onLongPress(message); true }
            if (message.messageType != "emoji") binding.messagePeerImage.setOnLongClickListener { onLongPress(message); true }
            binding.messagePeerVoice.setOnLongClickListener { onLongPress(message); true }
        }
    }

    private fun renderMedia(
        message: ChatMessage,
        textView: TextView,
        imageView: ImageView,
        voiceContainer: View,
        voiceDuration: TextView,
        timeView: TextView,
    ) {
        // Only "image", "emoji" and "voice" get special handling; any other type shows its body as
        // plain text. Each branch sets all three views' visibility because the recycled row may
        // still show the previous message's media.
        when (message.messageType) {
            "image" -> {
                textView.visibility = View.GONE
                voiceContainer.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                // The body is passed to ImageLoader as the image source, with 0 as the placeholder
                // argument.
                ImageLoader.load(message.body, imageView, 0)
                imageView.setOnLongClickListener { onLongPress(message); true }
                timeView.text = TimeFormatter.messageLabel(message.createdAt)
            }
            "emoji" -> {
                textView.visibility = View.GONE
                voiceContainer.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                ImageLoader.load(message.body, imageView, 0)
                imageView.setOnLongClickListener {
                    // onSaveEmoji's Boolean result is discarded; the listener consumes the long
                    // press regardless.
                    onSaveEmoji(message.body)
                    true
                }
                timeView.text = TimeFormatter.messageLabel(message.createdAt)
            }
            "voice" -> {
                textView.visibility = View.GONE
                imageView.visibility = View.GONE
                voiceContainer.visibility = View.VISIBLE
                // The field gets a fixed voice-message label, not a duration.
                voiceDuration.text = "语音消息"
                voiceContainer.setOnClickListener {
                    // The body is handed to play as the voice source; the lambda passed with it
                    // writes the same label again.
                    voicePlayer.play(message.body) {
                        voiceDuration.text = "语音消息"
                    }
                }
                timeView.text = TimeFormatter.messageLabel(message.createdAt)
            }
            else -> {
                imageView.visibility = View.GONE
                voiceContainer.visibility = View.GONE
                textView.visibility = View.VISIBLE
                textView.text = message.body
                timeView.text = TimeFormatter.messageLabel(message.createdAt)
            }
        }
    }
}
