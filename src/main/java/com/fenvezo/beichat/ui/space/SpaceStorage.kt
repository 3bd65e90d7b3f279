/*
 * Keeps the space page's state for as long as the app runs and rebuilds reply threads from a flat
 * comment list. The draft is handed out once by consumeDraft. The trees sit in a Compose state map
 * keyed by a Long, so a composition that reads an entry updates when that entry changes.
 * commentTree links each comment to a parent by reading the reply prefix at the start of its body.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.runtime.mutableStateMapOf
import com.fenvezo.beichat.data.space.SpaceComment

/**
 * What the space page keeps while the app runs: the saved new-post draft, and the comment tree of
 * each post that was commented on here.
 */
object SpaceStorage {
    internal var draft = ""
    internal val trees = mutableStateMapOf<Long, List<CommentNode>>()

    /** The saved draft, once: the next call gets an empty one. */
    fun consumeDraft(): String = draft.also { draft = "" }
}

/** One comment and the replies to it, oldest first. */
data class CommentNode(val comment: SpaceComment, val replies: List<CommentNode> = emptyList())

// A reply carries its target in its text, as the comment sheets write it: "回复 name：" or "回复 @name：".
private val REPLY = Regex("^回复 @?(.+?)：")

/**
 * Builds the tree from a post's comments in the order written: a reply hangs under the latest
 * earlier comment by the author it names; any other comment, or a reply to nobody above it, is a root.
 */
fun commentTree(comments: List<SpaceComment>): List<CommentNode> {
    val children = HashMap<Long, MutableList<Long>>()
    val roots = mutableListOf<Long>()
    val seen = mutableListOf<SpaceComment>()
    for (c in comments) {
        // The lazy group stops at the first full-width colon, so the name ends there even if the
        // rest of the body has more colons.
        val name = REPLY.find(c.body)?.groupValues?.get(1)
        // Only comments already passed are searched, and the latest match wins. For A by X, then B
        // by Y "回复 X：…", then C by X "回复 @Y：…", B hangs under A and C under B. A named author who
        // hasn't written above makes the reply a root.
        val parent = name?.let { n -> seen.lastOrNull { it.authorName == n } }
        if (parent == null) roots += c.id else children.getOrPut(parent.id) { mutableListOf() } += c.id
        seen += c
    }
    val byId = comments.associateBy { it.id }
    /**
     * A child always comes later in the list than its parent. Replies are mapped in list order, so
     * each level stays oldest first.
     */
    fun node(id: Long): CommentNode = CommentNode(byId.getValue(id), children[id].orEmpty().map(::node))
    return roots.map(::node)
}
