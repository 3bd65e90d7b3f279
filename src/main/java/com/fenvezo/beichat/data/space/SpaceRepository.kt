/*
 * Wraps the space-post endpoints of ApiClient (listing, creating, liking, commenting, deleting and
 * changing visibility) and turns their JSON into SpacePost and SpaceComment values for
 * RepositoryCallback. Alongside the server it keeps per-post local state in SharedPreferences: a
 * deleted flag, a visibility override and a local repost counter, all keyed by post id. That state
 * can only be read or written after attachContext() has supplied a Context. Post metadata travels
 * inside the body as a comment header, which encodeMetadataIntoBody() writes and parsePost()
 * strips and reads back. Creating a post with an image reads and encodes the image on a background
 * thread, then returns to the main thread to make the network call.
 */
package com.fenvezo.beichat.data.space

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

/**
 * apiClient defaults to the shared instance, and any other ApiClient can be passed in its place.
 */
class SpaceRepository(
    private val apiClient: ApiClient = ApiClient.getInstance()
) {
    /**
     * Stays null until attachContext() runs. While it is null, prefs() returns null, so deleted
     * flags read false, overrides read null, repost counts add 0 and every write is dropped.
     */
    private var appContext: Context? = null

    /**
     * Keeps the application context so that an Activity passed in is not held by this repository;
     * the given context is used only if applicationContext is null.
     */
    fun attachContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * All local state lives in one private preferences file, with a key prefix for each kind
     * (del_, vis_, repost_) followed by the post id.
     */
    private fun prefs() = appContext?.getSharedPreferences("beiliao_community_meta", Context.MODE_PRIVATE)

    private fun markPostDeleted(postId: Long) {
        prefs()?.edit()?.putBoolean("del_$postId", true)?.apply()
    }

    /**
     * Reads false for ids never marked and whenever no context is attached.
     */
    fun isPostDeleted(postId: Long): Boolean = prefs()?.getBoolean("del_$postId", false) == true

    internal fun setVisibilityOverride(postId: Long, visibility: String) {
        prefs()?.edit()?.putString("vis_$postId", visibility)?.apply()
    }

    fun getVisibilityOverride(postId: Long): String? = prefs()?.getString("vis_$postId", null)

    /**
     * Adds the locally counted reposts to the server's count and clamps the sum at zero, so a
     * server count of 3 with 2 local reposts gives 5.
     */
    fun getRepostCount(postId: Long, count: Int): Int {
        val local = prefs()?.getInt("repost_$postId", 0) ?: 0
        return (count + local).coerceAtLeast(0)
    }

    /**
     * Stores and returns the new local count. With no context it returns 1 and stores nothing, so
     * a later getRepostCount() will not include that repost.
     */
    fun incrementRepostCount(postId: Long): Int {
        val prefs = prefs() ?: return 1
        val next = prefs.getInt("repost_$postId", 0) + 1
        prefs.edit().putInt("repost_$postId", next).apply()
        return next
    }

    @Throws(JSONException::class)
    internal fun parsePost(obj: JSONObject): SpacePost {
        val id = obj.getLong("id")
        val rawBody = obj.optString("body")
        var visibility = obj.optString("visibility", SpacePost.VISIBILITY_PUBLIC).ifBlank { SpacePost.VISIBILITY_PUBLIC }
        var topic = obj.optString("topic", "日常动态").ifBlank { "日常动态" }
        var repostPostId = obj.optLong("repost_post_id", 0L)
        var repostAuthor = obj.optString("repost_author").ifBlank { null }
        var repostBody = obj.optString("repost_body").ifBlank { null }
        // The header prefix is seven characters long, so the metadata JSON runs from index 7 up to
        // the first "-->", and end > 7 requires at least one character in between. For example,
        // <!--BL:{"t":"A"}--> followed by hi gives end 16, topic A and the body hi.
        val displayBody = if (rawBody.startsWith("<!--BL:")) {
            val end = rawBody.indexOf("-->")
            if (end > 7) {
                val json = rawBody.substring(7, end)
                // Header JSON that does not parse is ignored, but the text after "-->" is still
                // the one shown, so the header never reaches the displayed body.
                try {
                    val meta = JSONObject(json)
                    visibility = meta.optString("v", visibility)
                    topic = meta.optString("t", topic)
                    repostPostId = meta.optLong("ri", repostPostId)
                    // Blank header values for the repost author and body fall back to the plain
                    // fields, and absent v, t and ri keys keep the values read above.
                    repostAuthor = meta.optString("ra").ifBlank { null } ?: repostAuthor
                    repostBody = meta.optString("rb").ifBlank { null } ?: repostBody
                } catch (_: Throwable) {
                }
                rawBody.substring(end + 3)
            } else {
                // When no "-->" follows the prefix, indexOf gives -1 and the whole raw body is
                // shown as it is.
                rawBody
            }
        } else {
            rawBody
        }
        // A non-blank stored override wins over both the server field and the header value.
        visibility = getVisibilityOverride(id)?.ifBlank { null } ?: visibility
        return SpacePost(
            id = id,
            userId = obj.getLong("user_id"),
            authorName = obj.getString("author_name"),
            authorAvatar = obj.optString("author_avatar").ifBlank { null },
            authorBeichatId = obj.optString("author_beichat_id").ifBlank { null },
            body = displayBody,
            imageUrl = obj.optString("image_url").ifBlank { null },
            likeCount = obj.optInt("like_count", 0),
            commentCount = obj.optInt("comment_count", 0),
            repostCount = getRepostCount(id, obj.optInt("repost_count", 0)),
            likedByMe = obj.optBoolean("liked_by_me", false),
            createdAt = obj.getString("created_at"),
            visibility = visibility,
            topic = topic,
            repostPostId = repostPostId,
            repostAuthor = repostAuthor,
            repostBody = repostBody
        )
    }

    // Prepends a "<!--BL:{json}-->" header carrying visibility, topic and repost info to the body
    @Throws(JSONException::class)
    private fun encodeMetadataIntoBody(
        body: String,
        visibility: String,
        topic: String,
        repostOf: SpacePost?
    ): String {
        // This builds the header that parsePost() reads back. The key names "v", "t", "ri", "ra"
        // and "rb" must match there. The repost author is cut to 32 characters and the repost body
        // to 120, which keeps the header short. The user's text is trimmed and placed after the
        // closing "-->". Each ">" in the JSON is written as "\u003e", so a "-->" in a value can't end
        // the header early.
        val meta = JSONObject()
            .put("v", visibility)
            .put("t", topic.ifBlank { "日常动态" })
        if (repostOf != null) {
            meta.put("ri", repostOf.id)
            meta.put("ra", repostOf.authorName.take(32))
            meta.put("rb", repostOf.body.take(120))
        }
        return "<!--BL:${meta.toString().replace(">", "\\u003e")}-->${body.trim()}"
    }

    /**
     * Shorthand for the "all" scope.
     */
    fun list(
        userId: Long?,
        accessToken: String,
        callback: RepositoryCallback<List<SpacePost>>
    ) {
        list(userId, "all", accessToken, callback)
    }

    fun list(
        userId: Long?,
        scope: String,
        accessToken: String,
        callback: RepositoryCallback<List<SpacePost>>
    ) {
        // user_id is added only for a positive id; null, 0 or a negative id leaves the field out.
        val body = JSONObject().put("scope", scope)
        if (userId != null && userId > 0L) {
            body.put("user_id", userId)
        }
        apiClient.postJson("api/v1/space/posts/list/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    val items = data.getJSONArray("items")
                    val result = ArrayList<SpacePost>(items.length())
                    // A single malformed item throws and fails the whole list with the format
                    // error instead of being skipped.
                    for (i in 0 until items.length()) {
                        result.add(parsePost(items.getJSONObject(i)))
                    }
                    // Deleted posts are filtered out only after every item has been parsed, so a
                    // malformed deleted post still fails the list.
                    callback.onSuccess(result.filter { !isPostDeleted(it.id) })
                } catch (e: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Public post with the default topic, no image and no repost.
     */
    fun create(
        body: String,
        accessToken: String,
        callback: RepositoryCallback<SpacePost>
    ) {
        create(body, null, SpacePost.VISIBILITY_PUBLIC, "日常动态", null, accessToken, callback)
    }

    /**
     * Same defaults as above, with an optional image.
     */
    fun create(
        body: String,
        uri: Uri?,
        accessToken: String,
        callback: RepositoryCallback<SpacePost>
    ) {
        create(body, uri, SpacePost.VISIBILITY_PUBLIC, "日常动态", null, accessToken, callback)
    }

    fun create(
        body: String,
        uri: Uri?,
        visibility: String,
        topic: String,
        repostOf: SpacePost?,
        accessToken: String,
        callback: RepositoryCallback<SpacePost>
    ) {
        // The header is built once and goes into both the plain payload and the image payload.
        // Visibility and topic are also sent as separate fields, and there the topic is sent as
        // given even when the header replaced a blank one with the default.
        val mergedBody = encodeMetadataIntoBody(body, visibility, topic, repostOf)
        // Without an image, postCreate runs straight away on the caller's thread.
        if (uri == null) {
            val payload = JSONObject()
                .put("body", mergedBody)
                .put("visibility", visibility)
                .put("topic", topic)
            if (repostOf != null) {
                payload.put("repost_post_id", repostOf.id)
            }
            postCreate(payload, visibility, topic, repostOf, accessToken, callback)
            return
        }
        // The handler is bound to the main looper. A fresh single-thread executor is made for each
        // call, and shutdown() right after execute() lets the queued task finish and then lets the
        // thread end.
        val mainHandler = Handler(Looper.getMainLooper())
        val io = Executors.newSingleThreadExecutor()
        io.execute {
            createWithImage(
                uri, mainHandler, mergedBody, visibility, topic, repostOf, accessToken, callback
            )
        }
        io.shutdown()
    }

    private fun createWithImage(
        imageUri: Uri,
        mainHandler: Handler,
        body: String,
        visibility: String,
        topic: String,
        repostOf: SpacePost?,
        accessToken: String,
        callback: RepositoryCallback<SpacePost>
    ) {
        try {
            // With no attached context the stream is null, which leads to the same could-not-read
            // error as an empty file.
            val input = appContext?.contentResolver?.openInputStream(imageUri)
            // The whole image is read into memory, and use closes the stream even if reading
            // throws.
            val bytes = input?.use { it.readBytes() }
            if (bytes == null || bytes.isEmpty()) {
                mainHandler.post { callback.onError("无法读取图片") }
                return
            }
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON field.
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            val payload = JSONObject()
                .put("body", body)
                .put("visibility", visibility)
                .put("topic", topic)
                .put("image_base64", base64)
            if (repostOf != null) {
                payload.put("repost_post_id", repostOf.id)
            }
            // postCreate is started from the main thread, and both error paths below report there
            // too.
            mainHandler.post {
                postCreate(payload, visibility, topic, repostOf, accessToken, callback)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing-file or permission error from the resolver, is
            // reported with its message or with a generic fallback.
            mainHandler.post { callback.onError(e.message ?: "图片处理失败") }
        }
    }

    private fun postCreate(
        payload: JSONObject,
        visibility: String,
        topic: String,
        repostOf: SpacePost?,
        accessToken: String,
        callback: RepositoryCallback<SpacePost>
    ) {
        apiClient.postJson("api/v1/space/posts/create/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    // parsePost runs before the override is stored, so the parsed visibility comes
                    // from the server or the header until the copy below replaces it.
                    val post = parsePost(data.getJSONObject("post"))
                    // Storing the requested visibility makes later list() results show it, even if
                    // the server reports a different one.
                    setVisibilityOverride(post.id, visibility)
                    // The local repost count goes up only once the server has taken the repost.
                    repostOf?.let { incrementRepostCount(it.id) }
                    // The result is built from the request rather than from the server echo: the
                    // requested visibility and topic, and repost fields from repostOf when it is
                    // given, otherwise whatever parsePost found.
                    val repostPostId = repostOf?.id ?: post.repostPostId
                    val repostAuthor = repostOf?.authorName ?: post.repostAuthor
                    val repostBody = repostOf?.body ?: post.repostBody
                    callback.onSuccess(
                        post.copy(
                            visibility = visibility,
                            topic = topic,
                            repostPostId = repostPostId,
                            repostAuthor = repostAuthor,
                            repostBody = repostBody
                        )
                    )
                } catch (e: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * The server decides the new state. The pair passed back holds the liked flag and the new like
     * count, and nothing is stored locally.
     */
    fun toggleLike(
        postId: Long,
        accessToken: String,
        callback: RepositoryCallback<Pair<Boolean, Int>>
    ) {
        val payload = JSONObject().put("post_id", postId)
        apiClient.postJson("api/v1/space/posts/like/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    callback.onSuccess(
                        Pair(
                            data.getBoolean("liked"),
                            data.getInt("like_count")
                        )
                    )
                } catch (e: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Comments are not filtered locally, and one malformed item fails the whole list.
     */
    fun comments(
        postId: Long,
        accessToken: String,
        callback: RepositoryCallback<List<SpaceComment>>
    ) {
        val payload = JSONObject().put("post_id", postId)
        apiClient.postJson("api/v1/space/posts/comments/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    val items = data.getJSONArray("items")
                    val result = ArrayList<SpaceComment>(items.length())
                    for (i in 0 until items.length()) {
                        val item = items.getJSONObject(i)
                        result.add(
                            SpaceComment(
                                id = item.getLong("id"),
                                postId = item.getLong("post_id"),
                                userId = item.getLong("user_id"),
                                authorName = item.getString("author_name"),
                                authorAvatar = item.optString("author_avatar").ifBlank { null },
                                body = item.getString("body"),
                                createdAt = item.getString("created_at")
                            )
                        )
                    }
                    callback.onSuccess(result)
                } catch (e: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Maps the single returned comment with the same field rules as comments(), so the two
     * mappings must be changed together.
     */
    fun createComment(
        postId: Long,
        body: String,
        accessToken: String,
        callback: RepositoryCallback<SpaceComment>
    ) {
        val payload = JSONObject().put("post_id", postId).put("body", body)
        apiClient.postJson("api/v1/space/posts/comment/create/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val item = response.getJSONObject("data").getJSONObject("comment")
                    callback.onSuccess(
                        SpaceComment(
                            id = item.getLong("id"),
                            postId = item.getLong("post_id"),
                            userId = item.getLong("user_id"),
                            authorName = item.getString("author_name"),
                            authorAvatar = item.optString("author_avatar").ifBlank { null },
                            body = item.getString("body"),
                            createdAt = item.getString("created_at")
                        )
                    )
                } catch (e: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    fun deletePost(postId: Long, accessToken: String, callback: RepositoryCallback<Unit>) {
        // The post is hidden locally once the server has deleted it, and list() keeps filtering it
        // out after that; a refused delete reports the server's error.
        val payload = JSONObject().put("action", "delete").put("post_id", postId)
        apiClient.postJson("api/v1/space/posts/manage/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // The response body is not read, so any success reply counts as a delete.
                markPostDeleted(postId)
                callback.onSuccess(Unit)
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    fun updateVisibility(postId: Long, visibility: String, accessToken: String, callback: RepositoryCallback<String>) {
        // The override is written once the server has taken the change, and parsePost() applies it
        // from then on; a refused change reports the server's error.
        val payload = JSONObject()
            .put("action", "set_visibility")
            .put("post_id", postId)
            .put("visibility", visibility)
        apiClient.postJson("api/v1/space/posts/manage/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                setVisibilityOverride(postId, visibility)
                // The callback receives the requested visibility, not a value taken from the
                // response.
                callback.onSuccess(visibility)
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }
}
