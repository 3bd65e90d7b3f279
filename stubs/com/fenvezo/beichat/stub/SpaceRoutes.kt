// 北辽替身服务器：社区动态接口（发布（可带 base64 图片、可见范围、话题、转发）、列表、点赞、评论、管理）。
// 可见范围："public" 所有人可见，"friends" 只有作者和作者的好友可见，"private" 只有作者可见。
package com.fenvezo.beichat.stub

import org.json.JSONArray
import org.json.JSONObject

private val VISIBILITIES = setOf("public", "friends", "private")

private fun State.canSee(post: Post, viewer: Long): Boolean = !post.deleted &&
    users[post.userId]?.deactivated == false &&
    !isBlocked(viewer, post.userId) && !isBlocked(post.userId, viewer) &&
    when (post.visibility) {
        "public" -> true
        "friends" -> post.userId == viewer || areFriends(post.userId, viewer)
        else -> post.userId == viewer
    }

private fun Call.visiblePost(viewer: Long): Post =
    state.posts[long("post_id")]?.takeIf { state.canSee(it, viewer) } ?: throw StubError(404, "动态不存在或已删除")

/** 正文去掉客户端放在前面的 <!--BL:{…}--> 元数据头。 */
private fun displayBody(body: String): String =
    if (body.startsWith("<!--BL:") && body.indexOf("-->") > 7) body.substringAfter("-->") else body

private fun sniffImage(bytes: ByteArray): Pair<String, String> = when {
    bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png" to "png"
    bytes.size > 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() -> "image/gif" to "gif"
    bytes.size > 11 && String(bytes, 8, 4, Charsets.ISO_8859_1) == "WEBP" -> "image/webp" to "webp"
    else -> "image/jpeg" to "jpg"
}

private fun State.postJson(post: Post, viewer: Long): JSONObject {
    val author = users.getValue(post.userId)
    val original = posts[post.repostPostId]?.takeIf { !it.deleted }
    return JSONObject()
        .put("id", post.id)
        .put("user_id", post.userId)
        .put("author_name", author.nickname)
        .put("author_avatar", author.avatarUrl)
        .put("author_beichat_id", author.beichatId)
        .put("body", post.body)
        .put("image_url", post.imageUrl)
        .put("like_count", post.likes.size)
        .put("comment_count", post.comments.size)
        .put("repost_count", posts.values.count { !it.deleted && it.repostPostId == post.id })
        .put("liked_by_me", viewer in post.likes)
        .put("created_at", post.createdAt)
        .put("visibility", post.visibility)
        .put("topic", post.topic)
        .put("repost_post_id", post.repostPostId)
        .put("repost_author", original?.let { users[it.userId]?.nickname } ?: "")
        .put("repost_body", original?.let { displayBody(it.body).take(120) } ?: "")
}

private fun State.commentJson(comment: Comment): JSONObject {
    val author = users.getValue(comment.userId)
    return JSONObject()
        .put("id", comment.id)
        .put("post_id", comment.postId)
        .put("user_id", comment.userId)
        .put("author_name", author.nickname)
        .put("author_avatar", author.avatarUrl)
        .put("body", comment.body)
        .put("created_at", comment.createdAt)
}

internal fun StubServer.spaceRoutes() {
    route("api/v1/space/posts/list/") { call ->
        val me = call.me()
        val userId = call.long("user_id")
        val items = JSONArray()
        call.state.posts.values.reversed()
            .filter { (userId <= 0 || it.userId == userId) && call.state.canSee(it, me.id) }
            .forEach { items.put(call.state.postJson(it, me.id)) }
        ok(JSONObject().put("items", items))
    }

    route("api/v1/space/posts/create/") { call ->
        val me = call.me()
        val body = call.body.optString("body")
        val image = call.body.optString("image_base64")
        val visibility = call.text("visibility").ifEmpty { "public" }
        val repostId = call.long("repost_post_id")
        when {
            displayBody(body).isBlank() && image.isBlank() && repostId == 0L -> throw StubError(400, "内容不能为空")
            displayBody(body).length > 2000 -> throw StubError(400, "内容太长了")
            visibility !in VISIBILITIES -> throw StubError(400, "可见范围无效")
        }
        if (repostId != 0L && call.state.posts[repostId]?.let { call.state.canSee(it, me.id) } != true) {
            throw StubError(404, "原动态不存在或已删除")
        }
        val imageUrl = if (image.isBlank()) "" else {
            val (_, bytes) = decodeBase64(image, "image/jpeg")
            val (mime, ext) = sniffImage(bytes)
            call.state.storeFile(url, "images", ext, mime, bytes)
        }
        val post = Post(
            call.state.nextId(), me.id, body, imageUrl, visibility,
            call.text("topic").ifEmpty { "日常动态" }, repostId, State.now(),
        )
        call.state.posts[post.id] = post
        ok(JSONObject().put("post", call.state.postJson(post, me.id)))
    }

    route("api/v1/space/posts/like/") { call ->
        val me = call.me()
        val post = call.visiblePost(me.id)
        val liked = if (me.id in post.likes) { post.likes.remove(me.id); false } else { post.likes.add(me.id); true }
        ok(JSONObject().put("liked", liked).put("like_count", post.likes.size))
    }

    route("api/v1/space/posts/comments/") { call ->
        val me = call.me()
        val post = call.visiblePost(me.id)
        val items = JSONArray()
        post.comments.forEach { items.put(call.state.commentJson(it)) }
        ok(JSONObject().put("items", items))
    }

    route("api/v1/space/posts/comment/create/") { call ->
        val me = call.me()
        val post = call.visiblePost(me.id)
        val body = call.text("body")
        if (body.isEmpty()) throw StubError(400, "评论不能为空")
        if (body.length > 500) throw StubError(400, "评论最多 500 个字")
        val comment = Comment(call.state.nextId(), post.id, me.id, body, State.now())
        post.comments += comment
        ok(JSONObject().put("comment", call.state.commentJson(comment)))
    }

    route("api/v1/space/posts/manage/") { call ->
        val me = call.me()
        val post = call.visiblePost(me.id)
        if (post.userId != me.id) throw StubError(403, "只能管理自己的动态")
        when (call.text("action")) {
            "delete" -> {
                post.deleted = true
                okMessage("动态已删除")
            }
            "set_visibility" -> {
                val visibility = call.text("visibility")
                if (visibility !in VISIBILITIES) throw StubError(400, "可见范围无效")
                post.visibility = visibility
                okMessage("可见范围已更新")
            }
            else -> throw StubError(400, "未知操作")
        }
    }
}
