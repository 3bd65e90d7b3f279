/*
 * Shows chat groups in a RecyclerView and passes a tapped row's group to the caller's callback.
 * submitList replaces the whole backing list and redraws every row. onBindViewHolder picks the
 * group by position, and the inner ViewHolder fills in the name, number with last message and
 * member count, then wires the click.
 */
package com.fenvezo.beichat.ui.group

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.databinding.ItemGroupBinding

class GroupListAdapter(
    private val onClick: (ChatGroup) -> Unit,
) : RecyclerView.Adapter<GroupListAdapter.ViewHolder>() {

    private val items = mutableListOf<ChatGroup>()

    /**
     * The elements are copied into the adapter's own list, so later changes to the passed list
     * stay hidden until submitList runs again; notifyDataSetChanged then rebinds all rows without
     * diffing.
     */
    fun submitList(list: List<ChatGroup>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(group: ChatGroup) {
            binding.groupItemName.text = group.name
            // A null lastMessage falls back to the fixed placeholder text.
            binding.groupItemNumber.text = "群号: ${group.groupNumber} · ${group.lastMessage ?: "暂无消息"}"
            binding.groupItemMembers.text = "${group.memberCount}人"
            // The listener is set again on every bind, so a recycled row reports the group it
            // shows now.
            binding.root.setOnClickListener { onClick(group) }
        }
    }
}
