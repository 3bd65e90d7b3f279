/*
 * Shows one incoming friend request with the sender's nickname and id. Taps on its two buttons
 * become onRespond calls carrying "reject" or "accept" for the request that was last bound.
 */
package com.fenvezo.beichat.ui.contact.requests

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.friend.FriendRequest

class FriendRequestViewHolder(
  itemView: View,
  private val onRespond: (FriendRequest, String) -> Unit
) : RecyclerView.ViewHolder(itemView) {
  private val senderView = itemView.findViewById<TextView>(R.id.request_sender)
  private val rejectButton = itemView.findViewById<MaterialButton>(R.id.request_reject_button)
  private val acceptButton = itemView.findViewById<MaterialButton>(R.id.request_accept_button)
  private var request: FriendRequest? = null

  init {
    // The listeners read request when tapped, so a recycled holder responds for its current
    // request, and taps before any bind do nothing.
    rejectButton.setOnClickListener { request?.let { onRespond(it, "reject") } }
    acceptButton.setOnClickListener { request?.let { onRespond(it, "accept") } }
  }

  fun bind(value: FriendRequest) {
    request = value
    senderView.text = senderView.context.getString(
      R.string.request_sender_format,
      value.sender.nickname,
      value.sender.beichatId
    )
    // Both buttons start enabled on each bind, whatever state the recycled view had.
    rejectButton.isEnabled = true
    acceptButton.isEnabled = true
  }
}
