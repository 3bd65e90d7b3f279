/*
 * Shows a group chat's messages in a RecyclerView, using one row layout that holds a system line,
 * a peer bubble and a self bubble. The adapter owns the message list, and only setMessages,
 * addMessage, addMessages and prependMessages change it, each notifying the RecyclerView
 * afterwards. bind picks one of the three areas per message, then renderMedia picks text, image or
 * voice inside it.
 */
package com.fenvezo.beichat.ui.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.group.GroupMessage
import com.fenvezo.beichat.databinding.ItemGroupMessageBinding
import com.fenvezo.beichat.ui.chat.VoicePlayer
import com.fenvezo.beichat.util.ImageLoader

/**
 * currentUserId decides which messages are drawn as the user's own, and currentUserAvatar is shown
 * on every own message instead of the message's sender avatar.
 */
class GroupMessageAdapter(
    private val currentUserId: Long,
    private val currentUserAvatar: String?,
) : RecyclerView.Adapter<GroupMessageAdapter.ViewHolder>() {

    private val messages = mutableListOf<GroupMessage>()
    /**
     * A single player shared by all rows, so playback started from any row goes through this one
     * instance.
     */
    private val voicePlayer = VoicePlayer()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setMessages(list: List<GroupMessage>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends with no duplicate check and notifies only the new last position.
     */
    fun addMessage(msg: GroupMessage) {
        messages.add(msg)
        notifyItemInserted(messages.size - 1)
    }

    /** Appends messages not yet present, keeping the list sorted by id */
    fun addMessages(list: List<GroupMessage>) {
        if (list.isEmpty()) return
        // Example: existing ids [2, 5] and input [5, 3, 9] give unique [3, 9]. After the resort
        // the list is [2, 3, 5, 9], so new items can land mid-list, which is why the whole set is
        // notified rather than an inserted range.
        val existingIds = messages.map { it.id }.toHashSet()
        val unique = list.filter { it.id !in existingIds }.sortedBy { it.id }
        if (unique.isEmpty()) return
        messages.addAll(unique)
        if (messages.size > 1) messages.sortBy { it.id }
        notifyDataSetChanged()
    }

    /** Inserts messages not yet present at the head of the list */
    fun prependMessages(list: List<GroupMessage>) {
        if (list.isEmpty()) return
        val existingIds = messages.map { it.id }.toHashSet()
        val unique = list.filter { it.id !in existingIds }.sortedBy { it.id }
        if (unique.isEmpty()) return
        // Unlike addMessages, the list is not resorted afterwards, and the unique items go in
        // front in ascending id order. For example, existing [5, 6] plus input [3, 4, 6] gives [3,
        // 4, 5, 6].
        messages.addAll(0, unique)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGroupMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    inner class ViewHolder(private val binding: ItemGroupMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Rows are recycled, so every path sets the visibility of each area a previous message may
         * have shown.
         */
        fun bind(msg: GroupMessage) {
            // System messages show only the centered text and skip sender, avatar and media
            // handling.
            if (msg.messageType == "system") {
                binding.msgSystem.visibility = View.VISIBLE
                binding.msgSystem.text = msg.content
                binding.msgPeerContainer.visibility = View.GONE
                binding.msgSelfContainer.visibility = View.GONE
                return
            }

            val isMine = msg.senderId == currentUserId
            binding.msgSystem.visibility = View.GONE

            if (isMine) {
                binding.msgPeerContainer.visibility = View.GONE
                binding.msgSelfContainer.visibility = View.VISIBLE
                renderMedia(msg, binding.msgSelfContent, binding.msgSelfImage, binding.msgSelfVoice, binding.msgSelfVoiceDuration)
                ImageLoader.load(currentUserAvatar, binding.msgSelfAvatar, R.drawable.profile_avatar)
            } else {
                binding.msgPeerContainer.visibility = View.VISIBLE
                binding.msgSelfContainer.visibility = View.GONE
                binding.msgPeerNickname.text = msg.senderNickname
                renderMedia(msg, binding.msgPeerContent, binding.msgPeerImage, binding.msgPeerVoice, binding.msgPeerVoiceDuration)
                ImageLoader.load(msg.senderAvatar, binding.msgPeerAvatar, R.drawable.profile_avatar)
            }
        }

        private fun renderMedia(
            msg: GroupMessage,
            contentText: TextView,
            imageView: ImageView,
            voiceContainer: View,
            voiceDuration: TextView,
        ) {
            // Any type other than image or voice falls back to showing content as plain text.
            when (msg.messageType) {
                "image" -> {
                    contentText.visibility = View.GONE
                    voiceContainer.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    // For images, content is passed to ImageLoader as the image source, with 0 as
                    // the placeholder argument.
                    ImageLoader.load(msg.content, imageView, 0)
                }
                "voice" -> {
                    contentText.visibility = View.GONE
                    imageView.visibility = View.GONE
                    voiceContainer.visibility = View.VISIBLE
                    voiceDuration.text = "语音消息"
                    // The listener is set again on each bind so a tap plays this message's
                    // content, not that of an earlier message in the recycled row. The callback
                    // given to play resets the label.
                    voiceContainer.setOnClickListener {
                        voicePlayer.play(msg.content) {
                            voiceDuration.text = "语音消息"
                        }
                    }
                }
                else -> {
                    imageView.visibility = View.GONE
                    voiceContainer.visibility = View.GONE
                    contentText.visibility = View.VISIBLE
                    contentText.text = msg.content
                }
            }
        }
    }
}
