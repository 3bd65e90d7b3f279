/*
 * Wraps the friend and friend-group endpoints of the backend behind callback-style methods. Each
 * method builds a JSON body and posts it with the caller's token through ApiClient.postJson. It
 * then turns the ApiClient.Callback result into a RepositoryCallback: the list methods parse
 * arrays into model lists, and the mutation methods report Unit or a message string. Transport
 * errors are passed on as ApiError.message. The class keeps no state besides the injected
 * apiClient, so the calls need no particular order.
 */
package com.fenvezo.beichat.data.friend

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary
import org.json.JSONObject

/**
 * Uses the instance from ApiClient.getInstance() unless another client is passed in, and every
 * request below goes through that client.
 */
class FriendRepository(private val apiClient: ApiClient = ApiClient.getInstance()) {

    /**
     * Posts an empty body and expects data.items to be an array of user objects, each converted by
     * AuthRepository.parseUser; an empty array yields an empty list.
     */
    fun list(accessToken: String, callback: RepositoryCallback<List<UserSummary>>) {
        apiClient.postJson(
            "api/v1/friends/list/",
            JSONObject(),
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    // The whole parse sits in one try, so a single malformed item discards the
                    // entire list and reports the fixed format-error message. Because
                    // callback.onSuccess is also inside the try, an exception thrown by the
                    // caller's handler is caught here too and ends up reported through onError.
                    try {
                        val data = response.getJSONObject("data")
                        val items = data.getJSONArray("items")
                        val friends = mutableListOf<UserSummary>()
                        for (i in 0 until items.length()) {
                            val item = items.getJSONObject(i)
                            friends.add(AuthRepository.parseUser(item))
                        }
                        callback.onSuccess(friends)
                    } catch (_: Exception) {
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Each element of data.items must carry a numeric id and a nested sender object. A missing key
     * makes the strict getters throw, and the whole result becomes the format error.
     */
    fun listRequests(accessToken: String, callback: RepositoryCallback<List<FriendRequest>>) {
        apiClient.postJson(
            "api/v1/friends/requests/list/",
            JSONObject(),
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val data = response.getJSONObject("data")
                        val items = data.getJSONArray("items")
                        val requests = mutableListOf<FriendRequest>()
                        for (i in 0 until items.length()) {
                            val item = items.getJSONObject(i)
                            requests.add(
                                FriendRequest(
                                    id = item.getLong("id"),
                                    sender = AuthRepository.parseUser(item.getJSONObject("sender")),
                                )
                            )
                        }
                        callback.onSuccess(requests)
                    } catch (_: Exception) {
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * The response body is ignored, so success only means the server accepted the request. Nothing
     * about the created request is returned, and callers must call listRequests to see it.
     */
    fun sendRequest(targetUserId: Long, accessToken: String, callback: RepositoryCallback<Unit>) {
        val body = JSONObject().put("target_user_id", targetUserId)
        apiClient.postJson(
            "api/v1/friends/requests/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    callback.onSuccess(Unit)
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * The action string is sent exactly as given, with no client-side check of its allowed values;
     * any rejection comes back from the server through onError.
     */
    fun respondToRequest(requestId: Long, action: String, accessToken: String, callback: RepositoryCallback<Unit>) {
        val body = JSONObject()
            .put("request_id", requestId)
            .put("action", action)
        apiClient.postJson(
            "api/v1/friends/requests/respond/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    callback.onSuccess(Unit)
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Parsing here is lenient. optJSONObject and optString with a null fallback mean that a
     * response without data or data.message still succeeds, using the fixed default text. No
     * parsing exception is possible, so this method needs no try.
     */
    fun removeFriend(friendUserId: Long, accessToken: String, callback: RepositoryCallback<String>) {
        val body = JSONObject().put("friend_user_id", friendUserId)
        apiClient.postJson(
            "api/v1/friends/remove/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    callback.onSuccess(data?.optString("message", null) ?: "已删除好友")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * The remark is sent unchanged, including an empty string, and any normalisation is left to
     * the server. The reply message follows the same fallback pattern as removeFriend.
     */
    fun setRemark(
        friendId: Long,
        remark: String,
        token: String,
        callback: RepositoryCallback<String>,
    ) {
        val body = JSONObject()
            .put("friend_id", friendId)
            .put("remark", remark)
        apiClient.postJson(
            "api/v1/friends/remark/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    callback.onSuccess(data?.optString("message", null) ?: "备注已更新")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * All group operations share the groups endpoint and are told apart only by the action field
     * in the body. Here it is list, and the reply is read from data.groups rather than data.items.
     */
    fun listGroups(token: String, callback: RepositoryCallback<List<FriendGroup>>) {
        val body = JSONObject().put("action", "list")
        apiClient.postJson(
            "api/v1/friends/groups/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val data = response.getJSONObject("data")
                        val arr = data.getJSONArray("groups")
                        val groups = mutableListOf<FriendGroup>()
                        for (i in 0 until arr.length()) {
                            val item = arr.getJSONObject(i)
                            // The id and name keys are required, so a missing one throws and
                            // becomes the format error. member_count and sort_order fall back to 0
                            // through optInt, so a group without them is still listed.
                            groups.add(
                                FriendGroup(
                                    id = item.getLong("id"),
                                    name = item.getString("name"),
                                    memberCount = item.optInt("member_count", 0),
                                    sortOrder = item.optInt("sort_order", 0),
                                )
                            )
                        }
                        callback.onSuccess(groups)
                    } catch (_: Exception) {
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Sends action create with the requested name. Success is reported only when data.group is an
     * object; otherwise the format error is raised without any exception being thrown.
     */
    fun createGroup(name: String, token: String, callback: RepositoryCallback<FriendGroup>) {
        val body = JSONObject()
            .put("action", "create")
            .put("name", name)
        apiClient.postJson(
            "api/v1/friends/groups/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    val group = data?.optJSONObject("group")
                    // Field reads are lenient. For example, a reply of
                    // {"data":{"group":{"name":"A"}}} yields id 0 and name A, and a group object
                    // lacking name yields an empty name. memberCount is always 0 for a new group,
                    // and sortOrder is left to the FriendGroup default.
                    if (group != null) {
                        callback.onSuccess(
                            FriendGroup(
                                id = group.optLong("id", 0),
                                name = group.optString("name"),
                                memberCount = 0,
                            )
                        )
                    } else {
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Sends action rename together with group_id and the new name. On success, the message comes
     * from data.message, or the default text when that is absent.
     */
    fun renameGroup(groupId: Long, name: String, token: String, callback: RepositoryCallback<String>) {
        val body = JSONObject()
            .put("action", "rename")
            .put("group_id", groupId)
            .put("name", name)
        apiClient.postJson(
            "api/v1/friends/groups/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    callback.onSuccess(data?.optString("message", null) ?: "已重命名")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Sends action delete with only the group_id. What happens to friends who were in the deleted
     * group is decided by the server and is not reflected locally.
     */
    fun deleteGroup(groupId: Long, token: String, callback: RepositoryCallback<String>) {
        val body = JSONObject()
            .put("action", "delete")
            .put("group_id", groupId)
        apiClient.postJson(
            "api/v1/friends/groups/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    callback.onSuccess(data?.optString("message", null) ?: "分组已删除")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }

    /**
     * Uses its own set-group endpoint rather than an action on the groups endpoint. The friend and
     * group ids are sent as given, with no check that the group exists locally.
     */
    fun setFriendGroup(friendId: Long, groupId: Long, token: String, callback: RepositoryCallback<String>) {
        val body = JSONObject()
            .put("friend_id", friendId)
            .put("group_id", groupId)
        apiClient.postJson(
            "api/v1/friends/set-group/",
            body,
            token,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val data = response.optJSONObject("data")
                    callback.onSuccess(data?.optString("message", null) ?: "分组已更新")
                }

                override fun onError(error: ApiError) {
                    callback.onError(error.message)
                }
            }
        )
    }
}
