/*
 * Keeps the signed-in user's session in a private SharedPreferences file, with the access token
 * stored as AES-GCM ciphertext under an Android Keystore key, or as plain text when encryption
 * fails. The user id, beichat id, nickname and avatar are stored next to the token. Every
 * token-carrying save also moves that account to the front of a JSON list of saved accounts,
 * capped at six, and switchAccount and switchTo replay an entry back through save. A token found
 * under the older plain key is re-encrypted the first time it is read. clear wipes the active
 * session but keeps the saved-account list.
 */
package com.fenvezo.beichat.data.session

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.fenvezo.beichat.data.repository.AuthSession
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONArray
import org.json.JSONObject

class SessionStore(context: Context) {
    private val preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun save(session: AuthSession) {
        save(
            session.accessToken,
            session.user.id,
            session.user.beichatId,
            session.user.nickname,
            session.user.avatarUrl,
        )
    }

    fun save(
        accessToken: String,
        userId: Long,
        beichatId: String,
        nickname: String,
        avatarUrl: String? = null,
    ) {
        // encrypt returns null if the Keystore key or cipher fails, and that null picks the
        // plain-text branch below.
        val encrypted = encrypt(accessToken)
        preferences.edit()
            .putLong(KEY_USER_ID, userId)
            .putString(KEY_BEICHAT_ID, beichatId)
            .putString(KEY_NICKNAME, nickname)
            .putString(KEY_AVATAR_URL, avatarUrl)
            .also { editor ->
                if (encrypted != null) {
                    // The plain key is removed so that a stale copy cannot be returned later if
                    // this ciphertext stops decrypting.
                    editor.putString(KEY_ACCESS_TOKEN_ENC, encrypted)
                        .remove(KEY_ACCESS_TOKEN)
                } else {
                    editor.putString(KEY_ACCESS_TOKEN, accessToken)
                }
            }
            .apply()
        // The list entry gets its own ciphertext with a fresh IV, and this account moves to the
        // front of the list.
        rememberAccount(SavedAccount(userId, beichatId, nickname, avatarUrl, accessToken))
    }

    fun getAccessToken(): String? {
        // The ciphertext is tried first. If decrypt returns null, for example because the key is
        // gone, the plain key is the fallback.
        val enc = preferences.getString(KEY_ACCESS_TOKEN_ENC, null)
        if (!enc.isNullOrBlank()) {
            decrypt(enc)?.let { return it }
        }
        val legacy = preferences.getString(KEY_ACCESS_TOKEN, null)
        if (!legacy.isNullOrBlank()) {
            // Migrates a plain token in place. The plain value is returned either way, and if
            // encryption fails it stays plain and the upgrade is retried on the next call.
            encrypt(legacy)?.let { upgrade ->
                preferences.edit()
                    .putString(KEY_ACCESS_TOKEN_ENC, upgrade)
                    .remove(KEY_ACCESS_TOKEN)
                    .apply()
            }
            return legacy
        }
        return null
    }
    fun getUserId(): Long = preferences.getLong(KEY_USER_ID, INVALID_USER_ID)
    fun getBeichatId(): String? = preferences.getString(KEY_BEICHAT_ID, null)
    fun getNickname(): String? = preferences.getString(KEY_NICKNAME, null)
    fun getAvatarUrl(): String? = preferences.getString(KEY_AVATAR_URL, null)
    /**
     * updateBio writes both keys, so either one gives the same value.
     */
    fun getBio(): String? = preferences.getString("bio", null) ?: preferences.getString("user_bio", null)
    /**
     * Needs both a non-blank token and a stored id other than -1. Because it calls getAccessToken,
     * it can trigger the migration write.
     */
    fun isLoggedIn(): Boolean = !getAccessToken().isNullOrBlank() && getUserId() != INVALID_USER_ID

    fun updateAvatar(avatarUrl: String?) {
        preferences.edit().putString(KEY_AVATAR_URL, avatarUrl).apply()
    }

    fun updateBio(bio: String?) {
        preferences.edit().putString("bio", bio).putString("user_bio", bio).apply()
    }

    fun getOnlineStatus(): Int = preferences.getInt("online_status", 0)
    fun updateOnlineStatus(status: Int) {
        preferences.edit().putInt("online_status", status).apply()
    }

    fun getDraft(key: String): String? = preferences.getString("draft_$key", null)
    /**
     * Each draft is stored as "draft_" plus the key. A null or blank text deletes the entry, and
     * other text is trimmed, so "  hi " is stored as "hi".
     */
    fun setDraft(key: String, text: String?) {
        if (text.isNullOrBlank()) {
            preferences.edit().remove("draft_$key").apply()
        } else {
            preferences.edit().putString("draft_$key", text.trim()).apply()
        }
    }

    fun updateProfile(nickname: String, avatarUrl: String?) {
        preferences.edit()
            .putString(KEY_NICKNAME, nickname)
            .putString(KEY_AVATAR_URL, avatarUrl)
            .apply()
        // The saved-account entry is refreshed only when a token and beichat id exist. Otherwise
        // only the active profile keys change.
        val token = getAccessToken() ?: return
        val uid = getUserId()
        val bid = getBeichatId() ?: return
        rememberAccount(SavedAccount(uid, bid, nickname, avatarUrl, token))
    }

    fun clear() {
        // The list is read before clearing. Editor.clear() is applied before the puts when the
        // edit commits, so the restored list survives. The inner apply is Kotlin's scope function,
        // and the outer one commits the edit.
        val saved = preferences.getString(KEY_SAVED_ACCOUNTS, null)
        preferences.edit().clear().apply {
            if (saved != null) putString(KEY_SAVED_ACCOUNTS, saved)
        }.apply()
    }

    fun savedAccounts(): List<SavedAccount> {
        val raw = preferences.getString(KEY_SAVED_ACCOUNTS, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val entry = arr.getJSONObject(i)
                    // The decrypted tok_enc is preferred, and the plain tok is the fallback. An
                    // entry with neither is skipped rather than returned without a token.
                    val tok = entry.optString("tok_enc").takeIf { it.isNotBlank() }
                        ?.let { decrypt(it) }
                        ?: entry.optString("tok").takeIf { it.isNotBlank() }
                        ?: continue
                    add(
                        SavedAccount(
                            userId = entry.getLong("uid"),
                            beichatId = entry.optString("bid"),
                            nickname = entry.optString("nick"),
                            avatarUrl = entry.optString("av").takeIf { it.isNotBlank() },
                            accessToken = tok,
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            // Malformed JSON or a missing uid discards the whole list, not just the bad entry.
            emptyList()
        }
    }

    fun switchAccount(userId: Long): Boolean {
        // Returns false when no saved entry has this id. Otherwise save makes the entry active and
        // moves it to the front.
        val target = savedAccounts().firstOrNull { it.userId == userId } ?: return false
        switchTo(target)
        return true
    }

    fun switchTo(account: SavedAccount) {
        save(account.accessToken, account.userId, account.beichatId, account.nickname, account.avatarUrl)
    }

    fun removeSavedAccount(userId: Long) {
        // Only the saved list is rewritten. The active session keys stay as they are.
        val remaining = savedAccounts().filterNot { it.userId == userId }
        writeAccounts(remaining)
    }

    private fun rememberAccount(account: SavedAccount) {
        // The new account goes first, and older entries with the same id are dropped. Example:
        // with [A,B,C,D,E,F], remembering G gives [G,A,B,C,D,E], and remembering C gives
        // [C,A,B,D,E,F].
        val updated = buildList {
            add(account)
            savedAccounts().forEach { if (it.userId != account.userId) add(it) }
        }.take(MAX_SAVED_ACCOUNTS)
        writeAccounts(updated)
    }

    private fun writeAccounts(accounts: List<SavedAccount>) {
        val arr = JSONArray()
        accounts.forEach { acc ->
            val entry = JSONObject()
                .put("uid", acc.userId)
                .put("bid", acc.beichatId)
                .put("nick", acc.nickname)
                .put("av", acc.avatarUrl.orEmpty())
            val enc = encrypt(acc.accessToken)
            if (enc != null) entry.put("tok_enc", enc) else entry.put("tok", acc.accessToken)
            arr.put(entry)
        }
        preferences.edit().putString(KEY_SAVED_ACCOUNTS, arr.toString()).apply()
    }

    companion object {
        private const val FILE_NAME = "beichat_session"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ACCESS_TOKEN_ENC = "access_token_enc"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_BEICHAT_ID = "beichat_id"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_AVATAR_URL = "avatar_url"
        private const val KEY_SAVED_ACCOUNTS = "saved_accounts_v2"
        private const val INVALID_USER_ID = -1L

        // Android Keystore AES-GCM：密钥不出 Keystore，本地只存密文
        private const val KEY_ALIAS = "beiliao_session_aes_v2"

        /**
         * Produces base64(iv) + ":" + base64(ciphertext), with the IV chosen by the cipher. A
         * missing key or any exception yields null.
         */
        private fun encrypt(plain: String): String? = runCatching {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey() ?: return null)
            val iv = cipher.iv
            val ct = cipher.doFinal(plain.toByteArray(StandardCharsets.UTF_8))
            "${Base64.encodeToString(iv, Base64.NO_WRAP)}:${Base64.encodeToString(ct, Base64.NO_WRAP)}"
        }.getOrNull()

        private fun decrypt(payload: String): String? = runCatching {
            // Splits at the first colon, which cannot appear in NO_WRAP Base64 output. A missing
            // colon or an empty IV part gives null.
            val idx = payload.indexOf(':')
            if (idx <= 0) null else {
                val iv = Base64.decode(payload.substring(0, idx), Base64.NO_WRAP)
                val ct = Base64.decode(payload.substring(idx + 1), Base64.NO_WRAP)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // A 128-bit GCM tag is checked. A changed ciphertext or a different key makes
                // doFinal throw, and runCatching turns that into null.
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKey() ?: return null,
                    GCMParameterSpec(128, iv),
                )
                String(cipher.doFinal(ct), StandardCharsets.UTF_8)
            }
        }.getOrNull()

        /**
         * The alias key is reused if present and created otherwise. Any Keystore failure returns
         * null, which makes both encrypt and decrypt return null.
         */
        private fun secretKey(): SecretKey? = runCatching {
            val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            ks.getKey(KEY_ALIAS, null) as? SecretKey ?: generateKey()
        }.getOrNull()

        private fun generateKey(): SecretKey {
            val kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            // Randomized encryption is left at its Keystore default. The cipher must therefore
            // choose the IV, which is why encrypt reads cipher.iv instead of supplying one.
            val spec = KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
            kg.init(spec)
            return kg.generateKey()
        }
        /**
         * This is the list length that rememberAccount truncates to.
         */
        private const val MAX_SAVED_ACCOUNTS = 6
    }
}
