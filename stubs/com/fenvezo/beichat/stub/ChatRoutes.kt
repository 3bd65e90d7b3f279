// 北辽替身服务器：私聊（会话列表、置顶/免打扰、已读、删除；消息发送、同步、撤回、置顶）与文件上传
// （media/upload 的 data URI、emojis/upload 的 multipart），上传的字节保存在内存里，由返回的 URL 下载。
package com.fenvezo.beichat.stub

import org.json.JSONArray
import org.json.JSONObject

private val CHAT_TYPES = setOf("text", "image", "voice", "emoji")

private fun State.conversation(a: Long, b: Long): Conversation? =
    conversations.values.firstOrNull { it.userA == a && it.userB == b || it.userA == b && it.userB == a }

private fun State.openConversation(a: Long, b: Long): Conversation =
    conversation(a, b) ?: Conversation(nextId(), a, b).also { conversations[it.id] = it }

private fun ChatMessage.toJson() = JSONObject()
    .put("id", id)
    .put("seq", seq)
    .put("sender_id", senderId)
    .put("message_type", type)
    .put("body", body)
    .put("created_at", createdAt)

private fun Conversation.unreadFor(userId: Long): Int {
    val read = sides.getValue(userId).lastReadSeq
    return messages.count { it.senderId != userId && it.seq > read && !it.recalled }
}

/** 找出 [bytes] 中 [pattern] 自 [from] 起第一次出现的位置，没有为 -1。 */
private fun indexOf(bytes: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..bytes.size - pattern.size) {
        for (j in pattern.indices) if (bytes[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}

/** multipart/form-data 中名为 [field] 的文件部分 → (Content-Type, 字节)。 */
private fun Call.multipartFile(field: String): Pair<String, ByteArray>? {
    val boundary = contentType.substringAfter("boundary=", "").trim('"').ifEmpty { return null }
    val delimiter = "--$boundary".toByteArray()
    var start = indexOf(raw, delimiter, 0)
    while (start >= 0) {
        val headersEnd = indexOf(raw, "\r\n\r\n".toByteArray(), start)
        if (headersEnd < 0) return null
        val next = indexOf(raw, "\r\n--$boundary".toByteArray(), headersEnd)
        if (next < 0) return null
        val headers = String(raw, start, headersEnd - start, Charsets.UTF_8)
        if (headers.contains("name=\"$field\"")) {
            val mime = Regex("(?i)Content-Type:\\s*([^\\r\\n;]+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
            return mime to raw.copyOfRange(headersEnd + 4, next)
        }
        start = next + 2
    }
    return null
}

internal fun StubServer.chatRoutes() {
    route("api/v1/chat/conversations/list/") { call ->
        val me = call.me()
        val items = JSONArray()
        call.state.conversations.values
            .filter { (it.userA == me.id || it.userB == me.id) && it.lastSeq() > it.sides.getValue(me.id).hiddenAtSeq }
            .sortedByDescending { it.messages.last().id }
            .forEach { conversation ->
                val peer = call.state.users[conversation.peerOf(me.id)]?.takeIf { !it.deactivated } ?: return@forEach
                val last = conversation.messages.last()
                val side = conversation.sides.getValue(me.id)
                items.put(
                    JSONObject()
                        .put("id", conversation.id)
                        .put("peer", call.state.userJson(peer, me.id))
                        .put("last_message", if (last.recalled) "撤回了一条消息" else last.body)
                        .put("last_message_type", if (last.recalled) "system" else last.type)
                        .put("updated_at", last.createdAt)
                        .put("unread_count", conversation.unreadFor(me.id))
                        .put("pinned", side.pinned)
                        .put("muted", side.muted)
                )
            }
        ok(JSONObject().put("items", items))
    }

    route("api/v1/chat/conversations/state/") { call ->
        val me = call.me()
        val peer = call.state.user(call.long("peer_user_id"))
        val side = call.state.openConversation(me.id, peer.id).sides.getValue(me.id)
        if (call.body.has("pinned")) side.pinned = call.body.optBoolean("pinned")
        if (call.body.has("muted")) side.muted = call.body.optBoolean("muted")
        ok(JSONObject().put("pinned", side.pinned).put("muted", side.muted))
    }

    route("api/v1/chat/conversations/mark-read/") { call ->
        val me = call.me()
        val conversation = call.state.conversation(me.id, call.long("peer_user_id"))
            ?: return@route ok(JSONObject().put("unread_count", 0))
        val side = conversation.sides.getValue(me.id)
        val upTo = call.long("last_seq").takeIf { it > 0 }?.coerceAtMost(conversation.lastSeq()) ?: conversation.lastSeq()
        side.lastReadSeq = maxOf(side.lastReadSeq, upTo)
        ok(JSONObject().put("unread_count", conversation.unreadFor(me.id)))
    }

    route("api/v1/chat/conversations/delete/") { call ->
        val me = call.me()
        val conversation = call.state.conversation(me.id, call.long("peer_user_id")) ?: throw StubError(404, "会话不存在")
        val side = conversation.sides.getValue(me.id)
        // 只从我的列表里隐藏；对方再发消息时重新出现
        side.hiddenAtSeq = conversation.lastSeq()
        side.lastReadSeq = conversation.lastSeq()
        okMessage("已删除")
    }

    route("api/v1/chat/messages/send/") { call ->
        val me = call.me()
        val peer = call.state.user(call.long("peer_user_id"))
        val type = call.text("message_type").ifEmpty { "text" }
        val body = call.body.optString("body")
        when {
            type !in CHAT_TYPES -> throw StubError(400, "不支持的消息类型")
            body.isBlank() -> throw StubError(400, "消息不能为空")
            body.length > 5000 -> throw StubError(400, "消息太长了")
            peer.id == me.id -> throw StubError(400, "不能给自己发消息")
            call.state.isBlocked(peer.id, me.id) -> throw StubError(403, "消息已被对方拒收")
            !peer.allowUnknownContact && !call.state.areFriends(me.id, peer.id) -> throw StubError(403, "对方只接收好友的消息")
        }
        val conversation = call.state.openConversation(me.id, peer.id)
        val message = ChatMessage(call.state.nextId(), conversation.lastSeq() + 1, me.id, type, body, State.now())
        conversation.messages += message
        conversation.sides.getValue(me.id).lastReadSeq = message.seq
        ok(JSONObject().put("message", message.toJson()))
    }

    route("api/v1/chat/messages/sync/") { call ->
        val me = call.me()
        val peer = call.state.user(call.long("peer_user_id"))
        val conversation = call.state.conversation(me.id, peer.id)
        val limit = call.body.optInt("limit", 50).coerceIn(1, 200)
        val visible = conversation?.messages?.filter { !it.recalled }.orEmpty()
        val (page, hasMore) = when {
            call.body.has("after_seq") -> visible.filter { it.seq > call.long("after_seq") }.let { it.take(limit) to (it.size > limit) }
            call.body.has("before_seq") -> visible.filter { it.seq < call.long("before_seq") }.let { it.takeLast(limit) to (it.size > limit) }
            else -> visible.takeLast(limit) to (visible.size > limit)
        }
        val recalled = JSONArray()
        conversation?.messages?.filter { it.recalled }?.forEach { recalled.put(it.seq) }
        ok(
            JSONObject()
                .put("items", JSONArray().apply { page.forEach { put(it.toJson()) } })
                .put("recalled", recalled)
                .put("has_more", hasMore)
                .put("peer_last_read_seq", conversation?.sides?.get(peer.id)?.lastReadSeq ?: 0)
        )
    }

    route("api/v1/chat/messages/recall/") { call ->
        val me = call.me()
        val id = call.long("message_id")
        val message = call.state.conversations.values
            .filter { it.userA == me.id || it.userB == me.id }
            .firstNotNullOfOrNull { c -> c.messages.firstOrNull { it.id == id } }
            ?: throw StubError(404, "消息不存在")
        if (message.senderId != me.id) throw StubError(403, "只能撤回自己发送的消息")
        message.recalled = true
        okMessage("已撤回")
    }

    route("api/v1/chat/messages/pin/") { call ->
        val me = call.me()
        val peer = call.state.user(call.long("peer_user_id"))
        val conversation = call.state.conversation(me.id, peer.id)
        when (val action = call.text("action")) {
            "list" -> {
                val items = JSONArray()
                conversation?.pins?.entries?.reversed()?.forEach { (id, pinnedAt) ->
                    val message = conversation.messages.firstOrNull { it.id == id && !it.recalled } ?: return@forEach
                    items.put(message.toJson().put("message_id", message.id).put("pinned_at", pinnedAt))
                }
                ok(JSONObject().put("items", items))
            }
            "pin", "unpin" -> {
                val message = conversation?.messages?.firstOrNull { it.id == call.long("message_id") && !it.recalled }
                    ?: throw StubError(404, "消息不存在")
                if (action == "pin") {
                    if (conversation.pins.containsKey(message.id)) throw StubError(409, "该消息已置顶")
                    conversation.pins[message.id] = State.now()
                    okMessage("已置顶")
                } else {
                    if (conversation.pins.remove(message.id) == null) throw StubError(404, "该消息未置顶")
                    okMessage("已取消置顶")
                }
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/files/media/upload/") { call ->
        call.me()
        val kind = call.text("kind")
        val (mime, bytes) = decodeBase64(call.body.optString("media_base64"), if (kind == "voice") "audio/mp4" else "image/jpeg")
        val folder = when (kind) {
            "image" -> "images"
            "voice" -> "voice"
            else -> throw StubError(400, "不支持的文件类型")
        }
        if (bytes.size > 20 * 1024 * 1024) throw StubError(413, "文件太大了")
        ok(JSONObject().put("url", call.state.storeFile(url, folder, extensionOf(mime), mime, bytes)))
    }

    route("api/v1/files/emojis/upload/") { call ->
        call.me()
        val (mime, bytes) = call.multipartFile("file") ?: throw StubError(400, "请选择要上传的表情")
        if (bytes.isEmpty()) throw StubError(400, "文件为空")
        if (bytes.size > 5 * 1024 * 1024) throw StubError(413, "表情文件太大了")
        ok(JSONObject().put("url", call.state.storeFile(url, "emojis", extensionOf(mime), mime, bytes)))
    }
}
