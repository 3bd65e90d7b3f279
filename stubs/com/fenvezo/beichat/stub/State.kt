// 北辽替身服务器的内存状态：用户、会话 token、验证码、好友、私聊、群聊、社区、收藏、装扮、设置与上传的文件。
// 所有接口都在 synchronized(state) 里读写它，所以这里不再另加锁。
package com.fenvezo.beichat.stub

import org.json.JSONObject
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.random.Random

class User(
    val id: Long,
    val beichatId: String,
    var email: String,
    var password: String,
    var nickname: String,
) {
    var bio = ""
    var avatarUrl = ""
    var deactivated = false
    var allowIdSearch = true
    var allowUnknownContact = true
    var allowGroupInvite = true
}

/** 一次登录：token 即设备；撤销后 token 失效。 */
class Session(val token: String, val userId: Long, val deviceId: String, val model: String, val version: String, val loginAt: String)

class FriendRequest(val id: Long, val fromId: Long, val toId: Long)

/** 我这一侧的好友关系：备注与所在分组。 */
class FriendLink(var remark: String = "", var groupId: Long = 0)

class FriendGroup(val id: Long, val ownerId: Long, var name: String, val sortOrder: Int)

class ChatMessage(val id: Long, val seq: Long, val senderId: Long, val type: String, val body: String, val createdAt: String) {
    var recalled = false
}

/** 每个参与者自己的会话状态；hiddenAtSeq 为删除会话时的最新 seq，有更新的消息才重新出现。 */
class ConversationSide(var pinned: Boolean = false, var muted: Boolean = false, var lastReadSeq: Long = 0, var hiddenAtSeq: Long = -1)

class Conversation(val id: Long, val userA: Long, val userB: Long) {
    val messages = mutableListOf<ChatMessage>()
    val sides = mapOf(userA to ConversationSide(), userB to ConversationSide())
    /** messageId → pinned_at */
    val pins = LinkedHashMap<Long, String>()
    fun peerOf(userId: Long) = if (userId == userA) userB else userA
    fun lastSeq() = messages.lastOrNull()?.seq ?: 0
}

class GroupMember(val userId: Long, var role: String, val joinedId: Long) {
    /** 禁言截止时间（UTC，yyyy-MM-dd HH:mm:ss），空为未禁言。 */
    var mutedUntil = ""
    var lastReadId = 0L
}

class GroupMessage(val id: Long, val groupId: Long, val senderId: Long, val type: String, val content: String, val createdAt: String) {
    var recalled = false
}

class Group(val id: Long, val number: String, var name: String, var ownerId: Long, var notice: String) {
    val members = LinkedHashMap<Long, GroupMember>()
    val messages = mutableListOf<GroupMessage>()
    val pins = LinkedHashMap<Long, String>()
    var dissolved = false
}

class Post(
    val id: Long, val userId: Long, val body: String, val imageUrl: String, var visibility: String,
    val topic: String, val repostPostId: Long, val createdAt: String,
) {
    val likes = LinkedHashSet<Long>()
    val comments = mutableListOf<Comment>()
    var deleted = false
}

class Comment(val id: Long, val postId: Long, val userId: Long, val body: String, val createdAt: String)

class StoredFile(val mime: String, val bytes: ByteArray)

class State {
    private var lastId = 0L
    fun nextId() = ++lastId

    val users = LinkedHashMap<Long, User>()
    val sessions = LinkedHashMap<String, Session>()
    /** "email|purpose" → 验证码 */
    val codes = HashMap<String, String>()
    /** 每个邮箱最近发出的验证码（替身发不了邮件，测试从这里读）。 */
    val lastCodes = HashMap<String, String>()

    val requests = LinkedHashMap<Long, FriendRequest>()
    /** userId → (friendId → 我这一侧的关系) */
    val friends = HashMap<Long, LinkedHashMap<Long, FriendLink>>()
    val friendGroups = LinkedHashMap<Long, FriendGroup>()

    val conversations = LinkedHashMap<Long, Conversation>()
    val groups = LinkedHashMap<Long, Group>()
    val posts = LinkedHashMap<Long, Post>()

    /** userId → 收藏条目（客户端给的 JSON） */
    val favorites = HashMap<Long, MutableList<JSONObject>>()
    /** 市场里的装扮包（客户端发布的 JSON 加上作者与状态） */
    val dressups = LinkedHashMap<String, JSONObject>()
    /** userId → (kind → package_id) */
    val equipped = HashMap<Long, HashMap<String, String>>()
    /** userId → (被拉黑的 userId → blocked_at) */
    val blocks = HashMap<Long, LinkedHashMap<Long, String>>()

    /** 上传的文件，键为 URL 路径（files/...）。 */
    val files = HashMap<String, StoredFile>()

    fun user(id: Long): User = users[id]?.takeIf { !it.deactivated } ?: throw StubError(404, "用户不存在")

    fun userByEmail(email: String): User? = users.values.firstOrNull { !it.deactivated && it.email.equals(email, true) }

    fun friendsOf(userId: Long) = friends.getOrPut(userId) { LinkedHashMap() }

    fun areFriends(a: Long, b: Long) = friends[a]?.containsKey(b) == true

    fun isBlocked(owner: Long, other: Long) = blocks[owner]?.containsKey(other) == true

    fun newSession(userId: Long, userAgent: String): Session {
        val session = Session(
            UUID.randomUUID().toString().replace("-", ""), userId, "dev_${nextId()}",
            userAgent.ifBlank { "未知设备" }, userAgent.substringAfter('/', "").ifBlank { "1.0" }, now(),
        )
        sessions[session.token] = session
        return session
    }

    fun newBeichatId(): String {
        while (true) {
            val id = Random.nextInt(10_000_000, 99_999_999).toString()
            if (users.values.none { it.beichatId == id }) return id
        }
    }

    /** 保存上传的字节，返回可直接下载的完整 URL。 */
    fun storeFile(baseUrl: String, folder: String, ext: String, mime: String, bytes: ByteArray): String {
        val path = "files/$folder/${nextId()}.$ext"
        files[path] = StoredFile(mime, bytes)
        return "$baseUrl/$path"
    }

    /** 用户的公开资料；viewer 给出时带上 viewer 给他的备注与分组。 */
    fun userJson(user: User, viewer: Long? = null): JSONObject {
        val link = viewer?.let { friends[it]?.get(user.id) }
        return JSONObject()
            .put("id", user.id)
            .put("beichat_id", user.beichatId)
            .put("account", user.email)
            .put("nickname", user.nickname)
            .put("avatar_url", user.avatarUrl)
            .put("remark", link?.remark ?: "")
            .put("group_id", link?.groupId ?: 0)
    }

    companion object {
        private val FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** 服务器时间一律 UTC，格式 yyyy-MM-dd HH:mm:ss（客户端 TimeFormatter 按此解析）。 */
        fun now(): String = LocalDateTime.now(ZoneOffset.UTC).format(FORMAT)

        fun minutesFromNow(minutes: Long): String = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(minutes).format(FORMAT)

        fun isPast(time: String): Boolean = time.isBlank() || LocalDateTime.parse(time, FORMAT).isBefore(LocalDateTime.now(ZoneOffset.UTC))
    }
}

/** {"data": data} */
fun ok(data: JSONObject = JSONObject()): JSONObject = JSONObject().put("data", data)

/** {"data": {"message": text}} */
fun okMessage(text: String): JSONObject = ok(JSONObject().put("message", text))
