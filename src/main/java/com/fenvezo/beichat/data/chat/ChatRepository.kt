/*
 * Wraps the chat HTTP endpoints: each public method builds a JSON payload, posts it through the
 * ApiClient with the caller's access token, and turns the reply into values for a
 * RepositoryCallback. The four send methods share one endpoint and differ only in message_type.
 * The three sync methods share one response parser and differ in cursor and page size. Pin, unpin
 * and list share the pin endpoint and differ by action. Replies that fail to parse are reported
 * with one fixed format-error text, and transport errors forward only the ApiError message.
 */
package com.fenvezo.beichat.data.chat

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * The client defaults to the ApiClient singleton but can be passed in through the constructor.
 */
class ChatRepository(private val apiClient: ApiClient = ApiClient.getInstance()) {

    /**
     * id, seq, sender_id, body and created_at are required, so a missing or mistyped one throws
     * JSONException, which each caller turns into the format-error callback; only message_type is
     * optional and falls back to text.
     */
    @Throws(JSONException::class)
    private fun parseMessage(json: JSONObject): ChatMessage {
        return ChatMessage(
            id = json.getLong("id"),
            seq = json.getLong("seq"),
            senderId = json.getLong("sender_id"),
            body = json.getString("body"),
            createdAt = json.getString("created_at"),
            messageType = json.optString("message_type", "text"),
        )
    }

    /**
     * Builds the shared reply handler for all three sync requests: data.items is required, while
     * recalled, has_more and peer_last_read_seq are optional, so {"data":{"items":[]}} yields no
     * messages, no recalled seqs, hasMore false and peerLastReadSeq 0.
     */
    private fun parseSync(callback: RepositoryCallback<ChatSyncResult>): ApiClient.Callback {
        return object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    val itemsArray = data.getJSONArray("items")
                    // Items keep server order, and one malformed item aborts the whole batch
                    // instead of being skipped.
                    val messages = buildList {
                        for (i in 0 until itemsArray.length()) {
                            add(parseMessage(itemsArray.getJSONObject(i)))
                        }
                    }
                    val recalled = arrayListOf<Long>()
                    // An absent or null recalled array leaves the list empty; each entry is read
                    // as a long.
                    data.optJSONArray("recalled")?.let { arr ->
                        for (i in 0 until arr.length()) {
                            recalled.add(arr.getLong(i))
                        }
                    }
                    callback.onSuccess(
                        ChatSyncResult(
                            messages = messages,
                            recalledSeqs = recalled,
                            hasMore = data.optBoolean("has_more", false),
                            peerLastReadSeq = data.optLong("peer_last_read_seq", 0L),
                        )
                    )
                } catch (e: Exception) {
                    // Any parse failure, including a missing data object, reports the fixed text
                    // instead of the underlying exception.
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            /**
             * Only the ApiError message string reaches the caller.
             */
            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        }
    }

    /**
     * On success the message echoed at data.message is parsed, so the caller receives the id, seq
     * and created_at from the reply rather than local values.
     */
    fun sendText(peerId: Long, body: String, accessToken: String, callback: RepositoryCallback<ChatMessage>) {
        val payload = JSONObject()
            .put("peer_user_id", peerId)
            .put("message_type", "text")
            .put("body", body)
        apiClient.postJson("api/v1/chat/messages/send/", payload, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    callback.onSuccess(parseMessage(response.getJSONObject("data").getJSONObject("message")))
                } catch (_: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Same request as sendText with message_type image; body carries the given URL instead of
     * text.
     */
    fun sendImage(peerId: Long, url: String, accessToken: String, callback: RepositoryCallback<ChatMessage>) {
        val body = JSONObject()
            .put("peer_user_id", peerId)
            .put("message_type", "image")
            .put("body", url)
        apiClient.postJson("api/v1/chat/messages/send/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    callback.onSuccess(parseMessage(response.getJSONObject("data").getJSONObject("message")))
                } catch (_: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Same as sendImage with message_type voice.
     */
    fun sendVoice(peerId: Long, url: String, accessToken: String, callback: RepositoryCallback<ChatMessage>) {
        val body = JSONObject()
            .put("peer_user_id", peerId)
            .put("message_type", "voice")
            .put("body", url)
        apiClient.postJson("api/v1/chat/messages/send/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    callback.onSuccess(parseMessage(response.getJSONObject("data").getJSONObject("message")))
                } catch (_: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Same as sendImage with message_type emoji.
     */
    fun sendEmoji(peerId: Long, url: String, accessToken: String, callback: RepositoryCallback<ChatMessage>) {
        val body = JSONObject()
            .put("peer_user_id", peerId)
            .put("message_type", "emoji")
            .put("body", url)
        apiClient.postJson("api/v1/chat/messages/send/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    callback.onSuccess(parseMessage(response.getJSONObject("data").getJSONObject("message")))
                } catch (_: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Newest page: no cursor and a limit of 50.
     */
    fun loadLatest(
        peerId: Long, accessToken: String,
        callback: RepositoryCallback<ChatSyncResult>
    ) {
        val body = JSONObject().put("peer_user_id", peerId).put("limit", 50)
        apiClient.postJson("api/v1/chat/messages/sync/", body, accessToken, parseSync(callback))
    }

    /**
     * Pages backwards with before_seq and a limit of 40; passing the lowest loaded seq, say 120,
     * asks for messages before seq 120.
     */
    fun loadOlder(
        peerId: Long, beforeSeq: Long, accessToken: String,
        callback: RepositoryCallback<ChatSyncResult>
    ) {
        val body = JSONObject().put("peer_user_id", peerId).put("before_seq", beforeSeq).put("limit", 40)
        apiClient.postJson("api/v1/chat/messages/sync/", body, accessToken, parseSync(callback))
    }

    /**
     * Fetches messages after afterSeq, up to 100 per call, together with recalled seqs and the
     * peer read marker; a caller that holds messages up to seq 300 passes 300.
     */
    fun sync(
        peerId: Long, afterSeq: Long, accessToken: String,
        callback: RepositoryCallback<ChatSyncResult>
    ) {
        val body = JSONObject().put("peer_user_id", peerId).put("after_seq", afterSeq).put("limit", 100)
        apiClient.postJson("api/v1/chat/messages/sync/", body, accessToken, parseSync(callback))
    }

    /**
     * The reply body is never read: any success yields the fixed confirmation text, and the caller
     * receives no updated message.
     */
    fun recall(messageId: Long, accessToken: String, callback: RepositoryCallback<String>) {
        val body = JSONObject().put("message_id", messageId)
        apiClient.postJson("api/v1/chat/messages/recall/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess("已撤回")
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    /**
     * Only message_id is required; seq and sender_id default to 0, message_type to text, and the
     * other strings to empty, so {"message_id":7} still parses.
     */
    @Throws(JSONException::class)
    private fun parsePinnedMessage(json: JSONObject): PinnedMessage {
        return PinnedMessage(
            messageId = json.getLong("message_id"),
            seq = json.optLong("seq", 0L),
            senderId = json.optLong("sender_id", 0L),
            messageType = json.optString("message_type", "text"),
            body = json.optString("body"),
            createdAt = json.optString("created_at"),
            pinnedAt = json.optString("pinned_at"),
        )
    }

    /**
     * Shared by pinMessage and unpinMessage, with action choosing the operation; nothing here can
     * fail to parse, so there is no format-error path.
     */
    private fun togglePin(
        peerId: Long,
        messageId: Long,
        action: String,
        accessToken: String,
        callback: RepositoryCallback<String>,
    ) {
        val body = JSONObject()
            .put("peer_user_id", peerId)
            .put("action", action)
            .put("message_id", messageId)
        apiClient.postJson("api/v1/chat/messages/pin/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // unpin gets its own local text, and every other action gets the pinned text.
                val message = when (action) {
                    "unpin" -> "已取消置顶"
                    else -> "已置顶"
                }
                val data = response.optJSONObject("data")
                // A non-blank data.message from the server wins; a missing data object, a missing
                // key or a blank value such as " " falls back to the local text.
                val finalMessage = data?.optString("message")?.takeIf { it.isNotBlank() } ?: message
                callback.onSuccess(finalMessage)
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }

    fun pinMessage(peerId: Long, messageId: Long, accessToken: String, callback: RepositoryCallback<String>) {
        togglePin(peerId, messageId, "pin", accessToken, callback)
    }

    fun unpinMessage(peerId: Long, messageId: Long, accessToken: String, callback: RepositoryCallback<String>) {
        togglePin(peerId, messageId, "unpin", accessToken, callback)
    }

    /**
     * data is required but items is optional: a missing items array gives an empty list, while one
     * malformed entry fails the whole call.
     */
    fun listPins(peerId: Long, accessToken: String, callback: RepositoryCallback<List<PinnedMessage>>) {
        val body = JSONObject()
            .put("peer_user_id", peerId)
            .put("action", "list")
        apiClient.postJson("api/v1/chat/messages/pin/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val itemsArray = response.getJSONObject("data").optJSONArray("items")
                    // Capacity is the array length, or 0 when items is absent.
                    val list = ArrayList<PinnedMessage>(itemsArray?.length() ?: 0)
                    if (itemsArray != null) {
                        for (i in 0 until itemsArray.length()) {
                            list.add(parsePinnedMessage(itemsArray.getJSONObject(i)))
                        }
                    }
                    callback.onSuccess(list)
                } catch (_: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) {
                callback.onError(error.message)
            }
        })
    }
}
