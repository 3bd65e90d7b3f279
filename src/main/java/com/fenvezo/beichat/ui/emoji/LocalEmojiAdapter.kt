/*
 * Shows a list of LocalEmoji in a RecyclerView, passing the adapter's click and long-click
 * callbacks to every holder it inflates; each bind hands the holder the emoji at that position.
 */
package com.fenvezo.beichat.ui.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.emoji.LocalEmoji

class LocalEmojiAdapter(
    private val onClick: (LocalEmoji) -> Unit,
    private val onLongClick: (LocalEmoji) -> Boolean
) : RecyclerView.Adapter<LocalEmojiViewHolder>() {
    private val items = mutableListOf<LocalEmoji>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalEmojiViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_local_emoji, parent, false)
        return LocalEmojiViewHolder(view, onClick, onLongClick)
    }

    override fun onBindViewHolder(holder: LocalEmojiViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun submitList(value: List<LocalEmoji>) {
        items.clear()
        items.addAll(value)
        // The whole list is swapped at once, so every visible row is rebound rather than diffed.
        notifyDataSetChanged()
    }
}
