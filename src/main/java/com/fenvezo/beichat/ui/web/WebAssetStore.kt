/*
 * Keeps a web UI bundle in the app's private storage and decides whether it comes from the cache,
 * a server download or the APK's bundled assets. Every install path first fills the pending
 * directory and writes a state record and a .ready marker, then applyPending swaps pending into
 * live. ensureReady applies any staged pending bundle first, then uses live, then downloads, and
 * falls back to bundled assets last. checkUpdateAsync only stages a newer download, which the next
 * ensureReady applies. Public entry points and staging lock this instance, so pending is never
 * filled and swapped at the same time.
 */
package com.fenvezo.beichat.ui.web

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.fenvezo.beichat.BuildConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 从 /web/webpack.json 检查版本并下载界面组件。
 * 已有缓存：直接用本地已缓存的界面组件。
 * 下载失败：释放随包内置的界面组件。
 */
class WebAssetStore(private val context: Context) {

    companion object {
        private const val TAG = "WebAssetStore"
    }

    /**
     * Read on each use; when it is empty, checkUpdateAsync reports false and fetchManifest and
     * downloadToPending throw, so ensureReady ends on the bundled fallback.
     */
    private val apiBase: String
        get() = "".trim().trimEnd(*charArrayOf())

    /**
     * root holds live, pending, live.old and state.json, plus the pending-state.json and
     * webpack-download.zip working files.
     */
    private val root = File(context.filesDir, "webapp")
    private val live = File(root, "live")
    private val pending = File(root, "pending")
    private val old = File(root, "live.old")
    private val stateFile = File(root, "state.json")

    /**
     * The read timeout applies to each socket read, not to the whole download.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    @Synchronized
    fun cachedDir(): File? {
        // live counts as usable only when its index.html exists, so a half-copied directory is not
        // served.
        if (File(live, "index.html").isFile) return live
        return null
    }

    @Synchronized
    fun currentVersion(): Long {
        return try {
            // state.json is written only by applyPending. A missing or malformed file gives 0, so
            // any positive manifest version counts as newer when app versions match.
            if (!stateFile.isFile) 0L
            else JSONObject(stateFile.readText()).optLong("version", 0L)
        } catch (_: Exception) {
            0L
        }
    }

    private fun currentAppVersion(): String {
        return try {
            if (!stateFile.isFile) ""
            else JSONObject(stateFile.readText()).optString("app_version", "")
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * "0.0.0" also stands for a missing or unreadable version.json, and needsBundledRefresh treats
     * it as no bundled version.
     */
    private fun bundledAppVersion(): String {
        return try {
            context.assets.open("web/version.json").bufferedReader().use {
                JSONObject(it.readText()).optString("app_version", "0.0.0")
            }
        } catch (_: Exception) {
            "0.0.0"
        }
    }

    private fun versionParts(value: String): List<Int> {
        return value.trim().trimStart(*charArrayOf())
            .split(*charArrayOf())
            .map { it.toIntOrNull() ?: 0 }
    }

    /**
     * Parts are compared numerically from the left, and missing or non-numeric parts count as 0.
     * For example, parts [1,2] and [1,2,0] compare equal, and [1,3] against [1,10] gives -1.
     */
    private fun compareAppVersion(a: String, b: String): Int {
        if (a.isBlank() && b.isBlank()) return 0
        val partsA = versionParts(a.ifBlank { "0" })
        val partsB = versionParts(b.ifBlank { "0" })
        val size = maxOf(partsA.size, partsB.size)
        for (i in 0 until size) {
            val x = partsA.getOrElse(i) { 0 }
            val y = partsB.getOrElse(i) { 0 }
            if (x != y) return if (x > y) 1 else -1
        }
        return 0
    }

    /**
     * True only when a live bundle exists and its recorded app version compares lower than the
     * APK's bundled one. This lets an app upgrade replace an older cached UI.
     */
    private fun needsBundledRefresh(): Boolean {
        if (!File(live, "index.html").isFile) return false
        val bundled = bundledAppVersion()
        if (bundled.isBlank() || bundled == "0.0.0") return false
        return compareAppVersion(currentAppVersion(), bundled) < 0
    }

    /**
     * percent runs from 0 to 100 across one whole ensureReady or useBundled call.
     */
    data class Progress(val percent: Int, val text: String)

    /**
     * 阻塞执行，返回界面组件所在目录。
     */
    @Synchronized
    @Throws(IOException::class)
    fun ensureReady(onProgress: (Progress) -> Unit): File {
        /**
         * A bundle staged earlier, for example by checkUpdateAsync, is applied first. If applying
         * fails, it is discarded so the steps below still run.
         */
        if (File(pending, ".ready").isFile && File(pending, "index.html").isFile) {
            onProgress(Progress(12, "正在应用界面更新…"))
            try {
                applyPending()
            } catch (e: Exception) {
                Log.w(TAG, "apply pending failed", e)
                pending.deleteRecursively()
            }
        }

        if (cachedDir() != null) {
            if (needsBundledRefresh()) {
                onProgress(Progress(6, "正在切换内置界面…"))
                try {
                    // Copy progress of 4 to 94 is scaled into 6 to 86. For example, p=94 gives
                    // 80+6=86.
                    copyBundledToPending { p, t -> onProgress(Progress((p * 0.86f).toInt() + 6, t)) }
                    applyPending()
                } catch (e: Exception) {
                    Log.w(TAG, "bundled refresh failed, keep cached web", e)
                }
            }
            // Checked again because a failed swap during the refresh can leave live without
            // index.html.
            cachedDir()?.let {
                onProgress(Progress(100, "使用已缓存的界面组件"))
                return it
            }
        }

        try {
            onProgress(Progress(2, "正在获取界面组件清单…"))
            // Download progress of 0 to 97 maps to 2 to 89. For example, 78 gives 70+2=72.
            downloadToPending { value, text -> onProgress(Progress((value * 0.9f).toInt() + 2, text)) }
            applyPending()
            onProgress(Progress(100, "界面组件已就绪"))
        } catch (e: Exception) {
            Log.w(TAG, "download web assets failed, falling back to bundled", e)
            onProgress(Progress(4, "网络不可用，正在释放内置界面…"))
            // If the bundled copy or its swap also throws, the exception reaches the caller.
            copyBundledToPending { value, text -> onProgress(Progress((value * 0.9f).toInt() + 4, text)) }
            applyPending()
            onProgress(Progress(100, "已使用内置界面（可离线运行）"))
        }
        return live
    }

    @Synchronized
    @Throws(IOException::class)
    fun useBundled(onProgress: (Progress) -> Unit): File {
        onProgress(Progress(4, "正在释放内置界面…"))
        copyBundledToPending { value, text -> onProgress(Progress((value * 0.9f).toInt() + 4, text)) }
        applyPending()
        onProgress(Progress(100, "已切换到内置界面"))
        return live
    }

    /**
     * The callback runs on the new thread, or at once on the caller's thread when apiBase is
     * empty. true means a bundle is staged in pending but not yet applied. Manifests with a lower
     * app_version are skipped, as are manifests with the same app_version and a version no greater
     * than the installed one.
     */
    fun checkUpdateAsync(onResult: (Boolean) -> Unit = {}) {
        if (apiBase.isEmpty()) {
            onResult(false)
            return
        }
        Thread {
            try {
                val manifest = fetchManifest()
                val version = manifest.optLong("version", 0L)
                val appVersion = manifest.optString("app_version", "")
                val currentApp = currentAppVersion()
                if (compareAppVersion(appVersion, currentApp) < 0) {
                    onResult(false)
                    return@Thread
                }
                if (compareAppVersion(appVersion, currentApp) == 0 && version <= currentVersion()) {
                    onResult(false)
                    return@Thread
                }
                // Only staging holds the lock; the manifest fetch runs unlocked, so ensureReady is
                // not blocked by it.
                synchronized(this@WebAssetStore) { downloadToPending(manifest) { _, _ -> } }
                onResult(true)
            } catch (e: Exception) {
                Log.d(TAG, "web update check skipped: ${e.message}")
                onResult(false)
            }
        }.start()
    }

    @Throws(IOException::class, JSONException::class)
    private fun fetchManifest(): JSONObject {
        if (apiBase.isEmpty()) throw IllegalStateException("未配置服务器地址")
        val request = Request.Builder()
            .url("$apiBase/web/webpack.json")
            .header("Cache-Control", "no-cache")
            .build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Non-2xx responses throw with the status code as the message.
                throw IllegalStateException("${response.code}")
            }
            val body = response.body?.string() ?: throw IllegalStateException("")
            return JSONObject(body)
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, JSONException::class)
    private fun downloadToPending(
        manifest: JSONObject? = null,
        onProgress: (Int, String) -> Unit
    ) {
        // Reuses a manifest already fetched by checkUpdateAsync to avoid a second request.
        val meta = manifest ?: fetchManifest()
        val version = meta.optLong("version", 0L)
        val zipName = meta.optString("zip", "webpack.zip")
        val expectedSha = meta.optString("sha256", "")

        if (apiBase.isEmpty()) throw IllegalStateException("未配置服务器地址")
        val zipUrl = when {
            // zip may be a full URL or a file name under apiBase/web/.
            zipName.startsWith("http") -> zipName
            else -> "$apiBase/web/$zipName"
        }

        // Clearing pending first keeps files from an older bundle out of this one. Because .ready
        // goes too, a failure below leaves nothing that applyPending accepts.
        pending.deleteRecursively()
        if (!pending.mkdirs()) throw IllegalStateException("无法创建缓存目录")
        val zipFile = File(root, "webpack-download.zip")
        if (zipFile.exists()) zipFile.delete()

        val request = Request.Builder().url(zipUrl).build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("${response.code}")
            }
            val body = response.body ?: throw IllegalStateException("下载内容为空")
            val total = body.contentLength()
            var written = 0L
            body.byteStream().use { input ->
                FileOutputStream(zipFile).use { output ->
                    val buffer = ByteArray(65536)
                    var read: Int
                    var lastPct = -1
                    while (input.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                        written += read
                        // Download covers 0 to 78 and is reported only when the value changes. For
                        // example, total 1,000,000 and written 500,000 give 39 with text 50%. An
                        // unknown length reports a fixed 30 with no percent text.
                        val pct = if (total > 0) (written * 78 / total).toInt() else 30
                        if (pct != lastPct) {
                            lastPct = pct
                            val pctText = if (total > 0) "${(written * 100 / total)}%" else ""
                            onProgress(pct, "正在下载界面组件 $pctText")
                        }
                    }
                }
            }
        }

        // The hash is checked only when the manifest supplies one, and the comparison ignores
        // case. On a mismatch the zip is deleted and nothing is staged.
        if (expectedSha.isNotEmpty()) {
            val digest = sha256(zipFile)
            if (!digest.equals(expectedSha, ignoreCase = true)) {
                zipFile.delete()
                throw IllegalStateException("界面组件校验失败")
            }
        }

        onProgress(82, "正在解压界面组件…")
        // Unzip progress of 0 to 100 maps to 82 to 96.
        unzip(zipFile, pending) { p ->
            onProgress((p * 0.14f).toInt() + 82, "正在安装界面组件…")
        }
        zipFile.delete()

        // index.html must sit at the archive root.
        if (!File(pending, "index.html").isFile) {
            throw IllegalStateException("")
        }

        val appVersion = meta.optString("app_version", "")
        writeState(pending, version, appVersion)
        // .ready is written last, so pending counts as complete only after extraction and the
        // state write.
        File(pending, ".ready").writeText(version.toString())
        onProgress(97, "界面组件安装完成")
    }

    @Throws(IOException::class)
    private fun copyBundledToPending(onProgress: (Int, String) -> Unit) {
        pending.deleteRecursively()
        if (!pending.mkdirs()) throw IllegalStateException("无法创建缓存目录")

        val assets = context.assets
        val files = ArrayList<String>()
        collectAssets(assets, "web", "", files)
        if (files.none { it == "index.html" }) {
            throw IllegalStateException("内置界面资源缺失")
        }

        var index = 0
        files.forEach { relative ->
            val target = File(pending, relative)
            target.parentFile?.mkdirs()
            assets.open("web/$relative").use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            }
            index++
            onProgress(4 + (index * 90 / files.size.coerceAtLeast(1)), "正在释放内置界面 $index/${files.size}")
        }

        if (!File(pending, "index.html").isFile) {
            throw IllegalStateException("内置界面入口缺失")
        }
        writeState(pending, BuildConfig.VERSION_CODE.toLong(), bundledAppVersion())
        File(pending, ".ready").writeText(BuildConfig.VERSION_CODE.toString())
    }

    @Throws(IOException::class)
    private fun collectAssets(assets: AssetManager, base: String, prefix: String, out: MutableList<String>) {
        // Entries whose own listing is empty are taken as files; others are descended into with a
        // slash-joined relative path.
        val list = assets.list(if (prefix.isEmpty()) base else "$base/$prefix") ?: return
        for (name in list) {
            val relative = if (prefix.isEmpty()) name else "$prefix/$name"
            val children = assets.list("$base/$relative")
            if (children != null && children.isNotEmpty()) {
                collectAssets(assets, base, relative, out)
            } else {
                out.add(relative)
            }
        }
    }

    @Throws(IOException::class)
    private fun applyPending() {
        if (!File(pending, ".ready").isFile || !File(pending, "index.html").isFile) {
            throw IllegalStateException("待安装资源不完整")
        }
        if (old.exists()) old.deleteRecursively()
        if (live.exists()) {
            if (!live.renameTo(old)) {
                // 无法重命名时，改为拷贝覆盖
                old.deleteRecursively()
                copyDir(pending, live)
                pending.deleteRecursively()
            }
        }
        if (pending.exists() && !pending.renameTo(live)) {
            // Puts the previous bundle back before failing, so live is not left empty.
            if (old.exists()) old.renameTo(live)
            throw IllegalStateException("无法切换到新界面资源")
        }
        old.deleteRecursively()
        val marker = File(root, "pending-state.json")
        // The state record is promoted only after a swap succeeds, so currentVersion reflects
        // applied bundles only. A failed copy is ignored and the marker stays.
        if (marker.isFile) {
            try {
                marker.copyTo(stateFile, overwrite = true).also { marker.delete() }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * pending-state.json is shared in root, so staging a new bundle overwrites the record of any
     * bundle staged earlier. Write failures are only logged, and the caller still writes .ready.
     */
    private fun writeState(dir: File, version: Long, appVersion: String) {
        try {
            val state = JSONObject()
                .put("version", version)
                .put("app_version", appVersion)
                .put("built_at", System.currentTimeMillis())
            File(root, "pending-state.json").writeText(state.toString())
            File(dir, ".web-version").writeText(state.toString())
        } catch (e: Exception) {
            Log.w(TAG, "write state failed", e)
        }
    }

    @Throws(IOException::class)
    private fun unzip(zipFile: File, target: File, onProgress: (Int) -> Unit) {
        val buffer = ByteArray(65536)
        // Directory entries, names with "..", absolute names and entries whose canonical path
        // falls outside target are skipped. Folders are created from file paths.
        ZipInputStream(zipFile.inputStream()).use { zis ->
            var entry: java.util.zip.ZipEntry?
            var count = 0
            while (zis.nextEntry.also { entry = it } != null) {
                val name = entry!!.name.replace('\\', '/')
                if (entry!!.isDirectory) {
                    zis.closeEntry()
                    continue
                }
                if (name.contains("..") || name.startsWith("/")) {
                    zis.closeEntry()
                    continue
                }
                val outFile = File(target, name)
                if (!outFile.canonicalPath.startsWith(target.canonicalPath + File.separator)) {
                    zis.closeEntry()
                    continue
                }
                outFile.parentFile?.mkdirs()
                FileOutputStream(outFile).use { output ->
                    var read: Int
                    while (zis.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                    }
                }
                zis.closeEntry()
                count++
                if (count % 8 == 0) onProgress(0)
            }
        }
        // The final 100 maps to 96 in downloadToPending.
        onProgress(100)
    }

    @Throws(IOException::class)
    private fun copyDir(from: File, to: File) {
        if (to.exists()) to.deleteRecursively()
        to.mkdirs()
        from.listFiles()?.forEach { child ->
            val dest = File(to, child.name)
            if (child.isDirectory) copyDir(child, dest) else child.copyTo(dest, overwrite = true)
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(65536)
            var read: Int
            while (input.read(buffer).also { read = it } > 0) {
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "".format(it) }
    }
}
