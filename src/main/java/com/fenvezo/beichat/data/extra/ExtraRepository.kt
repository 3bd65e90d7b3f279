/*
 * Stores per-user extras in one private SharedPreferences file and syncs the server-backed ones
 * through ApiClient.postJson. The extras are favourites, blocked users, device sessions, a
 * dress-up marketplace with equipped items, reactions, notification and privacy toggles, profile
 * tags, online status and cover. Most network methods follow one path: build a JSON payload
 * carrying an "action", post it with the token, write the resulting list to prefs on success, then
 * deliver the callback through mainHandler. A blank token skips the network entirely and works
 * only on the local cache. The companion adds pure helpers for auditing code snippets and for
 * encoding and decoding reply headers in message bodies.
 */
package com.fenvezo.beichat.data.extra

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * The init block reads prefs while the object is being built. Property initialisers and init
 * blocks run in declaration order, so prefs and mainHandler must stay declared above init. The
 * context parameter is not kept as a field; only the preferences opened from it are kept.
 */
class ExtraRepository(context: Context, private val apiClient: ApiClient = ApiClient.getInstance()) {
    
    /**
     * Opened from the application context, so every instance shares the same "beichat_extra_v2"
     * file and its in-memory state.
     */
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Network callbacks are re-posted here, so RepositoryCallback methods run on the main thread
     * whatever thread ApiClient calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Runs on every construction, so the market list exists before any cachedPackages or
        // listDressupMarket read.
        ensureDefaultMarketSeeded()
    }

    /**
     * Unparseable stored JSON yields an empty list instead of throwing, and non-object array
     * entries are skipped by mapNotNull. A stored empty media_url becomes null, which mirrors
     * saveFavorites writing "" for a null URL.
     */
    fun cachedFavorites(): List<FavoriteItem> {
        val raw = prefs.getString(KEY_FAVORITES, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { idx ->
                arr.optJSONObject(idx)?.let {
                    FavoriteItem(
                        id = it.optString("id"),
                        kind = it.optString("kind", "text"),
                        sourceName = it.optString("source_name", "聊天"),
                        content = it.optString("content"),
                        mediaUrl = it.optString("media_url").takeIf { str -> str.isNotBlank() },
                        createdAt = it.optString("created_at", "刚刚")
                    )
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Adapts the single-item add to a list callback. On success it re-reads the cache, which
     * saveFavorites has just updated, and reports the whole list instead of the new item.
     */
    fun addFavorite(item: FavoriteItem, token: String, callback: RepositoryCallback<List<FavoriteItem>>) {
        addFavorite(item.kind, item.sourceName, item.content, item.mediaUrl, token, object : RepositoryCallback<FavoriteItem> {
            override fun onSuccess(value: FavoriteItem) {
                callback.onSuccess(cachedFavorites())
            }
            override fun onError(message: String) { callback.onError(message) }
        })
    }

    /**
     * Works optimistically only in the sense of the item it builds. The local list is rewritten
     * only when there is no token or after the server accepts the add, so a failed request leaves
     * the cache untouched.
     */
    fun addFavorite(
        kind: String,
        sourceName: String,
        content: String,
        mediaUrl: String?,
        token: String,
        callback: RepositoryCallback<FavoriteItem>
    ) {
        // The id comes from the wall clock in milliseconds. createdAt is month-day hour:minute in
        // the device locale, not the server's time.
        val item = FavoriteItem(
            id = "fav_${System.currentTimeMillis()}",
            kind = kind,
            sourceName = sourceName,
            content = content,
            mediaUrl = mediaUrl,
            createdAt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date())
        )
        // Built when saved, so a favourite added while this one's request was in flight stays.
        val list = { listOf(item) + cachedFavorites().filterNot { it.content == content && it.sourceName == sourceName } }
        
        // Without a token the favourite is kept only locally. The list lambda drops any entry with
        // the same content and sourceName, so re-adding the same text from the same chat moves it
        // to the top instead of duplicating it.
        if (token.isBlank()) {
            saveFavorites(list())
            mainHandler.post { callback.onSuccess(item) }
            return
        }
        
        // The id is generated on the client and sent, so local and server copies share it and
        // removeFavorite can match by id later. A null media URL is sent as "".
        val payload = JSONObject()
            .put("action", "add")
            .put("id", item.id)
            .put("kind", item.kind)
            .put("source_name", item.sourceName)
            .put("content", item.content)
            .put("media_url", item.mediaUrl ?: "")
            
        // The cache is written only inside onSuccess. It is built at that moment from the current
        // cache, so it includes favourites saved while this request was running.
        apiClient.postJson("api/v1/favorites/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                saveFavorites(list())
                mainHandler.post { callback.onSuccess(item) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Never reports an error. With a blank token the callback runs synchronously on the caller's
     * thread instead of being posted. Otherwise the server list replaces the cache, and any
     * failure falls back to the snapshot taken here before the request.
     */
    fun listFavorites(token: String, callback: RepositoryCallback<List<FavoriteItem>>) {
        val cached = cachedFavorites()
        if (token.isBlank()) {
            callback.onSuccess(cached)
            return
        }
        val payload = JSONObject().put("action", "list")
        apiClient.postJson("api/v1/favorites/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // A success response without "items" is treated as an empty array. The cache is
                // then overwritten with an empty list.
                val arr = response.optJSONArray("items") ?: JSONArray()
                val list = (0 until arr.length()).mapNotNull { idx ->
                    arr.optJSONObject(idx)?.let {
                        FavoriteItem(
                            id = it.optString("id"),
                            kind = it.optString("kind", "text"),
                            sourceName = it.optString("source_name", "聊天"),
                            content = it.optString("content"),
                            mediaUrl = it.optString("media_url").takeIf { str -> str.isNotBlank() },
                            createdAt = it.optString("created_at", "刚刚")
                        )
                    }
                }
                // Overwrites the cache wholesale, so entries that exist only locally are dropped
                // once the server list arrives.
                saveFavorites(list)
                mainHandler.post { callback.onSuccess(list) }
            }

            override fun onError(error: ApiError) {
                // Returns the snapshot read before the request, so a favourite added or removed
                // while this request was running is not reflected in it.
                mainHandler.post { callback.onSuccess(cached) }
            }
        })
    }

    /**
     * Returns the shortened list immediately, even when a token is present. With a token, the
     * cache is rewritten only if the server confirms, and server errors are swallowed. On failure
     * the caller already holds a list that differs from the cache.
     */
    fun removeFavorite(id: String, token: String): List<FavoriteItem> {
        val rest = cachedFavorites().filterNot { it.id == id }
        if (token.isBlank()) {
            saveFavorites(rest)
            return rest
        }
        val payload = JSONObject().put("action", "remove").put("id", id)
        apiClient.postJson("api/v1/favorites/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                saveFavorites(rest)
            }
            override fun onError(error: ApiError) {}
        })
        return rest
    }

    /**
     * Callback variant that waits for the server before reporting. The blank-token path delegates
     * to the synchronous overload above, which saves and returns the filtered list.
     */
    fun removeFavorite(id: String, token: String, callback: RepositoryCallback<List<FavoriteItem>>) {
        if (token.isBlank()) {
            val rest = removeFavorite(id, token)
            mainHandler.post { callback.onSuccess(rest) }
            return
        }
        // Computed before the request, so a favourite added while the removal is running is
        // missing from the list saved in onSuccess.
        val rest = cachedFavorites().filterNot { it.id == id }
        val payload = JSONObject().put("action", "remove").put("id", id)
        apiClient.postJson("api/v1/favorites/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                saveFavorites(rest)
                mainHandler.post { callback.onSuccess(rest) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Same parsing rules as cachedFavorites. A missing user_id reads as 0, and a blank avatar_url
     * becomes null.
     */
    fun cachedBlocks(): List<BlockedUser> {
        val raw = prefs.getString(KEY_BLOCKS, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { idx ->
                arr.optJSONObject(idx)?.let {
                    BlockedUser(
                        userId = it.optLong("user_id"),
                        beichatId = it.optString("beichat_id"),
                        nickname = it.optString("nickname"),
                        avatarUrl = it.optString("avatar_url").takeIf { str -> str.isNotBlank() },
                        blockedAt = it.optString("blocked_at", "最近")
                    )
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Puts the blocked user first and drops any older entry with the same userId, keeping one
     * entry per user. Only the id goes to the server; nickname, avatar and time are kept locally.
     */
    fun blockUser(user: BlockedUser, token: String, callback: RepositoryCallback<List<BlockedUser>>) {
        val list = listOf(user) + cachedBlocks().filterNot { it.userId == user.userId }
        if (token.isBlank()) {
            saveBlocks(list)
            mainHandler.post { callback.onSuccess(list) }
            return
        }
        val payload = JSONObject().put("action", "add").put("blocked_user_id", user.userId)
        apiClient.postJson("api/v1/settings/blocks/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                saveBlocks(list)
                mainHandler.post { callback.onSuccess(list) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Unlike listFavorites, a network failure is reported to onError and the cache is left
     * unchanged. With a blank token the cached list is returned synchronously without posting.
     */
    fun listBlocks(token: String, callback: RepositoryCallback<List<BlockedUser>>) {
        if (token.isBlank()) {
            callback.onSuccess(cachedBlocks())
            return
        }
        val payload = JSONObject().put("action", "list")
        apiClient.postJson("api/v1/settings/blocks/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // A response without "items" clears the local block list when it is saved below.
                val arr = response.optJSONArray("items") ?: JSONArray()
                val list = (0 until arr.length()).mapNotNull { idx ->
                    arr.optJSONObject(idx)?.let {
                        BlockedUser(
                            userId = it.optLong("user_id"),
                            beichatId = it.optString("beichat_id"),
                            nickname = it.optString("nickname"),
                            avatarUrl = it.optString("avatar_url").takeIf { str -> str.isNotBlank() },
                            blockedAt = it.optString("blocked_at", "最近")
                        )
                    }
                }
                saveBlocks(list)
                mainHandler.post { callback.onSuccess(list) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Mirrors blockUser. The filtered list is computed from the cache before the request and saved
     * only on server success or when there is no token.
     */
    fun unblockUser(userId: Long, token: String, callback: RepositoryCallback<List<BlockedUser>>) {
        val list = cachedBlocks().filterNot { it.userId == userId }
        if (token.isBlank()) {
            saveBlocks(list)
            mainHandler.post { callback.onSuccess(list) }
            return
        }
        val payload = JSONObject().put("action", "remove").put("blocked_user_id", userId)
        apiClient.postJson("api/v1/settings/blocks/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                saveBlocks(list)
                mainHandler.post { callback.onSuccess(list) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * The local device is always the first entry, with id "current" and the last constructor
     * argument true; a blank model falls back to a default label. Server devices are appended
     * after it and are never cached. Errors still report success with only the local entry.
     */
    fun listDevices(currentModel: String, token: String, callback: RepositoryCallback<List<DeviceSession>>) {
        val local = listOf(
            DeviceSession("current", currentModel.ifBlank { "Android 手机" }, "北辽 Android v2.0", "当前在线", true)
        )
        if (token.isBlank()) {
            callback.onSuccess(local)
            return
        }
        val payload = JSONObject().put("action", "list")
        apiClient.postJson("api/v1/settings/devices/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val arr = response.optJSONArray("items") ?: JSONArray()
                val devices = mutableListOf(local.first())
                // Entries that are not objects, have a blank id or reuse the id "current" are
                // skipped, so the local entry cannot be duplicated or shadowed.
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    val id = item.optString("id")
                    if (id.isBlank() || id == "current") continue
                    devices.add(
                        DeviceSession(
                            id,
                            item.optString("model", currentModel.ifBlank { "Android 手机" }),
                            item.optString("version", "北辽"),
                            item.optString("login_at", "刚刚"),
                            false
                        )
                    )
                }
                mainHandler.post { callback.onSuccess(devices) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onSuccess(local) }
            }
        })
    }

    /**
     * Requires a token and reports its absence as an error. Nothing is cached for devices, so
     * success just returns true.
     */
    fun revokeDevice(sessionId: String, token: String, callback: RepositoryCallback<Boolean>) {
        if (token.isBlank()) {
            mainHandler.post { callback.onError("未登录") }
            return
        }
        val payload = JSONObject().put("action", "revoke").put("id", sessionId)
        apiClient.postJson("api/v1/settings/devices/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                mainHandler.post { callback.onSuccess(true) }
            }
            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Reads the stored market and hides packages marked offline. Stored packages without is_online
     * count as online, because parsePackages defaults that field to true.
     */
    fun cachedPackages(): List<DressupPackage> = loadPackagesLocal().filter { it.isOnline }

    /** Load marketplace: server-backed publishers first, then merge local seeds. */
    fun listDressupMarket(token: String, callback: RepositoryCallback<List<DressupPackage>>) {
        // Offline-marked local packages are excluded before merging, so they stay hidden even
        // without a token.
        val local = loadPackagesLocal().filter { it.isOnline }
        if (token.isBlank()) {
            callback.onSuccess(local)
            return
        }
        val payload = JSONObject().put("action", "list")
        apiClient.postJson("api/v1/dressup/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val arr = response.optJSONArray("items") ?: JSONArray()
                val remote = parsePackages(arr)
                // distinctBy keeps the first occurrence, so a server package overrides a local one
                // with the same id. For example, remote [A', C] plus local [A, B] gives [A', C,
                // B]. Remote results are not saved and not filtered by is_online.
                val merged = (remote + local).distinctBy { it.id }
                mainHandler.post { callback.onSuccess(merged) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onSuccess(local) }
            }
        })
    }

    /**
     * Requires a token. Only after the server accepts the package is it stored locally, at the
     * front of the list.
     */
    fun publishDressup(pkg: DressupPackage, token: String, callback: RepositoryCallback<DressupPackage>) {
        if (token.isBlank()) {
            mainHandler.post { callback.onError("未登录") }
            return
        }
        val payload = JSONObject()
            .put("action", "publish")
            .put("id", pkg.id)
            .put("title", pkg.title)
            .put("category", pkg.category)
            .put("description", pkg.description)
            .put("is_dynamic", pkg.isDynamic)
            .put("accent_hue", pkg.accentHue)
            .put("html_snippet", pkg.htmlSnippet)
        apiClient.postJson("api/v1/dressup/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // Reads the unfiltered list, so an offline-marked package with the same id is
                // replaced by pkg as passed in.
                val list = loadPackagesLocal().toMutableList()
                list.removeAll { it.id == pkg.id }
                list.add(0, pkg)
                savePackagesLocal(list)
                mainHandler.post { callback.onSuccess(pkg) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Takes a package offline on the server. Locally the package is flagged rather than deleted,
     * which hides it from cachedPackages and the local part of listDressupMarket. Any equipped
     * slot still pointing at it is then cleared.
     */
    fun unpublishDressup(packageId: String, token: String, callback: RepositoryCallback<Boolean>) {
        if (token.isBlank()) {
            mainHandler.post { callback.onError("未登录") }
            return
        }
        val payload = JSONObject().put("action", "offline").put("id", packageId)
        apiClient.postJson("api/v1/dressup/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val local = loadPackagesLocal().map { pkg ->
                    if (pkg.id == packageId) pkg.copy(isOnline = false) else pkg
                }
                savePackagesLocal(local)
                // Each slot is compared separately because one id could sit in more than one slot
                // through equipDressup's fallback to the theme key.
                val equipped = cachedEquipped()
                if (equipped.themeId == packageId) prefs.edit().remove(KEY_EQUIP_THEME).apply()
                if (equipped.bubbleId == packageId) prefs.edit().remove(KEY_EQUIP_BUBBLE).apply()
                if (equipped.frameId == packageId) prefs.edit().remove(KEY_EQUIP_FRAME).apply()
                if (equipped.badgeId == packageId) prefs.edit().remove(KEY_EQUIP_BADGE).apply()
                if (equipped.appIconId == packageId) prefs.edit().remove(KEY_EQUIP_APP_ICON).apply()
                if (equipped.splashId == packageId) prefs.edit().remove(KEY_EQUIP_SPLASH).apply()
                if (equipped.fontId == packageId) prefs.edit().remove(KEY_EQUIP_FONT).apply()
                if (equipped.entryEffectId == packageId) prefs.edit().remove(KEY_EQUIP_ENTRY_EFFECT).apply()
                mainHandler.post { callback.onSuccess(true) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Each slot is null when nothing is equipped there. These keys are written only by
     * equipDressup and cleared by unpublishDressup.
     */
    fun cachedEquipped(): EquippedDressup = EquippedDressup(
        themeId = prefs.getString(KEY_EQUIP_THEME, null),
        bubbleId = prefs.getString(KEY_EQUIP_BUBBLE, null),
        frameId = prefs.getString(KEY_EQUIP_FRAME, null),
        badgeId = prefs.getString(KEY_EQUIP_BADGE, null),
        appIconId = prefs.getString(KEY_EQUIP_APP_ICON, null),
        splashId = prefs.getString(KEY_EQUIP_SPLASH, null),
        fontId = prefs.getString(KEY_EQUIP_FONT, null),
        entryEffectId = prefs.getString(KEY_EQUIP_ENTRY_EFFECT, null)
    )

    /**
     * Writes the choice locally first and reports the local state. A null packageId unequips the
     * slot. For categories the server tracks, the change is synced and rolled back if the server
     * rejects it.
     */
    fun equipDressup(category: String, packageId: String?, token: String, callback: RepositoryCallback<EquippedDressup>) {
        // Unknown category strings fall through to the theme key, so a misspelt category
        // overwrites the equipped theme.
        val key = when (category) {
            "bubble" -> KEY_EQUIP_BUBBLE
            "frame" -> KEY_EQUIP_FRAME
            "badge" -> KEY_EQUIP_BADGE
            "app_icon" -> KEY_EQUIP_APP_ICON
            "splash" -> KEY_EQUIP_SPLASH
            "font" -> KEY_EQUIP_FONT
            "entry_effect" -> KEY_EQUIP_ENTRY_EFFECT
            else -> KEY_EQUIP_THEME  // theme and any other category
        }
        // Read before the write below so the onError branch can restore it exactly, including
        // restoring "nothing equipped" by removing the key.
        val previous = prefs.getString(key, null)
        prefs.edit().apply {
            if (packageId == null) remove(key) else putString(key, packageId)
        }.apply()

        // Map to backend kinds
        val kind = when (category) {
            "theme" -> "theme"
            "bubble" -> "bubble"
            "frame" -> "frame"
            "badge" -> "card"
            else -> null // app_icon / splash / font / entry_effect are kept locally only
        }
        // SharedPreferences.apply updates the in-memory map at once, so cachedEquipped here
        // already shows the new value.
        if (token.isBlank() || kind == null) {
            mainHandler.post { callback.onSuccess(cachedEquipped()) }
            return
        }
        // Unequipping is sent as an empty package_id, because JSONObject.put with a null value
        // removes the key.
        val payload = JSONObject()
            .put("action", "equip")
            .put("kind", kind)
            .put("package_id", packageId ?: "")
        apiClient.postJson("api/v1/dressup/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                mainHandler.post { callback.onSuccess(cachedEquipped()) }
            }

            override fun onError(error: ApiError) {
                // Roll back local preference on server-rejected request.
                prefs.edit().apply {
                    if (previous == null) remove(key) else putString(key, previous)
                }.apply()
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Returns every stored package, including offline-marked ones, and yields an empty list on
     * missing or unparseable data.
     */
    private fun loadPackagesLocal(): List<DressupPackage> {
        val raw = prefs.getString(KEY_MARKET_LIST, null) ?: return emptyList()
        return runCatching { parsePackages(JSONArray(raw)) }.getOrDefault(emptyList())
    }

    /**
     * Defaults cover fields that older or partial records lack: category "theme", downloads 1 and
     * is_online true. A package without is_online is therefore shown.
     */
    internal fun parsePackages(arr: JSONArray): List<DressupPackage> = (0 until arr.length()).mapNotNull { idx ->
        arr.optJSONObject(idx)?.let {
            DressupPackage(
                id = it.optString("id"),
                title = it.optString("title"),
                category = it.optString("category", "theme"),
                authorName = it.optString("author_name", "北辽用户"),
                authorId = it.optLong("author_id", 0L),
                description = it.optString("description"),
                isDynamic = it.optBoolean("is_dynamic", false),
                accentHue = it.optInt("accent_hue", 245),
                htmlSnippet = it.optString("html_snippet", ""),
                downloads = it.optInt("downloads", 1),
                isOnline = it.optBoolean("is_online", true)
            )
        }
    }

    /**
     * Leaves the market alone only when the stored seed version is at least 3 and a non-blank list
     * exists. In any other case the whole stored list is replaced by the defaults, which drops
     * packages published locally. A fresh install (version 0) or a cleared list both trigger
     * reseeding.
     */
    private fun ensureDefaultMarketSeeded() {
        val seedVer = prefs.getInt(KEY_MARKET_SEED_VER, 0)
        val raw = prefs.getString(KEY_MARKET_LIST, null)
        if (seedVer >= 3 && raw != null && raw.isNotBlank()) return

        val defaults = listOf(
            DressupPackage(
                id = "pkg_aurora_glass",
                title = "极光液态玻璃",
                category = "theme",
                authorName = "北辽官方",
                authorId = 0L,
                description = "深海极光动态流光背景",
                isDynamic = true,
                accentHue = 245,
                downloads = 1280,
                htmlSnippet = """
<style>
  body{margin:0;overflow:hidden;background:linear-gradient(135deg,#182048,#0d3b4c);}
  .orb{position:absolute;border-radius:50%;filter:blur(22px);opacity:.72;animation:float 6s ease-in-out infinite alternate;}
  .o1{width:160px;height:160px;background:#6b8cff;top:-20px;left:10%;}
  .o2{width:140px;height:140px;background:#38ef7d;bottom:-20px;right:12%;animation-delay:1.8s;}
  @keyframes float{from{transform:translate(0,0) scale(1);}to{transform:translate(24px,16px) scale(1.16);}}
</style>
<div class="orb o1"></div><div class="orb o2"></div>
""".trimIndent()
            ),
            DressupPackage(
                id = "pkg_jade_dew",
                title = "翡翠晨露",
                category = "theme",
                authorName = "北辽官方",
                authorId = 0L,
                description = "水滴玻璃折射动态主题",
                isDynamic = true,
                accentHue = 155,
                downloads = 946,
                htmlSnippet = """
<style>
  body{margin:0;overflow:hidden;background:linear-gradient(135deg,#0f3828,#1a4d3c);}
  .drop{position:absolute;border-radius:50%;background:radial-gradient(circle at 30% 30%,rgba(255,255,255,.75),rgba(72,235,168,.15));
    box-shadow:inset 0 2px 6px rgba(255,255,255,.6);animation:rise 5s ease-in-out infinite alternate;}
  .d1{width:76px;height:76px;top:16px;left:18%;}
  .d2{width:52px;height:52px;bottom:14px;right:22%;animation-delay:1.2s;}
  @keyframes rise{from{transform:translateY(0);}to{transform:translateY(-14px);}}
</style>
<div class="drop d1"></div><div class="drop d2"></div>
""".trimIndent()
            ),
            
            DressupPackage(id="pkg_theme_cyberpunk", title="赛博之夜", category="theme", authorName="北辽极客", authorId=104L, description="高饱和霓虹赛博夜色", isDynamic=true, accentHue=290, downloads=1120, htmlSnippet="""<style>
  body{margin:0;background:#09090f;overflow:hidden;}
  .beam{position:absolute;width:120%;height:3px;background:linear-gradient(90deg,transparent,#00f0ff,#ff007f,transparent);
    animation:scan 4s linear infinite;opacity:.8;}
  @keyframes scan{0%{top:-10%}100%{top:110%}}
</style><div class="beam"></div>"""),

            DressupPackage(id="pkg_bubble_nebula", title="星云流光气泡", category="bubble", authorName="张三", authorId=101L, description="蓝紫渐变高质感聊天气泡", isDynamic=false, accentHue=265, downloads=820),
            DressupPackage(id="pkg_bubble_terracotta", title="赤陶暖阳气泡", category="bubble", authorName="苏晚晴", authorId=102L, description="暖橙双色温润聊天气泡", isDynamic=false, accentHue=28, downloads=615),
            DressupPackage(id="pkg_bubble_cyber", title="电竞霓虹气泡", category="bubble", authorName="陈默", authorId=103L, description="青粉高亮能量折射气泡", isDynamic=false, accentHue=190, downloads=980),
            DressupPackage(id="pkg_bubble_forest", title="森屿微风气泡", category="bubble", authorName="苏晚晴", authorId=102L, description="松针薄荷清爽渐变气泡", isDynamic=false, accentHue=145, downloads=740),
            DressupPackage(id="pkg_bubble_sakura", title="落樱初醒气泡", category="bubble", authorName="张三", authorId=101L, description="柔和樱粉浪漫聊天气泡", isDynamic=false, accentHue=345, downloads=1050),

            DressupPackage(id="pkg_frame_prism", title="棱镜折射头像框", category="frame", authorName="陈默", authorId=103L, description="液态光学折射全彩发光框", isDynamic=false, accentHue=210, downloads=732),
            DressupPackage(id="pkg_frame_aurora", title="极光星环头像框", category="frame", authorName="北辽官方", authorId=0L, description="深海极光翡翠双色发光圈", isDynamic=false, accentHue=160, downloads=1205),
            DressupPackage(id="pkg_frame_gold", title="鎏金之冠头像框", category="frame", authorName="北辽官方", authorId=0L, description="香槟金到琥珀金尊荣轮廓", isDynamic=false, accentHue=45, downloads=1350),
            DressupPackage(id="pkg_frame_cyber", title="赛博霓虹头像框", category="frame", authorName="极客阿峰", authorId=105L, description="洋红青蓝高能交织霓虹框", isDynamic=false, accentHue=310, downloads=990),
            DressupPackage(id="pkg_frame_sakura", title="樱花幻境头像框", category="frame", authorName="白桃", authorId=106L, description="温柔粉白双色微光环", isDynamic=false, accentHue=340, downloads=880),

            DressupPackage(id="pkg_badge_cookie", title="北辽先锋徽章", category="badge", authorName="北辽官方", authorId=0L, description="个人主页专属流光先锋徽章", isDynamic=true, accentHue=300, downloads=1540, htmlSnippet="""<style>
  body{margin:0;display:flex;align-items:center;justify-content:center;height:100vh;background:transparent;}
  .badge{padding:8px 18px;border-radius:999px;background:linear-gradient(90deg,#a855f7,#ec4899,#6366f1);
    background-size:200% 100%;color:#fff;font:700 13px sans-serif;animation:shimmer 3s linear infinite;}
  @keyframes shimmer{0%{background-position:0% 50%}100%{background-position:200% 50%}}
</style>
<div class="badge">✦ 北辽先锋 ✦</div>"""),
            DressupPackage(id="pkg_badge_vip", title="尊贵黑金徽章", category="badge", authorName="北辽官方", authorId=0L, description="黑曜石金质流光徽章", isDynamic=false, accentHue=40, downloads=1680),

            DressupPackage(id="pkg_icon_classic", title="原初冰晶图标", category="app_icon", authorName="北辽官方", authorId=0L, description="经典液态冰蓝极简 App 图标", isDynamic=false, accentHue=210, downloads=2100),
            DressupPackage(id="pkg_icon_gold", title="黑金尊享图标", category="app_icon", authorName="北辽官方", authorId=0L, description="深邃哑黑搭配高光拉丝金", isDynamic=false, accentHue=45, downloads=1450),
            DressupPackage(id="pkg_icon_neon", title="霓虹脉冲图标", category="app_icon", authorName="陈默", authorId=103L, description="高能紫粉发光脉冲 App 图标", isDynamic=false, accentHue=285, downloads=980),

            DressupPackage(id="pkg_splash_galaxy", title="银河星系启动图", category="splash", authorName="北辽官方", authorId=0L, description="浩瀚星尘流动开屏画面", isDynamic=false, accentHue=250, downloads=1320),
            DressupPackage(id="pkg_splash_prism", title="液态棱镜启动图", category="splash", authorName="苏晚晴", authorId=102L, description="晨光穿透折射的水晶开屏", isDynamic=false, accentHue=190, downloads=1110),

            DressupPackage(id="pkg_font_comfort", title="舒适圆润体", category="font", authorName="文字研究所", authorId=107L, description="大弧度柔和曲率阅读字体", isDynamic=false, accentHue=150, downloads=860),
            DressupPackage(id="pkg_font_cyber", title="未来科幻无衬线", category="font", authorName="文字研究所", authorId=107L, description="硬朗克制的未来感排版字体", isDynamic=false, accentHue=220, downloads=790),

            DressupPackage(id="pkg_entry_dragon", title="游龙破浪入群特效", category="entry_effect", authorName="北辽官方", authorId=0L, description="入群全屏龙行水波动态横幅", isDynamic=true, accentHue=170, downloads=1890, htmlSnippet="""<style>
  body{margin:0;display:flex;align-items:center;justify-content:center;height:100vh;background:transparent;}
  .banner{padding:10px 24px;border-radius:20px;background:linear-gradient(90deg,#00b4db,#0083b0);
    color:#fff;font:700 14px sans-serif;box-shadow:0 8px 24px rgba(0,180,219,.4);}
</style><div class="banner">🐉 尊贵贵宾 降临群聊</div>"""),
            DressupPackage(id="pkg_entry_meteor", title="星陨降临入群特效", category="entry_effect", authorName="陈默", authorId=103L, description="流星雨划过全屏入场广播", isDynamic=false, accentHue=280, downloads=1420)
        )
        // The list is written before the version. If the process dies between the two, the next
        // start seeds again, which only rewrites the same defaults.
        savePackagesLocal(defaults)
        prefs.edit().putInt(KEY_MARKET_SEED_VER, 3).apply()
    }

    /**
     * Rewrites the whole stored list. A null avatar is stored as "", which cachedBlocks turns back
     * into null.
     */
    internal fun saveBlocks(list: List<BlockedUser>) {
        val arr = JSONArray()
        list.forEach { 
            arr.put(JSONObject()
                .put("user_id", it.userId)
                .put("beichat_id", it.beichatId)
                .put("nickname", it.nickname)
                .put("avatar_url", it.avatarUrl ?: "")
                .put("blocked_at", it.blockedAt)) 
        }
        prefs.edit().putString(KEY_BLOCKS, arr.toString()).apply()
    }

    /**
     * Rewrites the whole list in the given order, and cachedFavorites returns that same order. A
     * null media URL is stored as "".
     */
    internal fun saveFavorites(list: List<FavoriteItem>) {
        val arr = JSONArray()
        list.forEach { 
            arr.put(JSONObject()
                .put("id", it.id)
                .put("kind", it.kind)
                .put("source_name", it.sourceName)
                .put("content", it.content)
                .put("media_url", it.mediaUrl ?: "")
                .put("created_at", it.createdAt)) 
        }
        prefs.edit().putString(KEY_FAVORITES, arr.toString()).apply()
    }

    /**
     * Stores is_online, so offline marks from unpublishDressup survive reloads. The field names
     * must stay in step with parsePackages.
     */
    internal fun savePackagesLocal(list: List<DressupPackage>) {
        val arr = JSONArray()
        list.forEach {
            arr.put(JSONObject()
                .put("id", it.id)
                .put("title", it.title)
                .put("category", it.category)
                .put("author_name", it.authorName)
                .put("author_id", it.authorId)
                .put("description", it.description)
                .put("is_dynamic", it.isDynamic)
                .put("accent_hue", it.accentHue)
                .put("html_snippet", it.htmlSnippet)
                .put("downloads", it.downloads)
                .put("is_online", it.isOnline))
        }
        prefs.edit().putString(KEY_MARKET_LIST, arr.toString()).apply()
    }

    companion object {
        /**
         * Renaming this file or any key below makes the code stop seeing earlier stored data
         * rather than migrating it.
         */
        private const val PREFS_NAME = "beichat_extra_v2"
        private const val KEY_BLOCKS = "blocked_users"
        private const val KEY_FAVORITES = "favorites_v2"
        private const val KEY_MARKET_LIST = "market_packages"
        /**
         * Compared against 3 in ensureDefaultMarketSeeded. Raising both together forces a reseed
         * of the default market on existing installs.
         */
        private const val KEY_MARKET_SEED_VER = "market_seed_ver"
        
        /**
         * One key per equip slot. equipDressup's category mapping, cachedEquipped and
         * unpublishDressup must all list the same eight keys.
         */
        private const val KEY_EQUIP_THEME = "equip_theme"
        private const val KEY_EQUIP_BUBBLE = "equip_bubble"
        private const val KEY_EQUIP_FRAME = "equip_frame"
        private const val KEY_EQUIP_BADGE = "equip_badge"
        private const val KEY_EQUIP_APP_ICON = "equip_app_icon"
        private const val KEY_EQUIP_SPLASH = "equip_splash"
        private const val KEY_EQUIP_FONT = "equip_font"
        private const val KEY_EQUIP_ENTRY_EFFECT = "equip_entry_effect"

        /**
         * Patterns must be lowercase and contain no whitespace, because auditCode matches them
         * against lowercased text with all whitespace removed. A pattern with a space in it could
         * never match.
         */
        private val FORBIDDEN_PATTERNS = listOf(
            "fetch(", "xmlhttprequest", "websocket", "navigator.sendbeacon",
            "localstorage", "sessionstorage", "indexeddb", "document.cookie",
            "eval(", "function(",
            "window.open", "<iframe", "<object", "<embed",
            "javascript:", "vbscript:", "http://", "https://", "ws://", "wss://",
            "onerror=", "onload=", "onclick=", "onmouseover=", "onfocus=", "onpointerdown="
        )

        /** Audit & validate front-end HTML/CSS/JS code snippet with intercepting checks. Returns error string if dangerous, null if safe. */
        fun auditCode(htmlCode: String, cssCode: String = "", jsCode: String = ""): String? {
            // The three parts are joined with newlines and checked as one text, so a pattern split
            // across parts is still caught once whitespace is stripped.
            val combined = "$htmlCode\n$cssCode\n$jsCode"
            val lower = combined.lowercase(Locale.ROOT)
            // The limit counts characters of the lowercased text, including the two joining
            // newlines, and is checked before any pattern.
            if (lower.length > 16000) return "代码体积不能超过 16KB"
            // Matched with whitespace removed, so "fetch (" or "onerror =" is caught like "fetch(".
            val compact = lower.filterNot { it.isWhitespace() }
            // Plain substring checks in list order; the first hit is returned. For example, "<img
            // src=x OnError = a()>" lowercases and compacts to "<imgsrc=xonerror=a()>", which
            // contains "onerror=".
            for (pattern in FORBIDDEN_PATTERNS) {
                if (compact.contains(pattern)) {
                    return "包含受限接口或外部链接 ($pattern)"
                }
            }
            // Null only means the text is within the length limit and contains none of the listed
            // patterns.
            return null // audit passed
        }

        /** Decode a stored message body into Triple(replyToAuthorName, replyToSnippet, actualBody). */
        fun decodeReply(body: String): Triple<String?, String?, String> {
            // format 1: `「回复 @XXX：SNIPPET」\nBODY`
            if (body.startsWith("「回复 @")) {
                // The first "」\n" ends the header. encodeReply keeps newlines out of the snippet,
                // so for its own output this is the real separator.
                val sepIdx = body.indexOf("」\n")
                if (sepIdx > 0) {
                    // Index 5 skips the five-character prefix "「回复 @", so inner holds
                    // "author：snippet".
                    val inner = body.substring(5, sepIdx)
                    // Splits at the first full-width colon. Requiring colonIdx > 0 rejects an
                    // empty author, and such bodies fall through to the later checks.
                    val colonIdx = inner.indexOf("：")
                    if (colonIdx > 0) {
                        // For "「回复 @A：hi」\nok" this returns ("A", "hi", "ok"). The +2 skips both
                        // characters of the separator.
                        return Triple(
                            inner.substring(0, colonIdx),
                            inner.substring(colonIdx + 1),
                            body.substring(sepIdx + 2)
                        )
                    }
                }
            }
            // format 2: `[reply:AUTHOR|SNIPPET]\nBODY`
            if (body.startsWith("[reply:")) {
                val closeIdx = body.indexOf("]\n")
                if (closeIdx > 0) {
                    // Index 7 skips "[reply:". The author must be non-empty and is split from the
                    // snippet at the first '|'.
                    val inner = body.substring(7, closeIdx)
                    val pipeIdx = inner.indexOf('|')
                    if (pipeIdx > 0) {
                        return Triple(
                            inner.substring(0, pipeIdx),
                            inner.substring(pipeIdx + 1),
                            body.substring(closeIdx + 2)
                        )
                    }
                }
            }
            // Bodies matching neither format are returned whole with no reply parts.
            return Triple(null, null, body)
        }

        /**
         * Always writes format 1. Newlines in the snippet become spaces, which keeps "」\n" out of
         * it, and it is cut to 36 characters. A 50-character quote keeps only its first 36. The
         * author is inserted unchanged.
         */
        fun encodeReply(author: String, snippet: String, actualBody: String): String {
            val clean = snippet.replace("\n", " ").take(36)
            return "「回复 @$author：$clean」\n$actualBody"
        }
    }

    /**
     * Reactions are stored per thread and message id under a key like "rx_<threadKey>_<id>". The
     * result is null when no reaction is set.
     */
    fun getReaction(threadKey: String, id: Long): String? {
        return prefs.getString("rx_${threadKey}_${id}", null)
    }

    fun setReaction(threadKey: String, id: Long, value: String?) {
        val editor = prefs.edit()
        // A null or blank value removes the key, so getReaction returns null rather than an empty
        // string.
        if (value.isNullOrBlank()) editor.remove("rx_${threadKey}_${id}") else editor.putString("rx_${threadKey}_${id}", value)
        editor.apply()
    }

    /**
     * Notification and privacy toggles share the file under "notify_" and "privacy_" key prefixes,
     * and a toggle never set returns the caller's default (true unless given).
     */
    fun isNotifyEnabled(key: String, defaultValue: Boolean = true): Boolean = prefs.getBoolean("notify_${key}", defaultValue)
    fun setNotifyEnabled(key: String, enabled: Boolean) { prefs.edit().putBoolean("notify_$key", enabled).apply() }

    fun isPrivacyEnabled(key: String, defaultValue: Boolean = true): Boolean = prefs.getBoolean("privacy_${key}", defaultValue)
    fun setPrivacyEnabled(key: String, enabled: Boolean) { prefs.edit().putBoolean("privacy_$key", enabled).apply() }

    /**
     * Returns the server's new token to the caller and does not store it here. A response without
     * "token" yields an empty string from optString.
     */
    fun changePassword(oldPassword: String, newPassword: String, capToken: String, token: String, callback: RepositoryCallback<String>) {
        val payload = JSONObject()
            .put("old_password", oldPassword)
            .put("new_password", newPassword)
            .put("cap_token", capToken)
        apiClient.postJson("api/v1/auth/password/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val newToken = response.optString("token")
                mainHandler.post { callback.onSuccess(newToken) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Reports the email the server returns, falling back to the requested address when the
     * response lacks one.
     */
    fun changeEmail(email: String, code: String, capToken: String, token: String, callback: RepositoryCallback<String>) {
        val payload = JSONObject()
            .put("action", "update")
            .put("email", email)
            .put("email_code", code)
            .put("cap_token", capToken)
        apiClient.postJson("api/v1/users/email/index.php", payload, token, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val newEmail = response.optString("email", email)
                mainHandler.post { callback.onSuccess(newEmail) }
            }

            override fun onError(error: ApiError) {
                mainHandler.post { callback.onError(error.message) }
            }
        })
    }

    /**
     * Tags are stored locally per user id. Entries are trimmed and blank ones dropped, and
     * unparseable data gives an empty list.
     */
    fun getProfileTags(userId: Long): List<String> {
        val raw = prefs.getString("profile_tags_$userId", null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.optString(it).trim() }.filter { it.isNotEmpty() }
        }.getOrDefault(emptyList())
    }

    fun addProfileTag(userId: Long, tag: String): List<String> {
        // A tag is cut to 12 characters. A blank tag returns the current list without writing
        // anything.
        val clean = tag.trim().take(12)
        if (clean.isEmpty()) return getProfileTags(userId)
        // Appended last; distinct keeps the first copy, so a duplicate does not move. take(12)
        // keeps the first 12, so with 12 tags already stored a new tag is dropped: 12 + 1 = 13,
        // and the 13th is cut.
        val list = (getProfileTags(userId) + clean).distinct().take(12)
        val arr = JSONArray()
        list.forEach { arr.put(it) }
        prefs.edit().putString("profile_tags_$userId", arr.toString()).apply()
        return list
    }

    /**
     * Matches exactly against the stored, trimmed tags and always rewrites the list, even when
     * nothing was removed.
     */
    fun removeProfileTag(userId: Long, tag: String): List<String> {
        val list = getProfileTags(userId).filterNot { it == tag }
        val arr = JSONArray()
        list.forEach { arr.put(it) }
        prefs.edit().putString("profile_tags_$userId", arr.toString()).apply()
        return list
    }

    // ==================== Misc prefs (online status / cover) ====================

    fun getOnlineStatus(userId: Long): Int = prefs.getInt("online_status_$userId", 0).coerceIn(0, 3)
    /**
     * Clamped on write and again on read, so 7 is stored as 3 and -1 as 0. Read values always fall
     * within 0 to 3.
     */
    fun setOnlineStatus(userId: Long, status: Int) { prefs.edit().putInt("online_status_$userId", status.coerceIn(0,3)).apply() }

    /**
     * A blank stored value counts as no cover.
     */
    fun getProfileCover(userId: Long): String? = prefs.getString("profile_cover_$userId", null)?.takeIf { it.isNotBlank() }
    /**
     * Null is stored as "", which getProfileCover reads back as null, so passing null clears the
     * cover.
     */
    fun setProfileCover(userId: Long, cover: String?) { prefs.edit().putString("profile_cover_$userId", cover ?: "").apply() }
}
