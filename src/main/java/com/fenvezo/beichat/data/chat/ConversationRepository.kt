/*
 * Wraps four conversation endpoints. Each method builds a JSON body keyed by the peer's user id
 * (list sends an empty one), posts it through ApiClient.postJson with the caller's access token,
 * and reports the outcome through a RepositoryCallback. Transport or server failures pass
 * ApiError.message to onError unchanged. Only list guards its parsing with a try block, turning
 * any malformed response into one fixed error message.
 */
package com.fenvezo.beichat.data.chat

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import org.json.JSONObject

class ConversationRepository(
    private val apiClient: ApiClient = ApiClient.getInstance(),
) {
    fun list(accessToken: String, callback: RepositoryCallback<List<ConversationSummary>>) {
        apiClient.postJson(
            "api/v1/chat/conversations/list/",
            JSONObject(),
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // Requires data.items to be an array; a missing key throws and lands in
                        // the catch below.
                        val items = response.getJSONObject("data").getJSONArray("items")
                        val list = mutableListOf<ConversationSummary>()
                        for (i in 0 until items.length()) {
                            val obj = items.getJSONObject(i)
                            // id and peer are required, so getLong or getJSONObject throws when
                            // either is absent; the other fields fall back: last_message to an
                            // empty string, type to "text", unread to 0, pinned and muted to
                            // false.
                            list += ConversationSummary(
                                id = obj.getLong("id"),
                                peer = AuthRepository.parseUser(obj.getJSONObject("peer")),
                                lastMessage = obj.optString("last_message"),
                                lastMessageType = obj.optString("last_message_type", "text"),
                                updatedAt = obj.optString("updated_at"),
                                unreadCount = obj.optInt("unread_count", 0),
                                pinned = obj.optBoolean("pinned", false),
                                muted = obj.optBoolean("muted", false),
                            )
                        }
                        // Delivered only after every item parses, so one bad item fails the whole
                        // list rather than being skipped.
                        callback.onSuccess(list)
                    } catch (_: Exception) {
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            },
        )
    }

    fun delete(peerId: Long, accessToken: String, callback: RepositoryCallback<String>) {
        apiClient.postJson(
            "api/v1/chat/conversations/delete/",
            JSONObject().put("peer_user_id", peerId),
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    // Falls back to "已删除" when the server sends no message text.
                    callback.onSuccess(response.getJSONObject("data").optString("message", "已删除"))
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            },
        )
    }

    /**
     * Succeeds with the unread count the server returns, or 0 if absent; a null or non-positive
     * lastSeq (e.g. 0) sends only peer_user_id.
     */
    fun markRead(peerId: Long, lastSeq: Long?, accessToken: String, callback: RepositoryCallback<Int>) {
        val body = JSONObject().put("peer_user_id", peerId)
        // 仅在给出有效 seq 时上报已读位置
        if (lastSeq != null && lastSeq > 0L) {
            body.put("last_seq", lastSeq)
        }
        apiClient.postJson(
            "api/v1/chat/conversations/mark-read/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    callback.onSuccess(response.getJSONObject("data").optInt("unread_count", 0))
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            },
        )
    }

    /**
     * Null flags are left out of the body; e.g. pinned=true, muted=null sends peer_user_id and
     * pinned only.
     */
    fun updateState(
        peerId: Long,
        pinned: Boolean?,
        muted: Boolean?,
        accessToken: String,
        callback: RepositoryCallback<String>,
    ) {
        val body = JSONObject().put("peer_user_id", peerId)
        if (pinned != null) {
            body.put("pinned", pinned)
        }
        if (muted != null) {
            body.put("muted", muted)
        }
        apiClient.postJson(
            "api/v1/chat/conversations/state/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    // The response content is ignored; success always reports the fixed text
                    // "已更新".
                    callback.onSuccess("已更新")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            },
        )
    }
}
