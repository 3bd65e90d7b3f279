/*
 * Fills one recycled post row from a SpacePost and wires its like and comment buttons to the
 * adapter's callbacks. Rows are reused, so bind sets the state of every view each time, including
 * hiding an absent body or image. This keeps the previous post's content from showing through.
 */
package com.fenvezo.beichat.ui.space

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.databinding.ItemSpacePostBinding
import com.fenvezo.beichat.util.ImageLoader
import com.fenvezo.beichat.util.TimeFormatter

class SpacePostViewHolder(
    private val binding: ItemSpacePostBinding,
    private val onLike: (SpacePost) -> Unit,
    private val onComment: (SpacePost) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(post: SpacePost) {
        binding.postAuthor.text = post.authorName
        // The profile drawable is shown for a missing avatar URL and while a new avatar loads.
        ImageLoader.load(post.authorAvatar, binding.postAuthorAvatar, R.drawable.profile_avatar)
        binding.postBody.text = post.body
        // A body of only whitespace counts as blank, so the view is removed from the layout
        // instead of leaving an empty gap.
        binding.postBody.visibility = if (post.body.isBlank()) View.GONE else View.VISIBLE
        binding.postTime.text = TimeFormatter.feedLabel(post.createdAt) + " · 来自北辽"

        val imageUrl = post.imageUrl
        // Null and blank URLs both hide the image and start no load. No placeholder is passed, so
        // only a completed download fills the view.
        if (!imageUrl.isNullOrBlank()) {
            binding.postImage.visibility = View.VISIBLE
            ImageLoader.load(imageUrl, binding.postImage)
        } else {
            binding.postImage.visibility = View.GONE
        }

        binding.postLikeButton.text = post.likeCount.toString()
        // Icon and text colour both follow likedByMe: a liked post gets the filled icon in the
        // danger colour, an unliked one the outline in secondary text colour. The zeros leave top,
        // right and bottom without drawables.
        binding.postLikeButton.setCompoundDrawablesWithIntrinsicBounds(
            if (post.likedByMe) R.drawable.ic_like_filled else R.drawable.ic_like_outline,
            0,
            0,
            0
        )
        binding.postLikeButton.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                if (post.likedByMe) R.color.danger else R.color.text_secondary
            )
        )

        binding.postCommentButton.text = post.commentCount.toString()
        binding.postCommentButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment, 0, 0, 0)

        // The listeners capture the post passed to this bind. After updatePost rebinds the row, a
        // click reports the new post object.
        binding.postLikeButton.setOnClickListener { onLike(post) }
        binding.postCommentButton.setOnClickListener { onComment(post) }
    }
}
