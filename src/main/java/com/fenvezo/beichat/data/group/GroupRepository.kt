/*
 * Wraps the group chat HTTP endpoints and layers a per-device store of optimistic overrides on top
 * of their results. Each public method builds a JSON payload, posts it through ApiClient with the
 * caller's token, and hands a parsed model or a user-facing message to a RepositoryCallback; a
 * parse failure becomes a fixed error string. Member additions, kicks, role changes, renames and
 * dissolution are written to SharedPreferences before the request and rolled back in onError.
 * listGroups, members and the group parser read those entries back, so the overrides show up in
 * later results. attachContext must run first: until it does, every local read returns its default
 * and every local write is dropped.
 */
package com.fenvezo.beichat.data.group

import android.content.Context

import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary

import org.json.JSONArray
import org.json.JSONObject

/**
 * apiClient defaults to the shared instance, and every request below goes through its postJson,
 * with the token passed in on each call.
 */
class GroupRepository(private val apiClient: ApiClient = ApiClient.getInstance()) {

    /**
     * Resolves to the server's group list minus any group this device has marked dissolved, so a
     * group whose dissolveGroup request is still in flight is already hidden.
     */
    fun listGroups(token: String, callback: RepositoryCallback<List<ChatGroup>>) {
        apiClient.postJson("api/v1/groups/list/", JSONObject(), token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    // getJSONObject and getJSONArray throw when data or groups is missing. toGroup
                    // throws on a missing id, group_number, owner_id, or name when no local rename
                    // exists. Any of these discards the whole list and reports one parse error
                    // instead of a partial list.
                    val all = response.getJSONObject("data")
                        .getJSONArray("groups").toGroups()
                    // 本地标记为已解散的群从列表中剔除
                    callback.onSuccess(all.filter { !isDissolved(it.id) })
                } catch (_: Exception) {
                    callback.onError("解析群聊列表失败")
                }
            }
            // Transport and server errors pass through with the ApiError message unchanged; the
            // same one-line forwarding is used by the other requests below.
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * name and notice are sent as given, with no trimming or empty check. The reply's group is
     * parsed by toGroup, so a locally stored name for that id would replace the server's name.
     */
    fun createGroup(name: String, notice: String, token: String, callback: RepositoryCallback<ChatGroup>) {
        val payload = JSONObject().put("name", name).put("notice", notice)
        apiClient.postJson("api/v1/groups/create/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    callback.onSuccess(data.getJSONObject("group").toGroup())
                } catch (_: Exception) {
                    callback.onError("解析群聊数据失败")
                }
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Joins by the group number rather than the numeric id; the reply's group object is parsed the
     * same way as in createGroup.
     */
    fun joinGroup(groupNumber: String, token: String, callback: RepositoryCallback<ChatGroup>) {
        val payload = JSONObject().put("group_number", groupNumber)
        apiClient.postJson("api/v1/groups/join/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    callback.onSuccess(data.getJSONObject("group").toGroup())
                } catch (_: Exception) {
                    callback.onError("解析群聊数据失败")
                }
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Returns data.message, or the default text when that key is absent. No local override entries
     * are touched on leaving.
     */
    fun leaveGroup(groupId: Long, token: String, callback: RepositoryCallback<String>) {
        val payload = JSONObject().put("group_id", groupId)
        apiClient.postJson("api/v1/groups/leave/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess(response.getJSONObject("data").optString("message", "已退出该群"))
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /** 成员管理：添加成员（本地先记录，失败回滚），返回结果文案 */
    fun addMembers(groupId: Long, friends: List<UserSummary>, token: String, callback: RepositoryCallback<String>) {
        // An empty selection is rejected before any local write or request.
        if (friends.isEmpty()) {
            callback.onError("请选择要添加的好友")
            return
        }
        // Snapshot of the stored added list, kept so onError can restore it.
        val previous = getAddedMembers(groupId)
        // This must be computed before the loop below clears the kick flags; otherwise rollback
        // could not tell which friends were kicked beforehand.
        val kicked = friends.filter { isMemberRemoved(groupId, it.id) }.map { it.id }.toSet()
        val updated = previous.toMutableList()
        // Each friend's kick flag is cleared so members() shows them again. Friends not already
        // stored are appended with role member; for example, stored [5] with friends 5 and 6
        // becomes [5, 6].
        friends.forEach { friend ->
            setMemberRemoved(groupId, friend.id, false)
            // 已在本地添加列表中的跳过以免重复
            if (updated.none { it.userId == friend.id }) {
                updated.add(
                    GroupMember(
                        userId = friend.id,
                        role = "member",
                        nickname = friend.nickname,
                        beichatId = friend.beichatId,
                        avatarUrl = friend.avatarUrl
                    )
                )
            }
        }
        // Persisted before the request, so members() already merges the new entries while the call
        // is in flight.
        saveAddedMembers(groupId, updated)
        // user_ids carries every selected id, including ones that were already in the stored list.
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_ADD)
            .put("user_ids", JSONArray().apply { friends.forEach { friend -> put(friend.id) } })
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // ifBlank turns an empty or missing message into null, so the fallback text naming
                // every selected friend is used instead.
                val msg = response.optJSONObject("data")?.optString("message")?.ifBlank { null }
                    ?: "已邀请 ${friends.joinToString("、") { it.nickname }} 入群"
                callback.onSuccess(msg)
            }
            override fun onError(error: ApiError) {
                // The pre-call list and kick flags are restored.
                saveAddedMembers(groupId, previous)
                // Every selected friend gets an explicit flag written back: true for ids in
                // kicked, false for the rest. With kicked = {5} and friends 5 and 6, user 5 is
                // hidden again and 6 gets false.
                friends.forEach { setMemberRemoved(groupId, it.id, it.id in kicked) }
                callback.onError(error.message)
            }
        })
    }

    /** 成员管理：把成员踢出群聊（本地先隐藏，失败回滚） */
    fun removeMember(groupId: Long, target: GroupMember, token: String, callback: RepositoryCallback<String>) {
        // Both the list snapshot and the prior kick flag are captured, so a failed request
        // restores exactly the earlier local state.
        val previous = getAddedMembers(groupId)
        val wasRemoved = isMemberRemoved(groupId, target.userId)
        // The kick flag hides the target in members() even while the server list still contains
        // them; the next line also drops the target from the stored added list.
        setMemberRemoved(groupId, target.userId, true)
        saveAddedMembers(groupId, previous.filter { it.userId != target.userId })
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_REMOVE)
            .put("target_user_id", target.userId)
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // The success text is built locally from the target's nickname; the reply body is
                // not read.
                callback.onSuccess("已将 ${target.nickname} 移出群聊")
            }
            override fun onError(error: ApiError) {
                setMemberRemoved(groupId, target.userId, wasRemoved)
                saveAddedMembers(groupId, previous)
                callback.onError(error.message)
            }
        })
    }

    /** 成员管理：禁言，minutes 为禁言时长（分钟） */
    fun muteMember(
        groupId: Long,
        target: GroupMember,
        minutes: Int,
        token: String,
        callback: RepositoryCallback<String>
    ) {
        // minutes is sent unchanged, with no range check here. Nothing is stored locally, so mute
        // state only comes back through muted_until in members().
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_MUTE)
            .put("target_user_id", target.userId)
            .put("minutes", minutes)
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // The fallback applies only when data is absent; org.json optString returns an
                // empty string when data exists without a message key.
                callback.onSuccess(response.optJSONObject("data")?.optString("message") ?: "已禁言")
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /** 成员管理：解除禁言 */
    fun unmuteMember(groupId: Long, target: GroupMember, token: String, callback: RepositoryCallback<String>) {
        // Uses the same manage endpoint as mute, with only the target and the action, and also
        // keeps no local state.
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_UNMUTE)
            .put("target_user_id", target.userId)
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess(response.optJSONObject("data")?.optString("message") ?: "已解除禁言")
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * 修改群名。本地持久化：乐观更新 + 失败回滚，
     * 解析群资料时优先使用本地保存的群名。
     */
    fun renameGroup(groupId: Long, newName: String, token: String, callback: RepositoryCallback<String>) {
        // Trimming happens before both the empty check and the stored value. "  Team " is saved
        // and sent as "Team", and a name of only spaces is rejected.
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) {
            callback.onError("群名称不能为空")
            return
        }
        // Null when no rename is stored, because getRenamedName already maps blank to null.
        val previous = getRenamedName(groupId)
        // 立即持久化生效，下次打开直接用新群名
        setRenamedName(groupId, trimmed)
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_RENAME)
            .put("name", trimmed)
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // Returns the trimmed name that was stored; the reply body is not read.
                callback.onSuccess(trimmed)
            }
            override fun onError(error: ApiError) {
                // Restores the earlier local name if there was one; otherwise it removes the key
                // so toGroup falls back to the server's name.
                if (!previous.isNullOrBlank()) setRenamedName(groupId, previous) else clearRenamedName(groupId)
                callback.onError(error.message)
            }
        })
    }

    /**
     * 设置成员身份（指定管理员 / 取消管理员）。
     * 本地持久化覆盖成员身份（乐观更新 + 失败回滚）。
     */
    fun setMemberRole(
        groupId: Long,
        target: GroupMember,
        newRole: String,
        token: String,
        callback: RepositoryCallback<String>
    ) {
        // The value to restore is the existing override if there is one, else the role carried by
        // the caller's member object.
        val previous = getRoleOverride(groupId, target.userId) ?: target.role
        // Written before the request, so members() shows the new role at once. members() never
        // applies an override to a member the server reports as owner.
        setRoleOverride(groupId, target.userId, newRole)
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("action", ACTION_SET_ROLE)
            .put("target_user_id", target.userId)
            .put("role", newRole)
        // Any newRole other than admin produces the wording for removing admin.
        val message = if (newRole == "admin") "已将 ${target.nickname} 设为管理员" else "已取消 ${target.nickname} 的管理员身份"
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess(message)
            }
            override fun onError(error: ApiError) {
                // Rollback writes previous as an override, so after a failure the key exists and
                // holds the earlier role even if no override existed before.
                setRoleOverride(groupId, target.userId, previous)
                callback.onError(error.message)
            }
        })
    }

    /**
     * 解散群聊：本地先标记为已解散（从群聊列表剔除），后端失败时撤销标记并报错。
     */
    fun dissolveGroup(groupId: Long, token: String, callback: RepositoryCallback<String>) {
        markDissolved(groupId) // 本地立即标记，从列表剔除
        val payload = JSONObject().put("group_id", groupId).put("action", ACTION_DISSOLVE)
        // The dissolved flag stays set after success, so listGroups keeps excluding this id on
        // this device.
        apiClient.postJson("api/v1/groups/manage/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess("群聊已解散")
            }

            override fun onError(error: ApiError) {
                // 后端解散失败 → 撤销本地标记，列表恢复
                unmarkDissolved(groupId)
                callback.onError(error.message)
            }
        })
    }

    /** 撤回群消息。 */
    fun recallGroupMessage(
        groupId: Long,
        messageId: Long,
        token: String,
        callback: RepositoryCallback<String>
    ) {
        // A recall keeps no local state; the reply message or the default text is returned.
        val payload = JSONObject().put("group_id", groupId).put("message_id", messageId)
        apiClient.postJson("api/v1/groups/messages/recall/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSuccess(response.optJSONObject("data")?.optString("message") ?: "已撤回")
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Builds the member list from the server's members: locally kicked users are hidden, role
     * overrides are applied, stored added members missing from the server list are appended, and
     * the result is sorted by role.
     */
    fun members(groupId: Long, token: String, callback: RepositoryCallback<List<GroupMember>>) {
        val payload = JSONObject().put("group_id", groupId)
        apiClient.postJson("api/v1/groups/members/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val base: List<GroupMember>
                try {
                    val array = response.getJSONObject("data").getJSONArray("members")
                    // A list of nullable entries lets a kicked member become null here and be
                    // dropped by filterNotNull below.
                    val backend = MutableList(array.length()) { index ->
                        val obj = array.getJSONObject(index)
                        // A missing user_id throws and aborts the whole list with the parse error.
                        val userId = obj.getLong("user_id")
                        // 被「移出群聊」的成员在本机隐藏
                        if (isMemberRemoved(groupId, userId)) return@MutableList null
                        // An override never replaces a server-reported owner; an override of
                        // member stored for the owner still shows owner. For every other role the
                        // override wins over the server's value.
                        val rawRole = obj.optString("role", "member")
                        // 群主始终显示群主；其他成员应用本地身份覆盖
                        val role = if (rawRole == "owner") "owner"
                        else getRoleOverride(groupId, userId) ?: rawRole
                        // mutedUntil is null when muted_until is JSON null, blank, or the literal
                        // text null; otherwise it keeps the raw string.
                        GroupMember(
                            userId = userId,
                            role = role,
                            nickname = obj.optString("nickname"),
                            beichatId = obj.optString("beichat_id"),
                            avatarUrl = obj.optString("avatar_url").ifBlank { null },
                            mutedUntil = if (obj.isNull("muted_until")) null
                            else obj.optString("muted_until").ifBlank { null }?.takeIf { it != "null" }
                        )
                    }
                    // base is assigned only here, so the return in catch both stops processing
                    // after the error and satisfies definite assignment.
                    base = backend.filterNotNull()
                } catch (_: Exception) {
                    callback.onError("解析群成员失败")
                    return
                }
                // 合并本地添加成员；已纳入正式列表的跳过以免重复
                val merged = mutableListOf<GroupMember>()
                // Server members come first and stored additions after. The final sort is stable,
                // so that order holds within each rank, and unknown roles rank with ordinary
                // members.
                merged.addAll(base)
                // Example: server [1 owner, 2 member], stored [2, 3], and an override making 2
                // admin gives base [1 owner, 2 admin]. Stored 2 is skipped and 3 is appended with
                // its stored or overridden role.
                getAddedMembers(groupId).forEach { added ->
                    if (base.none { it.userId == added.userId } &&
                        !isMemberRemoved(groupId, added.userId)
                    ) {
                        val role = getRoleOverride(groupId, added.userId) ?: added.role
                        merged.add(added.copy(role = role))
                    }
                }
                // 排序：群主 → 管理员 → 普通成员
                callback.onSuccess(merged.sortedWith(compareBy { rolePriority(it.role) }))
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Fetches the newest page of 50 without a cursor. All three message loaders share the sync
     * endpoint and parseMessages.
     */
    fun loadLatest(groupId: Long, token: String, callback: RepositoryCallback<List<GroupMessage>>) {
        val payload = JSONObject().put("group_id", groupId).put("limit", 50)
        apiClient.postJson("api/v1/groups/messages/sync/", payload, token, parseMessages(callback))
    }

    fun loadOlder(groupId: Long, beforeId: Long, token: String, callback: RepositoryCallback<List<GroupMessage>>) {
        // Older page: before_id is the cursor and limit is 40.
        val payload = JSONObject().put("group_id", groupId).put("before_id", beforeId).put("limit", 40)
        apiClient.postJson("api/v1/groups/messages/sync/", payload, token, parseMessages(callback))
    }

    /**
     * 增量同步：只拉 after_id 之后的新消息。
     */
    fun syncMessages(groupId: Long, afterId: Long, token: String, callback: RepositoryCallback<List<GroupMessage>>) {
        // after_id is the cursor and limit is 100; parseMessages keeps the server's order.
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("after_id", afterId)
            .put("limit", 100)
        apiClient.postJson("api/v1/groups/messages/sync/", payload, token, parseMessages(callback))
    }

    /** 群置顶。 */
    fun pinMessage(groupId: Long, messageId: Long, token: String, callback: RepositoryCallback<String>) =
        togglePin(groupId, messageId, "pin", token, callback)

    /**
     * pinMessage and unpinMessage both delegate to togglePin and differ only in the action string.
     */
    fun unpinMessage(groupId: Long, messageId: Long, token: String, callback: RepositoryCallback<String>) =
        togglePin(groupId, messageId, "unpin", token, callback)

    private fun togglePin(groupId: Long, messageId: Long, action: String, token: String, callback: RepositoryCallback<String>) {
        val payload = JSONObject().put("group_id", groupId).put("action", action).put("message_id", messageId)
        apiClient.postJson("api/v1/groups/messages/pin/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // A blank or missing message falls back to text chosen by action: the unpin text
                // for unpin, the pin text otherwise.
                callback.onSuccess(response.optJSONObject("data")?.optString("message")?.ifBlank { null }
                    ?: if (action == "unpin") "已取消置顶" else "已置顶")
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /** 拉取群全部置顶消息。 */
    fun listPins(groupId: Long, token: String, callback: RepositoryCallback<List<PinnedMessage>>) {
        // Listing shares the pin endpoint and is selected by action list.
        val payload = JSONObject().put("group_id", groupId).put("action", "list")
        apiClient.postJson("api/v1/groups/messages/pin/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    // optJSONArray tolerates a missing items key, which yields an empty list,
                    // while a missing data object throws into the parse error.
                    val items = response.getJSONObject("data").optJSONArray("items")
                    val list = ArrayList<PinnedMessage>(items?.length() ?: 0)
                    if (items != null) {
                        for (i in 0 until items.length()) {
                            val o = items.getJSONObject(i)
                            // message_id is required; the other fields default through opt
                            // getters, for example seq and sender_id become 0 when absent.
                            list.add(PinnedMessage(
                                messageId = o.getLong("message_id"),
                                seq = o.optLong("seq"),
                                senderId = o.optLong("sender_id"),
                                messageType = o.optString("message_type", "text"),
                                body = o.optString("body"),
                                createdAt = o.optString("created_at"),
                                pinnedAt = o.optString("pinned_at")
                            ))
                        }
                    }
                    callback.onSuccess(list)
                } catch (_: Exception) {
                    callback.onError("解析群置顶消息失败")
                }
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /** 标记群已读，返回未读数。 */
    fun markRead(groupId: Long, lastId: Long, token: String, callback: RepositoryCallback<Int>) {
        val payload = JSONObject().put("group_id", groupId)
        // last_id is sent only when positive; for 0 or below the payload carries just the group
        // id.
        if (lastId > 0) payload.put("last_id", lastId)
        apiClient.postJson("api/v1/groups/mark-read/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // data is required, and unread_count defaults to 0 when absent.
                callback.onSuccess(response.getJSONObject("data").optInt("unread_count", 0))
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Text, image and voice sends differ only in message_type; for image and voice the content
     * field carries the url.
     */
    fun sendText(groupId: Long, content: String, token: String, callback: RepositoryCallback<GroupMessage>) =
        sendMessage(groupId, content, "text", token, callback)

    fun sendImage(groupId: Long, url: String, token: String, callback: RepositoryCallback<GroupMessage>) =
        sendMessage(groupId, url, "image", token, callback)

    fun sendVoice(groupId: Long, url: String, token: String, callback: RepositoryCallback<GroupMessage>) =
        sendMessage(groupId, url, "voice", token, callback)

    private fun sendMessage(
        groupId: Long,
        content: String,
        messageType: String,
        token: String,
        callback: RepositoryCallback<GroupMessage>
    ) {
        val payload = JSONObject()
            .put("group_id", groupId)
            .put("content", content)
            .put("message_type", messageType)
        apiClient.postJson("api/v1/groups/messages/send/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = response.getJSONObject("data")
                    // Parsed with toGroupMessage, so a reply missing id, group_id, sender_id,
                    // content or created_at reports 发送失败 through the catch.
                    callback.onSuccess(data.getJSONObject("message").toGroupMessage())
                } catch (_: Exception) {
                    callback.onError("发送失败")
                }
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Shared callback for the three sync calls. One unparsable message fails the whole page.
     */
    private fun parseMessages(callback: RepositoryCallback<List<GroupMessage>>) =
        object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val messages = response.getJSONObject("data").getJSONArray("messages")
                    callback.onSuccess(List(messages.length()) { index ->
                        messages.getJSONObject(index).toGroupMessage()
                    })
                } catch (_: Exception) {
                    callback.onError("解析群消息失败")
                }
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        }

    /** 更新群公告 */
    fun updateNotice(groupId: Long, notice: String, token: String, callback: RepositoryCallback<String>) {
        val payload = JSONObject().put("group_id", groupId).put("notice", notice)
        apiClient.postJson("api/v1/groups/notice/update/", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // Returns the server's notice, or the submitted notice when the reply has no
                // notice key.
                callback.onSuccess(response.getJSONObject("data").optString("notice", notice))
            }
            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * An element that fails toGroup throws out of the whole conversion.
     */
    private fun JSONArray.toGroups(): List<ChatGroup> =
        List(length()) { index -> getJSONObject(index).toGroup() }

    // 本地改过的群名优先于后端群名
    private fun JSONObject.toGroup(): ChatGroup {
        // id is read first so the local rename lookup can run, and getString for name is evaluated
        // only when no rename is stored.
        val id = getLong("id")
        // avatarUrl is null for JSON null or blank text; notice and the last-message fields map
        // blank to null, and counts default to 0.
        return ChatGroup(
            id = id,
            groupNumber = getString("group_number"),
            name = getRenamedName(id) ?: getString("name"),
            avatarUrl = if (isNull("avatar_url")) null else optString("avatar_url").ifBlank { null },
            ownerId = getLong("owner_id"),
            role = optString("role", "member"),
            notice = optString("notice").ifBlank { null },
            memberCount = optInt("member_count", 0),
            unreadCount = optInt("unread_count", 0),
            lastMessage = optString("last_message").ifBlank { null },
            lastMessageTime = optString("last_message_time").ifBlank { null }
        )
    }

    /**
     * Required fields use get*, so a missing one throws into the caller's catch. sender_nickname
     * defaults to 用户, and message_type defaults to text.
     */
    private fun JSONObject.toGroupMessage(): GroupMessage = GroupMessage(
        id = getLong("id"),
        groupId = getLong("group_id"),
        senderId = getLong("sender_id"),
        senderNickname = optString("sender_nickname", "用户"),
        senderAvatar = if (isNull("sender_avatar")) null else optString("sender_avatar").ifBlank { null },
        messageType = optString("message_type", "text"),
        content = getString("content"),
        createdAt = getString("created_at")
    )

    // ── 本地成员管理覆盖（持久化） ──
    // 添加：仅记录用户主动添加的成员以便列表展示；移除：维护「已移出群聊」标记在本机隐藏
    private fun prefs() = appContext?.getSharedPreferences("beiliao_group_manage", Context.MODE_PRIVATE)

    /**
     * Reads the stored added list for a group. A missing key, a missing context or unparsable JSON
     * all give an empty list.
     */
    private fun getAddedMembers(groupId: Long): List<GroupMember> {
        val raw = prefs()?.getString("added_$groupId", null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            List(arr.length()) { i ->
                val o = arr.getJSONObject(i)
                GroupMember(
                    userId = o.getLong("user_id"),
                    role = o.optString("role", "member"),
                    nickname = o.optString("nickname"),
                    beichatId = o.optString("beichat_id"),
                    avatarUrl = o.optString("avatar_url").ifBlank { null }
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Overwrites the whole stored list. A null avatar is stored as an empty string, which
     * getAddedMembers turns back into null.
     */
    private fun saveAddedMembers(groupId: Long, members: List<GroupMember>) {
        val arr = JSONArray()
        members.forEach {
            arr.put(
                JSONObject()
                    .put("user_id", it.userId)
                    .put("role", it.role)
                    .put("nickname", it.nickname)
                    .put("beichat_id", it.beichatId)
                    .put("avatar_url", it.avatarUrl ?: "")
            )
        }
        // SharedPreferences apply writes to disk in the background but updates the in-memory
        // values at once, so reads right after this already see the new list.
        prefs()?.edit()?.putString("added_$groupId", arr.toString())?.apply()
    }

    /**
     * Null prefs count as not removed, so nobody is hidden without a context.
     */
    private fun isMemberRemoved(groupId: Long, userId: Long): Boolean =
        prefs()?.getBoolean("kicked_${groupId}_$userId", false) ?: false

    // ── 群改名 / 指定管理员 / 解散（本地持久化）──
    fun getRenamedName(groupId: Long): String? =
        prefs()?.getString("name_$groupId", null)?.ifBlank { null }

    /**
     * Writes the name_ key that getRenamedName and toGroup read.
     */
    private fun setRenamedName(groupId: Long, name: String) {
        prefs()?.edit()?.putString("name_$groupId", name)?.apply()
    }

    /**
     * Removing the key makes getRenamedName return null, so the server name is used.
     */
    private fun clearRenamedName(groupId: Long) {
        prefs()?.edit()?.remove("name_$groupId")?.apply()
    }

    /**
     * Null when no override is stored; callers then fall back to the server's role or the member
     * object's role.
     */
    private fun getRoleOverride(groupId: Long, userId: Long): String? =
        prefs()?.getString("role_${groupId}_$userId", null)

    private fun setRoleOverride(groupId: Long, userId: Long, role: String) {
        prefs()?.edit()?.putString("role_${groupId}_$userId", role)?.apply()
    }

    /**
     * Un-kicking writes false rather than removing the key; isMemberRemoved treats both the same.
     */
    private fun setMemberRemoved(groupId: Long, userId: Long, removed: Boolean) {
        prefs()?.edit()?.putBoolean("kicked_${groupId}_$userId", removed)?.apply()
    }

    /** 群是否已标记为解散（本地标记，列表剔除） */
    fun isDissolved(groupId: Long): Boolean =
        prefs()?.getBoolean("dissolved_$groupId", false) ?: false

    /**
     * Set by dissolveGroup before its request and read by isDissolved in listGroups.
     */
    private fun markDissolved(groupId: Long) {
        prefs()?.edit()?.putBoolean("dissolved_$groupId", true)?.apply()
    }

    /**
     * Removes the key, so isDissolved returns false again.
     */
    private fun unmarkDissolved(groupId: Long) {
        prefs()?.edit()?.remove("dissolved_$groupId")?.apply()
    }

    /**
     * Values for the manage endpoint's action field; the pin endpoint uses literal action strings
     * instead.
     */
    companion object {
        private const val ACTION_ADD = "add_members"
        private const val ACTION_REMOVE = "remove_member"
        private const val ACTION_MUTE = "mute"
        private const val ACTION_UNMUTE = "unmute"
        private const val ACTION_RENAME = "rename"
        private const val ACTION_SET_ROLE = "set_role"
        private const val ACTION_DISSOLVE = "dissolve"

        /**
         * Sort key for members(): owner is 0, admin 1, and any other role 2.
         */
        private fun rolePriority(role: String): Int = when (role) {
            "owner" -> 0
            "admin" -> 1
            else -> 2
        }
    }

    /**
     * Null until attachContext runs; prefs() then returns null and all local override state is
     * skipped.
     */
    private var appContext: Context? = null

    /** 注入 Application 上下文，供本地持久化使用 */
    fun attachContext(context: Context) {
        // Keeps the application context so the repository does not hold on to an Activity, and
        // falls back to the given context if that is null.
        appContext = context.applicationContext ?: context
    }
}
