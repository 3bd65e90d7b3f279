/*
 * Holds one emoji row: bind stores the current LocalEmoji and shows its uri, and the listeners set
 * once in init read that stored value, so clicks report the emoji bound last.
 */
package com.fenvezo.beichat.ui.emoji

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.emoji.LocalEmoji

class LocalEmojiViewHolder(
    itemView: View,
    private val onClick: (LocalEmoji) -> Unit,
    private val onLongClick: (LocalEmoji) -> Boolean
) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.emoji_image)
    private var emoji: LocalEmoji? = null

    init {
        itemView.setOnClickListener {
            val current = emoji ?: return@setOnClickListener
            onClick(current)
        }
        itemView.setOnLongClickListener {
            // Before the first bind no emoji is stored, so the long press returns false and is
            // left unconsumed.
            val current = emoji ?: return@setOnLongClickListener false
            onLongClick(current)
        }
    }

    fun bind(value: LocalEmoji) {
        emoji = value
        image.setImageURI(Uri.parse(value.uri))
    }
}
