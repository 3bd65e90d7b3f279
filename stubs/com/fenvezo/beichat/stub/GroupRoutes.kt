// 北辽替身服务器：群聊接口（建群、按群号加入、退出、列表、成员、管理、已读、公告；群消息发送、同步、撤回、置顶）。
// 权限：群主可做一切；管理员可改群名、改公告、禁言与移出非群主成员；任何成员都可邀请好友、置顶消息。
package com.fenvezo.beichat.stub

import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

private val GROUP_TYPES = setOf("text", "image", "voice")

private fun Call.group(key: String = "group_id"): Group =
    state.groups[long(key)]?.takeIf { !it.dissolved } ?: throw StubError(404, "群聊不存在或已解散")

private fun Group.member(user: User): GroupMember = members[user.id] ?: throw StubError(403, "你不在该群中")

private fun Group.manager(user: User): GroupMember =
    member(user).takeIf { it.role == "owner" || it.role == "admin" } ?: throw StubError(403, "只有群主和管理员可以这样做")

private fun Group.owner(user: User): GroupMember =
    member(user).takeIf { it.role == "owner" } ?: throw StubError(403, "只有群主可以这样做")

/** 群主与管理员可以管理的成员：不是自己，也不是群主。 */
private fun Call.manageable(group: Group, me: User): GroupMember {
    group.manager(me)
    val target = group.members[long("target_user_id")] ?: throw StubError(404, "对方不在该群中")
    if (target.userId == me.id) throw StubError(400, "不能对自己操作")
    if (target.role == "owner") throw StubError(403, "不能对群主操作")
    return target
}

private fun State.newGroupNumber(): String {
    while (true) {
        val number = Random.nextInt(100_000, 10_000_000).toString()
        if (groups.values.none { it.number == number }) return number
    }
}

private fun Group.unreadFor(userId: Long): Int {
    val read = members[userId]?.lastReadId ?: return 0
    return messages.count { it.senderId != userId && it.id > read && !it.recalled }
}

private fun State.groupJson(group: Group, viewer: Long): JSONObject {
    val last = group.messages.lastOrNull()
    return JSONObject()
        .put("id", group.id)
        .put("group_number", group.number)
        .put("name", group.name)
        .put("avatar_url", "")
        .put("owner_id", group.ownerId)
        .put("role", group.members[viewer]?.role ?: "member")
        .put("notice", group.notice)
        .put("member_count", group.members.size)
        .put("unread_count", group.unreadFor(viewer))
        .put("last_message", last?.let { if (it.recalled) "撤回了一条消息" else it.content } ?: "")
        .put("last_message_time", last?.createdAt ?: "")
}

private fun State.messageJson(message: GroupMessage): JSONObject {
    val sender = users[message.senderId]
    return JSONObject()
        .put("id", message.id)
        .put("group_id", message.groupId)
        .put("sender_id", message.senderId)
        .put("sender_nickname", sender?.nickname ?: "用户")
        .put("sender_avatar", sender?.avatarUrl ?: "")
        .put("message_type", message.type)
        .put("content", message.content)
        .put("created_at", message.createdAt)
}

private fun Group.join(user: User, role: String = "member") {
    members[user.id] = GroupMember(user.id, role, members.values.maxOfOrNull { it.joinedId }?.plus(1) ?: 0)
        .also { it.lastReadId = messages.lastOrNull()?.id ?: 0 }
}

internal fun StubServer.groupRoutes() {
    route("api/v1/groups/list/") { call ->
        val me = call.me()
        val groups = JSONArray()
        call.state.groups.values.filter { !it.dissolved && it.members.containsKey(me.id) }
            .sortedByDescending { it.messages.lastOrNull()?.id ?: it.id }
            .forEach { groups.put(call.state.groupJson(it, me.id)) }
        ok(JSONObject().put("groups", groups))
    }

    route("api/v1/groups/create/") { call ->
        val me = call.me()
        val name = call.text("name")
        if (name.isEmpty()) throw StubError(400, "群名称不能为空")
        if (name.length > 30) throw StubError(400, "群名称最多 30 个字")
        val group = Group(call.state.nextId(), call.state.newGroupNumber(), name, me.id, call.text("notice"))
        group.join(me, "owner")
        call.state.groups[group.id] = group
        ok(JSONObject().put("group", call.state.groupJson(group, me.id)))
    }

    route("api/v1/groups/join/") { call ->
        val me = call.me()
        val number = call.text("group_number")
        val group = call.state.groups.values.firstOrNull { !it.dissolved && it.number == number }
            ?: throw StubError(404, "群号不存在")
        if (group.members.containsKey(me.id)) throw StubError(409, "你已在该群中")
        group.join(me)
        ok(JSONObject().put("group", call.state.groupJson(group, me.id)))
    }

    route("api/v1/groups/leave/") { call ->
        val me = call.me()
        val group = call.group()
        val mine = group.member(me)
        group.members.remove(me.id)
        if (group.members.isEmpty()) {
            group.dissolved = true
        } else if (mine.role == "owner") {
            // 群主退出：群主身份转给最早加入的成员
            val heir = group.members.values.minBy { it.joinedId }
            heir.role = "owner"
            group.ownerId = heir.userId
        }
        okMessage("已退出该群")
    }

    route("api/v1/groups/members/") { call ->
        val me = call.me()
        val group = call.group()
        group.member(me)
        val members = JSONArray()
        group.members.values.forEach { member ->
            val user = call.state.users[member.userId] ?: return@forEach
            val muted = member.mutedUntil.takeIf { !State.isPast(it) }
            members.put(
                JSONObject()
                    .put("user_id", user.id)
                    .put("role", member.role)
                    .put("nickname", user.nickname)
                    .put("beichat_id", user.beichatId)
                    .put("avatar_url", user.avatarUrl)
                    .put("muted_until", muted ?: JSONObject.NULL)
            )
        }
        ok(JSONObject().put("members", members))
    }

    route("api/v1/groups/manage/") { call ->
        val me = call.me()
        val group = call.group()
        when (call.text("action")) {
            "add_members" -> {
                group.member(me)
                val ids = call.body.optJSONArray("user_ids") ?: JSONArray()
                val added = mutableListOf<User>()
                var refused = 0
                for (i in 0 until ids.length()) {
                    val user = call.state.users[ids.optLong(i)]?.takeIf { !it.deactivated } ?: continue
                    if (group.members.containsKey(user.id)) continue
                    if (!user.allowGroupInvite || call.state.isBlocked(user.id, me.id)) { refused++; continue }
                    group.join(user)
                    added += user
                }
                if (added.isEmpty()) throw StubError(if (refused > 0) 403 else 400, if (refused > 0) "对方设置了不允许被邀请入群" else "所选好友都已在群中")
                okMessage("已邀请 ${added.joinToString("、") { it.nickname }} 入群")
            }
            "remove_member" -> {
                val target = call.manageable(group, me)
                group.members.remove(target.userId)
                okMessage("已移出群聊")
            }
            "mute" -> {
                val target = call.manageable(group, me)
                val minutes = call.body.optInt("minutes", 0)
                if (minutes <= 0 || minutes > 30 * 24 * 60) throw StubError(400, "禁言时长无效")
                target.mutedUntil = State.minutesFromNow(minutes.toLong())
                okMessage("已禁言")
            }
            "unmute" -> {
                call.manageable(group, me).mutedUntil = ""
                okMessage("已解除禁言")
            }
            "rename" -> {
                group.manager(me)
                val name = call.text("name")
                if (name.isEmpty()) throw StubError(400, "群名称不能为空")
                if (name.length > 30) throw StubError(400, "群名称最多 30 个字")
                group.name = name
                okMessage("群名称已修改")
            }
            "set_role" -> {
                group.owner(me)
                val target = call.manageable(group, me)
                val role = call.text("role")
                if (role != "admin" && role != "member") throw StubError(400, "未知身份")
                target.role = role
                okMessage(if (role == "admin") "已设为管理员" else "已取消管理员")
            }
            "dissolve" -> {
                group.owner(me)
                group.dissolved = true
                okMessage("群聊已解散")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/groups/mark-read/") { call ->
        val me = call.me()
        val group = call.group()
        val member = group.member(me)
        val latest = group.messages.lastOrNull()?.id ?: 0
        val upTo = call.long("last_id").takeIf { it > 0 }?.coerceAtMost(latest) ?: latest
        member.lastReadId = maxOf(member.lastReadId, upTo)
        ok(JSONObject().put("unread_count", group.unreadFor(me.id)))
    }

    route("api/v1/groups/notice/update/") { call ->
        val me = call.me()
        val group = call.group()
        group.manager(me)
        val notice = call.text("notice")
        if (notice.length > 500) throw StubError(400, "公告最多 500 个字")
        group.notice = notice
        ok(JSONObject().put("notice", notice).put("message", "公告已更新"))
    }

    route("api/v1/groups/messages/send/") { call ->
        val me = call.me()
        val group = call.group()
        val member = group.member(me)
        val type = call.text("message_type").ifEmpty { "text" }
        val content = call.body.optString("content")
        when {
            type !in GROUP_TYPES -> throw StubError(400, "不支持的消息类型")
            content.isBlank() -> throw StubError(400, "消息不能为空")
            content.length > 5000 -> throw StubError(400, "消息太长了")
            !State.isPast(member.mutedUntil) -> throw StubError(403, "你已被禁言")
        }
        val message = GroupMessage(call.state.nextId(), group.id, me.id, type, content, State.now())
        group.messages += message
        member.lastReadId = message.id
        ok(JSONObject().put("message", call.state.messageJson(message)))
    }

    route("api/v1/groups/messages/sync/") { call ->
        val me = call.me()
        val group = call.group()
        group.member(me)
        val limit = call.body.optInt("limit", 50).coerceIn(1, 200)
        val visible = group.messages.filter { !it.recalled }
        val page = when {
            call.body.has("after_id") -> visible.filter { it.id > call.long("after_id") }.take(limit)
            call.body.has("before_id") -> visible.filter { it.id < call.long("before_id") }.takeLast(limit)
            else -> visible.takeLast(limit)
        }
        ok(JSONObject().put("messages", JSONArray().apply { page.forEach { put(call.state.messageJson(it)) } }))
    }

    route("api/v1/groups/messages/recall/") { call ->
        val me = call.me()
        val group = call.group()
        group.member(me)
        val message = group.messages.firstOrNull { it.id == call.long("message_id") && !it.recalled }
            ?: throw StubError(404, "消息不存在")
        if (message.senderId != me.id) throw StubError(403, "只能撤回自己发送的消息")
        message.recalled = true
        group.pins.remove(message.id)
        okMessage("已撤回")
    }

    route("api/v1/groups/messages/pin/") { call ->
        val me = call.me()
        val group = call.group()
        group.member(me)
        when (val action = call.text("action")) {
            "list" -> {
                val items = JSONArray()
                group.pins.entries.reversed().forEach { (id, pinnedAt) ->
                    val message = group.messages.firstOrNull { it.id == id } ?: return@forEach
                    // 置顶条目按私聊的形状作答：正文在 body，群消息没有 seq，用消息 id 代替
                    items.put(
                        JSONObject()
                            .put("message_id", message.id)
                            .put("seq", message.id)
                            .put("sender_id", message.senderId)
                            .put("message_type", message.type)
                            .put("body", message.content)
                            .put("created_at", message.createdAt)
                            .put("pinned_at", pinnedAt)
                    )
                }
                ok(JSONObject().put("items", items))
            }
            "pin", "unpin" -> {
                val message = group.messages.firstOrNull { it.id == call.long("message_id") && !it.recalled }
                    ?: throw StubError(404, "消息不存在")
                if (action == "pin") {
                    if (group.pins.containsKey(message.id)) throw StubError(409, "该消息已置顶")
                    group.pins[message.id] = State.now()
                    okMessage("已置顶")
                } else {
                    if (group.pins.remove(message.id) == null) throw StubError(404, "该消息未置顶")
                    okMessage("已取消置顶")
                }
            }
            else -> throw StubError(400, "未知操作")
        }
    }
}
