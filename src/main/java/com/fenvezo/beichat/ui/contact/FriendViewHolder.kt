/*
 * Binds one user summary into a friend row and reports clicks on the whole row with the user that
 * was last bound.
 */
package com.fenvezo.beichat.ui.contact

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.repository.UserSummary

class FriendViewHolder(itemView: View, private val onClick: (UserSummary) -> Unit) : RecyclerView.ViewHolder(itemView) {
  private val nameView = itemView.findViewById<TextView>(R.id.friend_name)
  private val avatarView = itemView.findViewById<TextView>(R.id.friend_avatar)
  private val idView = itemView.findViewById<TextView>(R.id.friend_id)
  private var user: UserSummary? = null

  init {
    // Set once; it reads user when clicked, so a click before any bind does nothing.
    itemView.setOnClickListener { user?.let(onClick) }
  }

  fun bind(value: UserSummary) {
    user = value
    nameView.text = value.nickname
    // For example, the nickname "bob" shows "B", and an empty nickname falls back to 友.
    avatarView.text = value.nickname.take(1).uppercase().ifEmpty { "友" }
    idView.text = value.beichatId
  }
}
