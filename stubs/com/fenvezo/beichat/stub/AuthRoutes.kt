// 北辽替身服务器：账号（邮箱验证码、注册、登录、找回/修改密码、注销）与用户（搜索、资料、头像、换绑邮箱）接口。
// 替身发不了邮件：验证码留在内存里并打印到控制台。
package com.fenvezo.beichat.stub

import org.json.JSONObject
import java.util.Base64
import kotlin.random.Random

private val PURPOSES = setOf("login", "reset", "register", "bind_email", "deactivate")

private fun Call.email(key: String = "email"): String {
    val email = text(key).lowercase()
    if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw StubError(400, "邮箱格式不正确")
    return email
}

private fun checkPassword(password: String) {
    if (password.length < 8) throw StubError(400, "密码至少需要 8 个字符")
}

/** 验证码用过即作废；purpose 为 null 时接受发往该邮箱的任何用途的验证码。 */
private fun Call.useCode(email: String, purpose: String?) {
    val code = text("email_code")
    val key = state.codes.entries.firstOrNull {
        it.key.startsWith("$email|") && (purpose == null || it.key == "$email|$purpose") && it.value == code
    }?.key
    if (code.isEmpty() || key == null) throw StubError(400, "验证码错误或已失效")
    state.codes.remove(key)
}

private fun Call.session(user: User): JSONObject {
    val session = state.newSession(user.id, userAgent)
    return ok(JSONObject().put("token", session.token).put("user", state.userJson(user)))
}

private fun State.profileJson(user: User, viewer: Long) = JSONObject()
    .put("id", user.id)
    .put("beichat_id", user.beichatId)
    .put("account", user.email)
    .put("email", if (viewer == user.id) user.email else "")
    .put("nickname", user.nickname)
    .put("bio", user.bio)
    .put("avatar_url", user.avatarUrl)

/** data:image/png;base64,xxx 或裸 base64 → (mime, 字节) */
fun decodeBase64(value: String, defaultMime: String): Pair<String, ByteArray> {
    val mime = if (value.startsWith("data:")) value.substringAfter("data:").substringBefore(';') else defaultMime
    val bytes = try {
        Base64.getMimeDecoder().decode(value.substringAfter("base64,"))
    } catch (e: IllegalArgumentException) {
        throw StubError(400, "文件数据无法解析")
    }
    if (bytes.isEmpty()) throw StubError(400, "文件为空")
    return mime to bytes
}

fun extensionOf(mime: String) = when (mime) {
    "image/jpeg", "image/jpg" -> "jpg"
    "image/gif" -> "gif"
    "image/webp" -> "webp"
    "audio/mp4", "audio/m4a", "audio/aac" -> "m4a"
    "audio/wav", "audio/x-wav" -> "wav"
    "image/png" -> "png"
    else -> "bin"
}

internal fun StubServer.authRoutes() {
    route("api/v1/auth/email/send-code/") { call ->
        call.requireCaptcha()
        val email = call.email()
        val purpose = call.text("purpose")
        if (purpose !in PURPOSES) throw StubError(400, "未知的验证码用途")
        val owner = call.state.userByEmail(email)
        when (purpose) {
            "register", "bind_email" -> if (owner != null) throw StubError(409, "该邮箱已被注册")
            else -> if (owner == null) throw StubError(404, "该邮箱尚未注册")
        }
        val code = Random.nextInt(100_000, 1_000_000).toString()
        call.state.codes["$email|$purpose"] = code
        call.state.lastCodes[email] = code
        println("[北辽替身] 发往 $email 的验证码（$purpose）：$code")
        okMessage("验证码已发送至 $email")
    }

    route("api/v1/auth/register/") { call ->
        call.requireCaptcha()
        val email = call.email()
        val password = call.body.optString("password")
        checkPassword(password)
        if (call.state.userByEmail(email) != null) throw StubError(409, "该邮箱已被注册")
        call.useCode(email, "register")
        val nickname = call.text("nickname").ifEmpty { email.substringBefore('@') }
        val user = User(call.state.nextId(), call.state.newBeichatId(), email, password, nickname)
        call.state.users[user.id] = user
        call.session(user)
    }

    route("api/v1/auth/login/") { call ->
        call.requireCaptcha()
        val account = call.text("account")
        val user = call.state.users.values.firstOrNull {
            !it.deactivated && (it.email.equals(account, true) || it.beichatId == account)
        }
        if (account.isEmpty() || user == null || user.password != call.body.optString("password")) {
            throw StubError(401, "账号或密码错误")
        }
        call.session(user)
    }

    route("api/v1/auth/login/code/") { call ->
        call.requireCaptcha()
        val email = call.email()
        val user = call.state.userByEmail(email) ?: throw StubError(404, "该邮箱尚未注册")
        call.useCode(email, "login")
        call.session(user)
    }

    route("api/v1/auth/password/reset/") { call ->
        call.requireCaptcha()
        val email = call.email()
        val user = call.state.userByEmail(email) ?: throw StubError(404, "该邮箱尚未注册")
        val password = call.body.optString("new_password")
        checkPassword(password)
        call.useCode(email, "reset")
        user.password = password
        // 找回密码后，所有设备都要重新登录
        call.state.sessions.values.removeIf { it.userId == user.id }
        okMessage("密码已重置，请重新登录")
    }

    route("api/v1/auth/password/index.php") { call ->
        val me = call.me()
        call.requireCaptcha()
        if (me.password != call.body.optString("old_password")) throw StubError(400, "原密码错误")
        val password = call.body.optString("new_password")
        checkPassword(password)
        me.password = password
        // 其它设备下线；本设备的 token 继续有效并返回
        call.state.sessions.values.removeIf { it.userId == me.id && it.token != call.token }
        JSONObject().put("token", call.token).put("message", "密码已更新")
    }

    route("api/v1/auth/account/deactivate/") { call ->
        val me = call.me()
        call.requireCaptcha()
        call.useCode(me.email, null)
        me.deactivated = true
        call.state.sessions.values.removeIf { it.userId == me.id }
        call.state.friends.remove(me.id)?.keys?.forEach { call.state.friends[it]?.remove(me.id) }
        call.state.requests.values.removeIf { it.fromId == me.id || it.toId == me.id }
        okMessage("账号已注销")
    }

    route("api/v1/users/search/") { call ->
        val me = call.me()
        val query = call.text("query")
        val found = call.state.users.values.firstOrNull {
            !it.deactivated && (it.beichatId == query && (it.allowIdSearch || it.id == me.id) || it.email.equals(query, true))
        }
        if (query.isEmpty() || found == null || call.state.isBlocked(found.id, me.id)) throw StubError(404, "未找到该用户")
        ok(JSONObject().put("user", call.state.userJson(found, me.id)))
    }

    route("api/v1/users/profile/") { call ->
        val me = call.me()
        when (call.text("action")) {
            "get" -> {
                val user = call.state.user(call.long("user_id").takeIf { it > 0 } ?: me.id)
                ok(JSONObject().put("profile", call.state.profileJson(user, me.id)))
            }
            "update" -> {
                val nickname = call.text("nickname")
                if (nickname.isEmpty()) throw StubError(400, "昵称不能为空")
                if (nickname.length > 20) throw StubError(400, "昵称最多 20 个字")
                me.nickname = nickname
                me.bio = call.text("bio")
                ok(JSONObject().put("profile", call.state.profileJson(me, me.id)))
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/users/avatar/upload/") { call ->
        val me = call.me()
        val (mime, bytes) = decodeBase64(call.body.optString("avatar_base64"), "image/jpeg")
        me.avatarUrl = call.state.storeFile(url, "avatars", extensionOf(mime), mime, bytes)
        ok(JSONObject().put("avatar_url", me.avatarUrl))
    }

    route("api/v1/users/email/index.php") { call ->
        val me = call.me()
        if (call.text("action") != "update") throw StubError(400, "未知操作")
        call.requireCaptcha()
        val email = call.email()
        val owner = call.state.userByEmail(email)
        if (owner != null) throw StubError(409, if (owner.id == me.id) "新邮箱与当前邮箱相同" else "该邮箱已被注册")
        call.useCode(email, "bind_email")
        me.email = email
        JSONObject().put("email", email).put("message", "邮箱已更新")
    }
}
