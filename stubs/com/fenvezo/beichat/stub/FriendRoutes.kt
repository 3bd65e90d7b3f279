// 北辽替身服务器：好友接口（好友申请、处理申请、好友列表、删除、备注、好友分组）。
package com.fenvezo.beichat.stub

import org.json.JSONArray
import org.json.JSONObject

private fun Call.myGroup(me: User, groupId: Long): FriendGroup =
    state.friendGroups[groupId]?.takeIf { it.ownerId == me.id } ?: throw StubError(404, "分组不存在")

private fun Call.myFriend(me: User, key: String): FriendLink =
    state.friends[me.id]?.get(long(key)) ?: throw StubError(404, "对方不是你的好友")

internal fun StubServer.friendRoutes() {
    route("api/v1/friends/requests/") { call ->
        val me = call.me()
        val target = call.state.user(call.long("target_user_id"))
        when {
            target.id == me.id -> throw StubError(400, "不能添加自己为好友")
            call.state.areFriends(me.id, target.id) -> throw StubError(409, "你们已经是好友了")
            call.state.isBlocked(target.id, me.id) -> throw StubError(403, "对方拒绝了你的好友申请")
            call.state.requests.values.any { it.fromId == me.id && it.toId == target.id } ->
                throw StubError(409, "已发送过好友申请，请等待对方处理")
        }
        val request = FriendRequest(call.state.nextId(), me.id, target.id)
        call.state.requests[request.id] = request
        ok(JSONObject().put("request_id", request.id).put("message", "好友申请已发送"))
    }

    route("api/v1/friends/requests/list/") { call ->
        val me = call.me()
        val items = JSONArray()
        call.state.requests.values.filter { it.toId == me.id }.forEach { request ->
            val sender = call.state.users[request.fromId]?.takeIf { !it.deactivated } ?: return@forEach
            items.put(JSONObject().put("id", request.id).put("sender", call.state.userJson(sender, me.id)))
        }
        ok(JSONObject().put("items", items))
    }

    route("api/v1/friends/requests/respond/") { call ->
        val me = call.me()
        val request = call.state.requests[call.long("request_id")]?.takeIf { it.toId == me.id }
            ?: throw StubError(404, "好友申请不存在或已处理")
        when (call.text("action")) {
            "accept" -> {
                call.state.friendsOf(me.id).getOrPut(request.fromId) { FriendLink() }
                call.state.friendsOf(request.fromId).getOrPut(me.id) { FriendLink() }
                // 双方之间的其它待处理申请一并了结
                call.state.requests.values.removeIf {
                    it.fromId == request.fromId && it.toId == me.id || it.fromId == me.id && it.toId == request.fromId
                }
                okMessage("已添加好友")
            }
            "reject" -> {
                call.state.requests.remove(request.id)
                okMessage("已拒绝")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/friends/list/") { call ->
        val me = call.me()
        val items = JSONArray()
        call.state.friendsOf(me.id).keys.forEach { id ->
            call.state.users[id]?.takeIf { !it.deactivated }?.let { items.put(call.state.userJson(it, me.id)) }
        }
        ok(JSONObject().put("items", items))
    }

    route("api/v1/friends/remove/") { call ->
        val me = call.me()
        val friendId = call.long("friend_user_id")
        if (call.state.friends[me.id]?.remove(friendId) == null) throw StubError(404, "对方不是你的好友")
        call.state.friends[friendId]?.remove(me.id)
        okMessage("已删除好友")
    }

    route("api/v1/friends/remark/") { call ->
        val me = call.me()
        val remark = call.text("remark")
        if (remark.length > 20) throw StubError(400, "备注最多 20 个字")
        call.myFriend(me, "friend_id").remark = remark
        okMessage("备注已更新")
    }

    route("api/v1/friends/groups/") { call ->
        val me = call.me()
        val mine = call.state.friendGroups.values.filter { it.ownerId == me.id }
        when (call.text("action")) {
            "list" -> {
                val groups = JSONArray()
                mine.sortedBy { it.sortOrder }.forEach { group ->
                    groups.put(
                        JSONObject().put("id", group.id).put("name", group.name).put("sort_order", group.sortOrder)
                            .put("member_count", call.state.friendsOf(me.id).values.count { it.groupId == group.id })
                    )
                }
                ok(JSONObject().put("groups", groups))
            }
            "create" -> {
                val name = call.text("name")
                if (name.isEmpty()) throw StubError(400, "分组名称不能为空")
                if (mine.any { it.name == name }) throw StubError(409, "已有同名分组")
                val group = FriendGroup(call.state.nextId(), me.id, name, (mine.maxOfOrNull { it.sortOrder } ?: 0) + 1)
                call.state.friendGroups[group.id] = group
                ok(JSONObject().put("group", JSONObject().put("id", group.id).put("name", group.name)))
            }
            "rename" -> {
                val group = call.myGroup(me, call.long("group_id"))
                val name = call.text("name")
                if (name.isEmpty()) throw StubError(400, "分组名称不能为空")
                if (mine.any { it.name == name && it.id != group.id }) throw StubError(409, "已有同名分组")
                group.name = name
                okMessage("已重命名")
            }
            "delete" -> {
                val group = call.myGroup(me, call.long("group_id"))
                call.state.friendGroups.remove(group.id)
                // 组里的好友回到未分组
                call.state.friendsOf(me.id).values.filter { it.groupId == group.id }.forEach { it.groupId = 0 }
                okMessage("分组已删除")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/friends/set-group/") { call ->
        val me = call.me()
        val link = call.myFriend(me, "friend_id")
        val groupId = call.long("group_id")
        if (groupId != 0L) call.myGroup(me, groupId)
        link.groupId = groupId
        okMessage("分组已更新")
    }
}
