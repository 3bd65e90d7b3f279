/*
 * Lists friend requests in item_friend_request rows and gives each holder the onRespond callback,
 * which receives the request and an action string. submitList() replaces the whole list and
 * redraws every row.
 */
package com.fenvezo.beichat.ui.contact.requests

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.friend.FriendRequest

class FriendRequestAdapter(
  private val onRespond: (FriendRequest, String) -> Unit
) : RecyclerView.Adapter<FriendRequestViewHolder>() {
  private val items = mutableListOf<FriendRequest>()

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FriendRequestViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_friend_request, parent, false),
    onRespond
  )

  override fun onBindViewHolder(holder: FriendRequestViewHolder, position: Int) = holder.bind(items[position])

  fun submitList(requests: List<FriendRequest>) {
    items.clear()
    items += requests
    // The full redraw re-binds every visible holder, which also re-enables both of its buttons.
    notifyDataSetChanged()
  }
}
