// 北辽替身服务器：收藏、装扮市场、隐私设置、黑名单与登录设备接口。
// index.php 这几个接口按 ExtraRepository 的读法把 items / message 放在顶层，不套 data。
package com.fenvezo.beichat.stub

import org.json.JSONArray
import org.json.JSONObject

private val EQUIP_KINDS = setOf("theme", "bubble", "frame", "card")

private fun message(text: String) = JSONObject().put("message", text)

private fun User.privacyJson() = JSONObject()
    .put("allow_id_search", allowIdSearch)
    .put("allow_unknown_contact", allowUnknownContact)
    .put("allow_group_invite", allowGroupInvite)

internal fun StubServer.extraRoutes() {
    route("api/v1/favorites/index.php") { call ->
        val me = call.me()
        val mine = call.state.favorites.getOrPut(me.id) { mutableListOf() }
        when (call.text("action")) {
            "list" -> JSONObject().put("items", JSONArray(mine.reversed()))
            "add" -> {
                val id = call.text("id")
                if (id.isEmpty()) throw StubError(400, "收藏缺少 id")
                if (call.text("content").isEmpty() && call.text("media_url").isEmpty()) throw StubError(400, "收藏内容不能为空")
                mine.removeAll { it.optString("id") == id }
                mine += JSONObject()
                    .put("id", id)
                    .put("kind", call.text("kind").ifEmpty { "text" })
                    .put("source_name", call.text("source_name").ifEmpty { "聊天" })
                    .put("content", call.body.optString("content"))
                    .put("media_url", call.text("media_url"))
                    .put("created_at", State.now())
                message("已收藏")
            }
            "remove" -> {
                if (!mine.removeAll { it.optString("id") == call.text("id") }) throw StubError(404, "收藏不存在")
                message("已取消收藏")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/dressup/index.php") { call ->
        val me = call.me()
        val market = call.state.dressups
        when (call.text("action")) {
            "list" -> {
                val items = JSONArray()
                market.values.filter { it.optBoolean("is_online") }.reversed().forEach { pkg ->
                    // 下载数：正在使用它的人数（至少 1）
                    val users = call.state.equipped.values.count { pkg.optString("id") in it.values }
                    items.put(JSONObject(pkg.toString()).put("downloads", users.coerceAtLeast(1)))
                }
                JSONObject().put("items", items)
            }
            "publish" -> {
                val id = call.text("id")
                val title = call.text("title")
                if (id.isEmpty()) throw StubError(400, "装扮缺少 id")
                if (title.isEmpty()) throw StubError(400, "装扮名称不能为空")
                val existing = market[id]
                if (existing != null && existing.optLong("author_id") != me.id) throw StubError(409, "该装扮 id 已被占用")
                market[id] = JSONObject()
                    .put("id", id)
                    .put("title", title)
                    .put("category", call.text("category").ifEmpty { "theme" })
                    .put("author_name", me.nickname)
                    .put("author_id", me.id)
                    .put("description", call.text("description"))
                    .put("is_dynamic", call.body.optBoolean("is_dynamic"))
                    .put("accent_hue", call.body.optInt("accent_hue", 245))
                    .put("html_snippet", call.body.optString("html_snippet"))
                    .put("is_online", true)
                message("已发布")
            }
            "offline" -> {
                val pkg = market[call.text("id")] ?: throw StubError(404, "装扮不存在")
                if (pkg.optLong("author_id") != me.id) throw StubError(403, "只能下架自己发布的装扮")
                pkg.put("is_online", false)
                call.state.equipped.values.forEach { slots -> slots.values.removeIf { it == pkg.optString("id") } }
                message("已下架")
            }
            "equip" -> {
                val kind = call.text("kind")
                val id = call.text("package_id")
                if (kind !in EQUIP_KINDS) throw StubError(400, "未知的装扮类型")
                val slots = call.state.equipped.getOrPut(me.id) { HashMap() }
                if (id.isEmpty()) {
                    slots.remove(kind)
                    return@route message("已取消装扮")
                }
                // 市场外的 id 是客户端自带的内置装扮，照样记下；下架的不能再装扮
                val pkg = market[id]
                if (pkg != null && !pkg.optBoolean("is_online")) throw StubError(404, "该装扮已下架")
                slots[kind] = id
                message("已装扮")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/settings/privacy/") { call ->
        val me = call.me()
        when (call.text("action")) {
            "get" -> ok(me.privacyJson())
            "update" -> {
                me.allowIdSearch = call.body.optBoolean("allow_id_search", me.allowIdSearch)
                me.allowUnknownContact = call.body.optBoolean("allow_unknown_contact", me.allowUnknownContact)
                me.allowGroupInvite = call.body.optBoolean("allow_group_invite", me.allowGroupInvite)
                ok(me.privacyJson())
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/settings/blocks/index.php") { call ->
        val me = call.me()
        val mine = call.state.blocks.getOrPut(me.id) { LinkedHashMap() }
        when (call.text("action")) {
            "list" -> {
                val items = JSONArray()
                mine.forEach { (id, at) ->
                    val user = call.state.users[id] ?: return@forEach
                    items.put(
                        JSONObject().put("user_id", id).put("beichat_id", user.beichatId).put("nickname", user.nickname)
                            .put("avatar_url", user.avatarUrl).put("blocked_at", at)
                    )
                }
                JSONObject().put("items", items)
            }
            "add" -> {
                val target = call.state.user(call.long("blocked_user_id"))
                if (target.id == me.id) throw StubError(400, "不能拉黑自己")
                mine.putIfAbsent(target.id, State.now())
                message("已加入黑名单")
            }
            "remove" -> {
                if (mine.remove(call.long("blocked_user_id")) == null) throw StubError(404, "对方不在黑名单中")
                message("已移出黑名单")
            }
            else -> throw StubError(400, "未知操作")
        }
    }

    route("api/v1/settings/devices/index.php") { call ->
        val me = call.me()
        when (call.text("action")) {
            "list" -> {
                val items = JSONArray()
                call.state.sessions.values.filter { it.userId == me.id }.reversed().forEach { session ->
                    val current = session.token == call.token
                    items.put(
                        JSONObject().put("id", if (current) "current" else session.deviceId).put("model", session.model)
                            .put("version", session.version).put("login_at", session.loginAt).put("is_current", current)
                    )
                }
                JSONObject().put("items", items)
            }
            "revoke" -> {
                val id = call.text("id")
                if (id == "current") throw StubError(400, "不能移除当前设备，请使用退出登录")
                // 撤销后该设备的 token 立即失效
                if (!call.state.sessions.values.removeIf { it.userId == me.id && it.deviceId == id }) {
                    throw StubError(404, "设备不存在或已下线")
                }
                message("已下线该设备")
            }
            else -> throw StubError(400, "未知操作")
        }
    }
}
