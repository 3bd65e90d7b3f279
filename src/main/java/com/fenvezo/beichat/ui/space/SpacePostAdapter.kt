/*
 * Keeps its own copy of the space posts for a RecyclerView and gives every view holder it creates
 * the same like and comment callbacks. Callers either replace the whole list or patch one post by
 * id, and each bind reads from that list.
 */
package com.fenvezo.beichat.ui.space

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.databinding.ItemSpacePostBinding

class SpacePostAdapter(
    private val onLike: (SpacePost) -> Unit,
    private val onComment: (SpacePost) -> Unit
) : RecyclerView.Adapter<SpacePostViewHolder>() {

    private val items = mutableListOf<SpacePost>()

    /**
     * Copies the given posts into the adapter's own list and then redraws every row, so an empty
     * list clears the feed.
     */
    fun submitList(posts: List<SpacePost>) {
        items.clear()
        items.addAll(posts)
        notifyDataSetChanged()
    }

    fun updatePost(post: SpacePost) {
        // Posts are matched by id. A post that is not in the list is ignored, and with duplicate
        // ids only the first match is replaced.
        val index = items.indexOfFirst { it.id == post.id }
        if (index >= 0) {
            items[index] = post
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacePostViewHolder {
        val binding = ItemSpacePostBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SpacePostViewHolder(binding, onLike, onComment)
    }

    override fun onBindViewHolder(holder: SpacePostViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
