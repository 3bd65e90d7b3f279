/*
 * Shows a list of HomeChatItem rows in a RecyclerView and passes taps and long presses to the two
 * callbacks given to the constructor. submitList replaces the whole backing list and redraws every
 * row, and clear empties it. Each bind sets every view property in both branches of its
 * conditions, so a recycled row never keeps state from the item it showed before.
 */
package com.fenvezo.beichat.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.databinding.ItemConversationBinding
import com.fenvezo.beichat.util.ImageLoader
import com.fenvezo.beichat.util.TimeFormatter

class ConversationAdapter(
    private val onClick: (HomeChatItem) -> Unit,
    private val onLongClick: (HomeChatItem) -> Unit,
) : RecyclerView.Adapter<ConversationAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. submitList copies entries into it, so later changes to the
     * caller's list only show after the next submit.
     */
    private val items = mutableListOf<HomeChatItem>()

    fun submitList(list: List<HomeChatItem>) {
        items.clear()
        items.addAll(list)
        // Every row is redrawn, with no diff or move animations, because nothing tracks which
        // items changed.
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemConversationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(
        private val binding: ItemConversationBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeChatItem) {
            binding.chatItemTitle.text = item.title
            // A group with a positive member count gets the count appended after a separator. For
            // example, subtitle "hi" with 5 members becomes "hi  ·  5人". A group with 0 members
            // shows the subtitle alone.
            binding.chatItemSubtitle.text =
                if (item.isGroup && item.memberCount > 0) {
                    "${item.subtitle}  ·  ${item.memberCount}人"
                } else {
                    item.subtitle
                }
            binding.chatItemTime.text = TimeFormatter.listLabel(item.time)
            binding.chatItemPinned.visibility = if (item.pinned) View.VISIBLE else View.GONE
            // The badge shows only for unread chats that are not muted. Counts above 99 are
            // capped, so 150 shows "99+" while 99 shows "99".
            if (item.unreadCount > 0 && !item.muted) {
                binding.chatItemUnread.visibility = View.VISIBLE
                binding.chatItemUnread.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
            } else {
                binding.chatItemUnread.visibility = View.GONE
            }
            // A group with a null or blank avatar URL gets a text badge instead of an image. The
            // avatar is INVISIBLE rather than GONE, so it still holds its layout space under the
            // badge.
            if (item.isGroup && item.avatarUrl.isNullOrBlank()) {
                binding.chatItemAvatar.visibility = View.INVISIBLE
                binding.chatItemAvatarBadge.visibility = View.VISIBLE
                binding.chatItemAvatarBadge.text = "群"
            } else {
                binding.chatItemAvatarBadge.visibility = View.GONE
                binding.chatItemAvatar.visibility = View.VISIBLE
                ImageLoader.load(item.avatarUrl, binding.chatItemAvatar, R.drawable.profile_avatar)
            }
            // The listeners are set again on every bind so they capture this item, not the one a
            // reused holder showed earlier.
            binding.root.setOnClickListener { onClick(item) }
            binding.root.setOnLongClickListener {
                onLongClick(item)
                // Returning true marks the long press as consumed, so no click follows it.
                true
            }
        }
    }
}
