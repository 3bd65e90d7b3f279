/*
 * Shows a replaceable list of users in a RecyclerView and inflates item_friend rows whose holders
 * call onClick with their bound user. submitList() and clear() rewrite the backing list and redraw
 * every row with notifyDataSetChanged().
 */
package com.fenvezo.beichat.ui.contact

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.repository.UserSummary

class FriendListAdapter(private val onClick: (UserSummary) -> Unit) : RecyclerView.Adapter<FriendViewHolder>() {
  private val items = mutableListOf<UserSummary>()

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FriendViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false), onClick
  )

  override fun onBindViewHolder(holder: FriendViewHolder, position: Int) = holder.bind(items[position])

  fun submitList(users: List<UserSummary>) {
    items.clear()
    // Copies the elements, so the caller's list object is not kept.
    items += users
    notifyDataSetChanged()
  }

  fun clear() {
    items.clear()
    notifyDataSetChanged()
  }
}
