/*
 * Keeps the chat message list behind a RecyclerView, ordered by seq, and builds a
 * ChatMessageViewHolder per row with the shared callbacks and voice player. knownMessageIds tracks
 * the ids in the list, so append, insert and prepend drop messages already shown. submit replaces
 * the list and id set together. removeBySeq drops one row and its id.
 */
package com.fenvezo.beichat.ui.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.databinding.ItemChatMessageBinding

class ChatMessageAdapter(
    private val currentUserId: Long,
    private val peerAvatarUrl: String?,
    private val selfAvatarUrl: String?,
    private val onSaveEmoji: (String) -> Boolean,
    private val onLongPress: (ChatMessage) -> Unit,
    private val voicePlayer: VoicePlayer,
) : RecyclerView.Adapter<ChatMessageViewHolder>() {

    private val items = mutableListOf<ChatMessage>()
    /**
     * Must change together with items: every add and remove here mirrors one in items, or later
     * batches would be wrongly dropped or duplicated.
     */
    private val knownMessageIds = LinkedHashSet<Long>()

    /**
     * Returns the first row's seq, or 0 when the list is empty.
     */
    val oldestSeq: Long
        get() = items.firstOrNull()?.seq ?: 0L

    fun append(messages: List<ChatMessage>) {
        // add returns false for an id already seen, so the filter both tests and records it; a
        // batch holding id 5 twice keeps only the first.
        val fresh = messages.filter { knownMessageIds.add(it.id) }
        if (fresh.isEmpty()) return
        items.addAll(fresh)
        // Re-sorts the whole list, so an appended message with a lower seq still lands in order.
        if (items.size > 1) items.sortBy { it.seq }
        notifyDataSetChanged()
    }

    fun insert(message: ChatMessage) {
        if (!knownMessageIds.add(message.id)) return
        items.add(message)
        if (items.size > 1) items.sortBy { it.seq }
        notifyDataSetChanged()
    }

    fun prepend(messages: List<ChatMessage>) {
        val fresh = messages.filter { knownMessageIds.add(it.id) }
        if (fresh.isEmpty()) return
        // Sorts only the new batch and places it ahead of the existing rows; the full list is not
        // re-sorted.
        items.addAll(0, fresh.sortedBy { it.seq })
        notifyDataSetChanged()
    }

    fun submit(messages: List<ChatMessage>) {
        items.clear()
        knownMessageIds.clear()
        messages.forEach { knownMessageIds += it.id }
        // Every id is recorded first; distinctBy then keeps the first message for each id before
        // sorting.
        items.addAll(messages.distinctBy { it.id }.sortedBy { it.seq })
        notifyDataSetChanged()
    }

    fun removeBySeq(seq: Long) {
        val index = items.indexOfFirst { it.seq == seq }
        if (index < 0) return
        knownMessageIds.remove(items[index].id)
        items.removeAt(index)
        // Only this path sends a single-row notification; the others refresh the whole list.
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val binding = ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatMessageViewHolder(
            binding = binding,
            currentUserId = currentUserId,
            peerAvatarUrl = peerAvatarUrl,
            selfAvatarUrl = selfAvatarUrl,
            onSaveEmoji = onSaveEmoji,
            onLongPress = onLongPress,
            voicePlayer = voicePlayer,
        )
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
