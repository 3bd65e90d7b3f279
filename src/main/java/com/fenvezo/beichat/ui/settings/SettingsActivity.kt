/*
 * Builds the settings screen of a Compose-based Android app: a list of setting cards, plus bottom
 * sheets for devices, password, email, accounts, blocked users, favorites, appearance and account
 * deactivation. SettingsActivity holds the screen state in Compose mutable-state fields. onCreate
 * fills them from local caches first, then starts server loads whose callbacks replace them, and
 * those writes recompose the UI. The top-level sheet composables hold no server state: they take
 * lists and callbacks from the activity and report user actions back. Each captcha token is used
 * for one request only, and a reload counter used as a `key` forces a new captcha view after each
 * use.
 */
package com.fenvezo.beichat.ui.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.extra.BlockedUser
import com.fenvezo.beichat.data.extra.DeviceSession
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.profile.Profile
import com.fenvezo.beichat.data.profile.ProfileRepository
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SavedAccount
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.data.settings.PrivacySettings
import com.fenvezo.beichat.data.settings.SettingsRepository
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.account.CapCheckView
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AvatarShape
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.BeiIconBtn
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.BeiSegTabs
import com.fenvezo.beichat.ui.design.BeiSwitch
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.DarkMode
import com.fenvezo.beichat.ui.design.GlassLevel
import com.fenvezo.beichat.ui.design.GlassStyle
import com.fenvezo.beichat.ui.design.SEEDS
import com.fenvezo.beichat.ui.design.SheetBody
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.glass
import com.fenvezo.beichat.ui.main.MainActivity
import com.fenvezo.beichat.util.CrashReporter
import java.util.Locale

/**
 * Draws one row per session. On an empty list it shows a placeholder line and returns from the
 * SheetBody content lambda, so nothing else is drawn.
 */
@Composable
fun DevicesSheet(colors: BeiColors, devices: List<DeviceSession>, onRevoke: (DeviceSession)->Unit) {
    SheetBody("登录设备管理") {
        if (devices.isEmpty()) { Text("暂无登录设备", color = colors.onSv, modifier = Modifier.padding(20.dp)); return@SheetBody }
        devices.forEach { device ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // A fixed shield icon leads every row, whatever the device's platform.
                Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(colors.pc), contentAlignment = Alignment.Center) { Icon(Sym.shield, null, Modifier.size(20.dp), tint = colors.onPc) }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(device.deviceName, color = colors.onS, fontWeight = FontWeight.Medium)
                        // The session flagged isCurrent gets an inline badge after its name; the
                        // badge is the only visual difference besides the missing sign-out button.
                        if (device.isCurrent) { Spacer(Modifier.width(6.dp)); Text("本机", modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(colors.pc).padding(horizontal = 6.dp, vertical = 2.dp), color = colors.onPc, fontSize = 11.sp) }
                    }
                    // Platform and last-active values are shown exactly as the session carries
                    // them, joined by a middle dot; no date or text formatting happens here.
                    Text("${device.platform} · ${device.lastActive}", color = colors.onSv, fontSize = 12.sp)
                }
                // The current device gets no sign-out button, so onRevoke is never called from
                // this sheet with the session marked isCurrent.
                if (!device.isCurrent) BeiButton("下线", { onRevoke(device) }, height = 34.dp, outlined = true)
            }
        }
    }
}

/**
 * Collects the old password, the new password typed twice and a captcha token, checks them
 * locally, then passes them to onSubmit. onClose goes along as the completion callback, so the
 * caller decides when the sheet closes.
 */
@Composable
fun PasswordSheet(
    colors: BeiColors,
    onSubmit: (old: String, new: String, captchaToken: String, onDone: () -> Unit) -> Unit,
    onClose: () -> Unit,
) {
    // The field states are remembered, so they survive recomposition but start empty again each
    // time the sheet enters composition.
    var oldPwd by remember { mutableStateOf("") }
    var newPwd by remember { mutableStateOf("") }
    var confirmPwd by remember { mutableStateOf("") }
    // Null until the captcha view reports a token. It is cleared when the captcha reports an error
    // and after every submit.
    var captchaToken by remember { mutableStateOf<String?>(null) }
    // Only ever incremented; the `key` below reads it to throw away the old captcha view.
    var captchaReload by remember { mutableIntStateOf(0) }
    val ctx = LocalContext.current

    SheetBody("修改密码") {
        Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            BeiTextField(oldPwd, { oldPwd = it }, "原密码", "输入当前密码")
            BeiTextField(newPwd, { newPwd = it }, "新密码", "至少 8 位新密码")
            BeiTextField(confirmPwd, { confirmPwd = it }, "确认新密码", "再次输入新密码")
            // The captcha view is recreated whenever the reload counter changes
            key(captchaReload) {
                // The first lambda stores the token on success. The second shows the error message
                // as a long toast and drops any stored token, so a token from before the error
                // can't be sent.
                CapCheckView(
                    { captchaToken = it },
                    { msg ->
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                        captchaToken = null
                    },
                    modifier = Modifier.fillMaxWidth().height(64.dp),
                )
            }
            // Runs on the Save click and reads the state values current at that moment. The checks
            // run in order and the first failure toasts and returns: blank old password, new
            // password shorter than 8 characters, mismatch, then a missing captcha. Example:
            // "abc1234" (7 characters) stops at the length check, while "abc12345" passes it.
            fun savePwd() {
                if (oldPwd.isBlank()) { Toast.makeText(ctx, "请输入原密码", Toast.LENGTH_SHORT).show(); return }
                if (newPwd.length < 8) { Toast.makeText(ctx, "新密码至少 8 位", Toast.LENGTH_SHORT).show(); return }
                if (newPwd != confirmPwd) { Toast.makeText(ctx, "两次新密码不一致", Toast.LENGTH_SHORT).show(); return }
                // takeIf turns a blank token into null, so a blank token falls through to the
                // captcha prompt in the elvis branch, just like a missing one.
                captchaToken?.takeIf { it.isNotBlank() }?.let {
                    // onClose is passed as onDone, so the sheet closes only when the caller
                    // reports completion. The token is single-use: a retry needs a fresh captcha.
                    onSubmit(oldPwd, newPwd, it, onClose)
                    // The reset runs right after onSubmit returns, before the caller reports any
                    // result, so even a failed attempt needs the user to solve a new captcha.
                    captchaToken = null
                    captchaReload++
                } ?: Toast.makeText(ctx, "请先完成人机验证", Toast.LENGTH_SHORT).show()
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Cancel closes straight away and drops whatever was typed, because the remembered
                // state goes when the sheet leaves composition.
                BeiButton("取消", onClose, Modifier.weight(1f), outlined = true)
                BeiButton("保存", { savePwd() }, Modifier.weight(1f))
            }
        }
    }
}

/**
 * Changing the email takes two requests, each with its own captcha. First a code is sent to the
 * new address, then the address and code are submitted. A 60-second countdown on a main-thread
 * Handler blocks repeat sends, and the label shows how much time is left.
 */
@Composable
fun EmailSheet(
    colors: BeiColors,
    onSendCode: (newEmail: String, captchaToken: String, callback: (ok: Boolean) -> Unit) -> Unit,
    onSubmit: (newEmail: String, code: String, captchaToken: String, onDone: (Boolean) -> Unit) -> Unit,
    onClose: () -> Unit,
) {
    var newEmail by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Seconds until another code can be requested; 0 means the button is active and shows its
    // normal label.
    var countdown by remember { mutableIntStateOf(0) }
    var captchaToken by remember { mutableStateOf<String?>(null) }
    var captchaReload by remember { mutableIntStateOf(0) }
    val ctx = LocalContext.current
    // Remembered so every recomposition uses the same Handler. The countdown runnable and the
    // failure path's removeCallbacksAndMessages must act on the same instance.
    val handler = remember { Handler(Looper.getMainLooper()) }

    // A captcha token is single-use: drop it and show a fresh captcha
    fun consumeCaptcha() {
        captchaToken = null
        captchaReload++
    }

    SheetBody("修改绑定邮箱") {
        Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The hint says each of the two steps needs its own captcha. This matches the token
            // being consumed after a code request and after a failed save.
            Text("新邮箱将用于登录与找回密码。获取验证码与保存各需完成一次人机验证。", color = colors.onSv, fontSize = 12.sp)
            BeiTextField(newEmail, { newEmail = it }, "新邮箱", "输入新的邮箱地址")
            key(captchaReload) {
                CapCheckView(
                    { captchaToken = it },
                    { msg ->
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                        captchaToken = null
                    },
                    modifier = Modifier.fillMaxWidth().height(64.dp),
                )
            }
            // The send-code button sits inside the code field as its trailing icon, so it stays
            // next to where the code is typed.
            BeiTextField(
                code,
                { code = it },
                "邮箱验证码",
                "6 位数字",
                trailingIcon = {
                    Row(modifier = Modifier.padding(end = 4.dp)) {
                        // Guards run in order: a running countdown silently ignores the tap, a
                        // blank email toasts, a missing token toasts. Only after all three pass
                        // does the countdown start and the request go out. The captcha is then
                        // consumed at once, so the later save needs a fresh one.
                        TextButton(
                            onClick = {
                                if (countdown > 0) return@TextButton
                                if (newEmail.isBlank()) { Toast.makeText(ctx, "请输入新邮箱", Toast.LENGTH_SHORT).show(); return@TextButton }
                                val token = captchaToken?.takeIf { it.isNotBlank() }
                                if (token == null) {
                                    Toast.makeText(ctx, "请先完成人机验证", Toast.LENGTH_SHORT).show()
                                    // Returning here leaves countdown at 0, so the user can retry
                                    // right after solving the captcha.
                                    return@TextButton
                                }
                                countdown = 60
                                // Counts down once per second on the main thread
                                handler.postDelayed(object : Runnable {
                                    // The same runnable object posts itself again for each tick,
                                    // so at most one tick is pending at any time. A failed send
                                    // clears every message on this handler, and this runnable is
                                    // the only thing that posts to it.
                                    override fun run() {
                                        // A failed send sets countdown to 0 and drops the queued
                                        // tick; this check stops any tick that still runs at 0.
                                        if (countdown <= 0) return
                                        // Example: countdown starts at 60. The first tick, about a
                                        // second later, sets it to 59 and posts again. The tick
                                        // that lowers it to 0 posts nothing more, so 60 ticks
                                        // bring the button back after about 60 seconds.
                                        countdown -= 1
                                        if (countdown > 0) handler.postDelayed(this, 1000)
                                    }
                                }, 1000)
                                onSendCode(newEmail, token) { ok ->
                                    if (!ok) { countdown = 0; handler.removeCallbacksAndMessages(null); Toast.makeText(ctx, "验证码发送失败", Toast.LENGTH_SHORT).show() }
                                    else { Toast.makeText(ctx, "验证码已发送", Toast.LENGTH_SHORT).show() }
                                }
                                consumeCaptcha()
                            },
                            contentPadding = PaddingValues(horizontal = 8.dp),
                        ) {
                            // Reads countdown, so each tick recomposes the label: "42s" while
                            // counting, the get-code text at 0.
                            Text(if (countdown > 0) "${countdown}s" else "获取验证码", color = colors.p, fontSize = 12.sp)
                        }
                    }
                },
            )
            // Checks run in order (blank email, blank code, missing token) and the first failure
            // toasts and returns. Email and code are trimmed before they are sent, so stray spaces
            // from pasting don't reach the server.
            fun saveEmail() {
                if (newEmail.isBlank()) { Toast.makeText(ctx, "请输入新邮箱", Toast.LENGTH_SHORT).show(); return }
                if (code.isBlank()) { Toast.makeText(ctx, "请输入验证码", Toast.LENGTH_SHORT).show(); return }
                val token = captchaToken?.takeIf { it.isNotBlank() }
                // At this point a token exists only if the user solved the captcha again after
                // requesting the code, because the send step consumed the earlier one.
                if (token == null) {
                    Toast.makeText(ctx, "请重新完成人机验证后再保存", Toast.LENGTH_SHORT).show()
                    return
                }
                // On failure the captcha is consumed so a retry shows a fresh one; on success the
                // sheet closes through onClose.
                onSubmit(newEmail.trim(), code.trim(), token) { ok ->
                    if (!ok) consumeCaptcha()
                    if (ok) onClose()
                }
            }
            // Buttons have equal weight, so Cancel and Save split the row width evenly.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                BeiButton("取消", onClose, Modifier.weight(1f), outlined = true)
                BeiButton("保存", { saveEmail() }, Modifier.weight(1f))
            }
        }
    }
}

/**
 * Fixed content: logo, app name, a version line and a close button; it takes no data beyond
 * colors.
 */
@Composable
fun AboutSheet(colors: BeiColors, onClose: () -> Unit) {
    SheetBody("关于北辽") {
        Column(Modifier.fillMaxWidth().padding(top = 20.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Crop fills the whole 64dp square before the rounded clip, so the logo has no
            // letterbox bars.
            Image(
                painter = painterResource(R.drawable.beichat_logo),
                contentDescription = "北辽",
                modifier = Modifier.size(64.dp).clip(RoundedCornerShape(20.dp)),
                contentScale = ContentScale.Crop
            )
            Text("北辽", color = colors.onS, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("版本 v2.4.6", color = colors.onSv, fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            BeiButton("关闭", onClose, Modifier.fillMaxWidth().padding(horizontal = 24.dp), outlined = true)
        }
    }
}

/**
 * One row per blocked user with a remove button that calls onUnblock. An empty list shows the
 * empty-state view and returns early from the SheetBody lambda.
 */
@Composable
fun BlocksSheet(colors: BeiColors, blocks: List<BlockedUser>, onUnblock: (BlockedUser)->Unit) {
    SheetBody("黑名单") {
        if (blocks.isEmpty()) { BeiEmptyState(Sym.block, "黑名单为空"); return@SheetBody }
        blocks.forEach { user ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                BeiAvatar(user.nickname, user.avatarUrl, 44.dp)
                Spacer(Modifier.width(12.dp))
                // Under the nickname the row shows the user's beichat ID with a label in front.
                Column(Modifier.weight(1f)) { Text(user.nickname, color = colors.onS, fontWeight = FontWeight.Medium); Text("北辽号 ${user.beichatId}", color = colors.onSv, fontSize = 12.sp) }
                BeiButton("移出", { onUnblock(user) }, height = 34.dp, outlined = true)
            }
        }
    }
}

/**
 * Each favorite shows its source name and creation time above the saved content, with a delete
 * icon that calls onRemove. An empty list shows the empty-state view instead.
 */
@Composable
fun FavoritesSheet(colors: BeiColors, favorites: List<FavoriteItem>, onRemove: (FavoriteItem)->Unit) {
    SheetBody("我的收藏") {
        if (favorites.isEmpty()) { BeiEmptyState(Sym.bookmark, "暂无收藏内容"); return@SheetBody }
        favorites.forEach { favorite ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The source and time line uses the primary color, and the content line below it
                // uses the regular text color.
                Column(Modifier.weight(1f)) { Text("${favorite.sourceName} · ${favorite.createdAt}", color = colors.p, fontSize = 12.sp); Text(favorite.content, color = colors.onS) }
                BeiIconBtn(Sym.delete, { onRemove(favorite) }, size = 40.dp, corner = 20.dp)
            }
        }
    }
}

/**
 * Lists saved accounts and marks the one whose userId equals currentUserId, followed by a button
 * to add another account. There is no empty-state branch: an empty list shows only the add button.
 */
@Composable
fun AccountsSheet(
    colors: BeiColors,
    accounts: List<SavedAccount>,
    currentUserId: Long,
    onSwitch: (SavedAccount) -> Unit,
    onRemove: (SavedAccount) -> Unit,
    onAddAccount: () -> Unit,
) {
    SheetBody("切换账号") {
        accounts.forEach { acc ->
            val isCurrent = acc.userId == currentUserId
            AccountSwitchRow(
                colors = colors,
                account = acc,
                isCurrent = isCurrent,
                onSwitch = { onSwitch(acc) },
                onRemove = { onRemove(acc) },
            )
        }
        Spacer(Modifier.height(10.dp))
        Box(Modifier.padding(horizontal = 20.dp)) {
            BeiButton(
                text = "添加或登录其他账号",
                onClick = onAddAccount,
                modifier = Modifier.fillMaxWidth(),
                icon = Sym.personAdd,
            )
        }
    }
}

/**
 * One saved account. A tap on the row switches to it, except on the current account, which shows a
 * check mark instead of a remove button.
 */
@Composable
private fun AccountSwitchRow(
    colors: BeiColors,
    account: SavedAccount,
    isCurrent: Boolean,
    onSwitch: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable(enabled = !isCurrent, onClick = onSwitch)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BeiAvatar(account.nickname, account.avatarUrl, 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(account.nickname, color = colors.onS, fontWeight = FontWeight.Medium)
                if (isCurrent) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "当前使用",
                        modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(colors.pc)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = colors.onPc,
                        fontSize = 11.sp,
                    )
                }
            }
            Text("北辽号 ${account.beichatId}", color = colors.onSv, fontSize = 12.sp)
        }
        // Only accounts that are not current get the remove control, so this sheet never offers to
        // remove the signed-in account.
        if (isCurrent) {
            Box(
                modifier = Modifier.size(22.dp).clip(CircleShape).background(colors.ok),
                contentAlignment = Alignment.Center,
            ) {
                // The check is drawn white on the ok-colored circle, whatever the theme.
                Icon(Sym.check, null, Modifier.size(14.dp), tint = Color.White)
            }
        } else {
            BeiIconBtn(Sym.close, onRemove, size = 36.dp, corner = 18.dp)
        }
    }
}

/**
 * The settings screen. Its state lives here and the card items, sheets and countdowns in this
 * package read and change it; the server-backed lists load when the screen opens and again when
 * their sheet opens.
 */
class SettingsActivity : ComponentActivity() {
    /**
     * Both are created in onCreate because they need the activity as context; reading either
     * before then throws, since they are lateinit.
     */
    lateinit var sessionStore: SessionStore
    lateinit var extraRepository: ExtraRepository
    /**
     * Needs no context, so it is built when the activity object is constructed. It is public so
     * code outside the class can reach it.
     */
    val authRepository = AuthRepository()
    private val settingsRepository = SettingsRepository()
    private val profileRepository = ProfileRepository()

    /**
     * Key of the open sheet, or null when no sheet is open. It is Compose state, so a write from
     * anywhere opens or closes the sheet on the next recomposition, and a LaunchedEffect in
     * SettingsContent also reacts to it.
     */
    var activeSheetState by mutableStateOf<String?>(null)
    var showAppearanceSheet by mutableStateOf(false)
    var confirmClearChatState by mutableStateOf(false)
    /**
     * These lists start empty. onCreate fills them from local caches, and server results replace
     * them later.
     */
    var accountsState by mutableStateOf<List<SavedAccount>>(emptyList())
    var favoritesState by mutableStateOf<List<FavoriteItem>>(emptyList())
    var blocksState by mutableStateOf<List<BlockedUser>>(emptyList())
    var devicesState by mutableStateOf<List<DeviceSession>>(emptyList())
    /**
     * All flags are true only until onCreate reads the locally stored flags, and the server values
     * then replace those.
     */
    var privacyState by mutableStateOf(PrivacySettings(allowIdSearch = true, allowUnknownContact = true, allowGroupInvite = true))
    var notifyMsgState by mutableStateOf(true)
    var notifySoundState by mutableStateOf(true)
    var notifyVibrateState by mutableStateOf(true)
    /**
     * Empty until loadEmail succeeds. The deactivation sheet shows it and sendDeactivateCode sends
     * to it.
     */
    var boundEmailState by mutableStateOf("")
    /**
     * Total bytes of files under cacheDir, measured in onCreate by calcCacheBytes; formatSize
     * turns it into text.
     */
    var cacheBytesState by mutableLongStateOf(0L)

    /** Seconds left before the deactivation can be confirmed; [DeactivateCountdownTask] lowers it. */
    var deactivateCountdown by mutableIntStateOf(0)
    /**
     * Runs the deactivation countdown ticks. Pending ticks are cleared before each restart and in
     * onDestroy.
     */
    val deactivateHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The crash reporter is installed before anything else runs here, so failures in the setup
        // below are covered too.
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        extraRepository = ExtraRepository(this)
        // Both stores are built first because this check reads sessionStore. A signed-out user
        // gets no network calls and no content; the activity just finishes.
        if (!sessionStore.isLoggedIn()) {
            finish()
            return
        }
        // Cached values go in first so the screen opens with content. The asynchronous loads below
        // replace them if the server answers.
        accountsState = sessionStore.savedAccounts()
        favoritesState = extraRepository.cachedFavorites()
        blocksState = extraRepository.cachedBlocks()
        // Positional arguments: the three keys map in order to allowIdSearch, allowUnknownContact
        // and allowGroupInvite, the same order as the named defaults above.
        privacyState = PrivacySettings(
            extraRepository.isPrivacyEnabled("search_id"),
            extraRepository.isPrivacyEnabled("unknown_contact"),
            extraRepository.isPrivacyEnabled("group_invite"),
        )
        notifyMsgState = extraRepository.isNotifyEnabled("msg")
        notifySoundState = extraRepository.isNotifyEnabled("sound")
        notifyVibrateState = extraRepository.isNotifyEnabled("vibrate")
        // The cache size is computed synchronously here by walking every file under cacheDir.
        cacheBytesState = calcCacheBytes()
        // Each load replaces its state on success and does nothing on error, so the cached values
        // stay visible when offline.
        loadFavorites()
        loadBlocks()
        loadDevices()
        loadPrivacy()
        loadEmail()
        // A sheet key in the intent opens that sheet on arrival.
        val initialSection = intent.getStringExtra(EXTRA_SECTION).orEmpty()
        setContent {
            // The theme is built from Appearance.get(this), which AppearanceSheet and the choice
            // rows update.
            BeiLiaoTheme(Appearance.get(this)) {
                SettingsRootContent(this, initialSection)
            }
        }
    }

    /**
     * Removes pending countdown ticks, so no DeactivateCountdownTask runs against a destroyed
     * activity.
     */
    override fun onDestroy() {
        deactivateHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The getter runs on each access, so every request uses the token stored at that moment. A
     * missing token is sent as an empty string.
     */
    private val token: String get() = sessionStore.getAccessToken().orEmpty()

    /**
     * On error this ignores the failure, so the list shown keeps its earlier or cached contents.
     */
    fun loadFavorites() {
        extraRepository.listFavorites(token, object : RepositoryCallback<List<FavoriteItem>> {
            override fun onSuccess(value: List<FavoriteItem>) { favoritesState = value }
            override fun onError(message: String) {}
        })
    }

    fun loadBlocks() {
        extraRepository.listBlocks(token, object : RepositoryCallback<List<BlockedUser>> {
            override fun onSuccess(value: List<BlockedUser>) { blocksState = value }
            override fun onError(message: String) {}
        })
    }

    fun loadDevices() {
        // The first argument is this device's manufacturer and model joined by one space; for
        // example, maker "M" and model "X1" give "M X1".
        extraRepository.listDevices("${Build.MANUFACTURER} ${Build.MODEL}", token, object : RepositoryCallback<List<DeviceSession>> {
            override fun onSuccess(value: List<DeviceSession>) { devicesState = value }
            override fun onError(message: String) {}
        })
    }

    /** The server's privacy flags replace the local ones; on error the local ones stay. */
    private fun loadPrivacy() {
        settingsRepository.loadPrivacy(token, object : RepositoryCallback<PrivacySettings> {
            override fun onSuccess(value: PrivacySettings) { privacyState = value }
            override fun onError(message: String) {}
        })
    }

    /**
     * Only the profile's email field is kept. Until this succeeds, boundEmailState stays empty.
     */
    private fun loadEmail() {
        profileRepository.get(sessionStore.getUserId(), token, object : RepositoryCallback<Profile> {
            override fun onSuccess(value: Profile) { boundEmailState = value.email }
            override fun onError(message: String) {}
        })
    }

    /**
     * Handling of the result lives in SavePrivacyCallback; this method does not change
     * privacyState itself.
     */
    fun savePrivacyToServer(settings: PrivacySettings) {
        settingsRepository.savePrivacy(settings, token, SavePrivacyCallback())
    }

    /** Makes [account] the current session and restarts at the main screen. */
    fun switchAccount(account: SavedAccount) {
        // If the store refuses the switch, nothing happens: the screen stays and no message is
        // shown.
        if (!sessionStore.switchAccount(account.userId)) return
        // NEW_TASK with CLEAR_TASK removes the whole back stack, so Back from the main screen
        // can't return to screens opened under the previous account.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** Ends the session (the saved accounts stay) and returns to sign-in. */
    fun logOut() {
        // The session is cleared before sign-in starts. The same flags then empty the back stack,
        // so no signed-in screen can be reached with Back.
        sessionStore.clear()
        startActivity(AuthActivity.intent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /**
     * Sends a code with the "deactivate" purpose to whatever boundEmailState holds at that moment,
     * which is empty if the profile has not loaded yet. Toasts report the outcome, and onDone gets
     * true or false.
     */
    fun sendDeactivateCode(captcha: String, onDone: (Boolean) -> Unit) {
        authRepository.sendEmailCode(boundEmailState, "deactivate", captcha, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { showToast(R.string.code_sent); onDone(true) }
            override fun onError(message: String) { showToast(message); onDone(false) }
        })
    }

    /** Deactivates the account on the server, then forgets it here and returns to sign-in. */
    fun deactivateAccount(code: String, captcha: String, onDone: (Boolean) -> Unit) {
        // On success the saved account is removed first, while getUserId still gives the current
        // user; only then does logOut clear the session. On success onDone is not called, since
        // logOut finishes the activity.
        authRepository.deactivateAccount(code, captcha, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                showToast(value)
                sessionStore.removeSavedAccount(sessionStore.getUserId())
                logOut()
            }
            override fun onError(message: String) { showToast(message); onDone(false) }
        })
    }

    /**
     * Resolves the string resource and shares the visibility guard of the String version.
     */
    fun showToast(resId: Int) = showToast(getString(resId))

    fun showToast(message: String) {
        // Repository callbacks can arrive after the screen has closed; the guard skips the toast
        // then.
        if (!isFinishing && !isDestroyed) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Images, voice clips and emoji uploads all live under cacheDir. */
    fun clearAppCache() {
        // Deletes each child of cacheDir recursively but keeps cacheDir itself. If listFiles
        // returns null, nothing is deleted. cacheBytesState is not updated here.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * walkTopDown also yields directories, so the filter keeps files only; an empty cache sums to
     * 0.
     */
    fun calcCacheBytes(): Long = cacheDir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * Binary units with one decimal. Examples: 1023 gives "1023 B", 1536 gives "1.5 KB", and
     * 5242880 gives "5.0 MB". Locale.US keeps the dot as the decimal separator on every device
     * locale.
     */
    fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
        else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
    }

    private fun clearChatHistory() {
        // Opens the local store of the current user only. `use` closes it after clearAll even if
        // clearAll throws, and other saved accounts' local data is left alone.
        LocalStore(this, sessionStore.getUserId()).use { it.clearAll() }
        showToast("本地聊天记录已清空")
    }

    /**
     * Composes the page first and the overlays after it, so sheets and the dialog draw on top of
     * the list.
     */
    @Composable
    fun SettingsContent(colors: BeiColors, initialSection: String) {
        // Keyed on initialSection, so the sheet opens once on first composition and not again on
        // later recompositions. A blank section opens nothing.
        LaunchedEffect(initialSection) { if (initialSection.isNotBlank()) activeSheetState = initialSection }
        // Opening a sheet refreshes what it shows; the deactivation sheet starts its countdown.
        LaunchedEffect(activeSheetState) {
            // Null and keys without a branch do nothing, so closing a sheet starts no work.
            when (activeSheetState) {
                "accounts" -> accountsState = sessionStore.savedAccounts()
                "favorites" -> loadFavorites()
                "blocks" -> loadBlocks()
                "devices" -> loadDevices()
                "deactivate" -> {
                    // Clearing first means reopening the sheet restarts the count instead of
                    // leaving two tasks lowering the same value.
                    deactivateHandler.removeCallbacksAndMessages(null)
                    deactivateCountdown = 3
                    deactivateHandler.postDelayed(DeactivateCountdownTask(this@SettingsActivity), 1_000)
                }
            }
        }
        // Bottom padding keeps the last card clear of the screen edge.
        LazyColumn(Modifier.fillMaxSize().background(colors.s), contentPadding = PaddingValues(bottom = 32.dp)) {
            item { BeiTopBar("设置", { finish() }, Modifier.statusBarsPadding()) }
            // Each card item is built from the activity and colors, and the result is then invoked
            // with the current item scope.
            item { AccountCardItem(this@SettingsActivity, colors)(this) }
            item { PrivacyItem(this@SettingsActivity, colors)(this) }
            item { NotificationCardItem(this@SettingsActivity, colors)(this) }
            item { AppearanceCardItem(this@SettingsActivity, colors)(this) }
            item { CacheItem(this@SettingsActivity, colors)(this) }
            item { AboutItem(this@SettingsActivity)(this) }
            item {
                SettingsCard {
                    // Only sets the sheet key; the LaunchedEffect above then starts the 3-second
                    // countdown.
                    BeiListRow(Sym.warning, "注销账号", danger = true, onClick = { activeSheetState = "deactivate" })
                    CardDivider(colors)
                    // Logging out happens at once, with no confirmation step.
                    BeiListRow(Sym.login, "退出登录", danger = true, onClick = { logOut() })
                }
            }
        }
        // A single key means only one of these sheets is open at a time. Deactivation is drawn
        // here, and every other key is handed to SettingsSheetContent.
        activeSheetState?.let { sheet ->
            BottomSheet(colors, { activeSheetState = null }) {
                if (sheet == "deactivate") DeactivateSheet(colors) else SettingsSheetContent(sheet, colors, this@SettingsActivity)
            }
        }
        // Appearance uses its own flag instead of the sheet key, so opening it leaves
        // activeSheetState as it is.
        if (showAppearanceSheet) BottomSheet(colors, { showAppearanceSheet = false }) { AppearanceSheet(colors) }
        if (confirmClearChatState) {
            // Both buttons lower the flag first; confirming then deletes the local history at
            // once.
            AlertDialog(
                onDismissRequest = { confirmClearChatState = false },
                title = { Text("清空本地聊天记录") },
                text = { Text("本机保存的会话与消息将被删除，服务器上的记录不受影响。") },
                confirmButton = { TextButton({ confirmClearChatState = false; clearChatHistory() }) { Text("清空", color = colors.err) } },
                dismissButton = { TextButton({ confirmClearChatState = false }) { Text("取消") } },
            )
        }
    }

    /** A sheet over the page: a tap on the dimmed page or Back closes it. */
    @Composable
    private fun BottomSheet(colors: BeiColors, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
        // While the sheet is composed, Back closes it instead of leaving the activity.
        BackHandler(onBack = onDismiss)
        // A tap on the dimmed backdrop closes the sheet. The sheet's own empty tap detector
        // consumes taps on its body, so they never reach the backdrop.
        Box(
            Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).pointerInput(Unit) { detectTapGestures { onDismiss() } },
            contentAlignment = Alignment.BottomCenter,
        ) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)).background(colors.card)
                    .pointerInput(Unit) { detectTapGestures {} }.navigationBarsPadding().padding(top = 20.dp),
                content = content,
            )
        }
    }

    @Composable
    fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
        // Every card shares the same margins and rounded glass background, so spacing stays the
        // same across the list.
        Column(
            Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth().glass(RoundedCornerShape(22.dp)),
            content = content,
        )
    }

    @Composable
    fun CardDivider(colors: BeiColors) {
        HorizontalDivider(Modifier.padding(start = 64.dp), thickness = 0.5.dp, color = colors.ol)
    }

    /** The whole row toggles, so the label and the switch act as one control. */
    @Composable
    fun SwitchSettingRow(icon: ImageVector, label: String, value: Boolean, onChange: (Boolean) -> Unit) {
        val colors = BeiTheme.colors
        // toggleable with Role.Switch flips the value and reports it as a switch to accessibility
        // services.
        Row(
            Modifier.fillMaxWidth().toggleable(value, role = Role.Switch, onValueChange = onChange)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(colors.pc), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(20.dp), tint = colors.onPc)
            }
            Spacer(Modifier.width(12.dp))
            Text(label, Modifier.weight(1f), color = colors.onS, fontSize = 15.sp)
            // The switch gets the same onChange, so a tap on it and a tap on the row give the same
            // result.
            BeiSwitch(value, onChange)
        }
    }

    @Composable
    fun DarkModeRow(colors: BeiColors) {
        // The selected tab is the current mode's ordinal, and a tap maps the tab index back
        // through entries. Labels and values therefore line up only because both come from
        // DarkMode.entries in the same order.
        val appearance = Appearance.get(this)
        ChoiceRow(colors, Sym.mood, "深色模式", DarkMode.entries.map { it.label }, appearance.darkMode.ordinal) {
            appearance.updateDark(DarkMode.entries[it])
        }
    }

    @Composable
    fun AvatarShapeRow(colors: BeiColors) {
        val appearance = Appearance.get(this)
        // Same index mapping as the dark mode row, with AvatarShape.entries.
        ChoiceRow(colors, Sym.person, "头像形状", AvatarShape.entries.map { it.label }, appearance.avatarShape.ordinal) {
            appearance.updateAvatarShape(AvatarShape.entries[it])
        }
    }

    @Composable
    private fun ChoiceRow(colors: BeiColors, icon: ImageVector, title: String, labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, Modifier.size(20.dp), tint = colors.p)
                Spacer(Modifier.width(10.dp))
                Text(title, color = colors.onS, fontSize = 15.sp)
            }
            // The choice row only shows the index; the caller's onSelect turns it back into a
            // value.
            BeiSegTabs(labels, selected, onSelect)
        }
    }

    /** Theme colour, glass style and glass level, applied at once to every screen. */
    @Composable
    private fun AppearanceSheet(colors: BeiColors) {
        val appearance = Appearance.get(this)
        SheetBody("主题与玻璃") {
            Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("主题色", color = colors.onSv, fontSize = 13.sp)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Each swatch previews its seed's primary color from BeiColors.from, built for
                    // the current light or dark setting. The check mark shows on the seed whose
                    // hue equals the stored seed.
                    SEEDS.forEach { seed ->
                        Column(
                            Modifier.clip(RoundedCornerShape(12.dp)).clickable { appearance.updateSeed(seed.hue) }.padding(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier.size(32.dp).clip(CircleShape).background(BeiColors.from(seed.hue, colors.dark).p),
                                contentAlignment = Alignment.Center,
                            ) { if (appearance.seed == seed.hue) Icon(Sym.check, null, Modifier.size(16.dp), tint = Color.White) }
                            Text(seed.label, color = colors.onSv, fontSize = 11.sp)
                        }
                    }
                }
                Text("玻璃风格", color = colors.onSv, fontSize = 13.sp)
                // Tab index maps to GlassStyle.entries by ordinal, as in the dark mode row.
                BeiSegTabs(GlassStyle.entries.map { it.label }, appearance.glassStyle.ordinal, { appearance.updateGlassStyle(GlassStyle.entries[it]) })
                Text("通透度", color = colors.onSv, fontSize = 13.sp)
                // Same mapping for GlassLevel.
                BeiSegTabs(GlassLevel.entries.map { it.label }, appearance.glass.ordinal, { appearance.updateGlass(GlassLevel.entries[it]) })
            }
        }
    }

    /**
     * Deactivation needs a code sent to the bound email and a captcha for each of the two requests,
     * and can be confirmed only once the countdown has run out.
     */
    @Composable
    private fun DeactivateSheet(colors: BeiColors) {
        // Token and reload counter are MutableState objects, not delegated properties, so they can
        // be passed to the top-level consumeCaptcha.
        var code by remember { mutableStateOf("") }
        val captchaToken = remember { mutableStateOf<String?>(null) }
        val captchaReload = remember { mutableIntStateOf(0) }
        SheetBody("注销账号") {
            Column(Modifier.padding(horizontal = 24.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Shows "--" when the bound email has not loaded, so the user can see the code has
                // nowhere to go yet.
                Text("注销后账号无法登录，好友关系将被解除。验证码将发往 ${boundEmailState.ifBlank { "--" }}。", color = colors.onSv, fontSize = 12.sp)
                key(captchaReload.intValue) {
                    // A captcha error shows its message as a toast and drops any stored token.
                    CapCheckView({ captchaToken.value = it }, { showToast(it); captchaToken.value = null }, Modifier.fillMaxWidth().height(64.dp))
                }
                BeiTextField(code, { code = it }, "邮箱验证码", "6 位数字", trailingIcon = {
                    TextButton({
                        // Sending consumes the captcha at once, so confirming needs a second
                        // solve. The empty callback ignores the send result; only the toasts in
                        // sendDeactivateCode report it.
                        val cap = captchaToken.value
                        if (cap.isNullOrBlank()) showToast("请先完成人机验证")
                        else { sendDeactivateCode(cap) {}; consumeCaptcha(captchaToken, captchaReload) }
                    }) { Text("获取验证码", color = colors.p, fontSize = 12.sp) }
                })
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    BeiButton("取消", { activeSheetState = null }, Modifier.weight(1f), outlined = true)
                    // Example: with deactivateCountdown at 3 the label reads "(3s)" and the button
                    // is disabled; at 0 the plain label shows and the button is enabled.
                    BeiButton(
                        if (deactivateCountdown > 0) "确认注销 (${deactivateCountdown}s)" else "确认注销",
                        {
                            val cap = captchaToken.value
                            // Checks run in order: blank code, then missing captcha. On failure,
                            // deactivateAccount calls onDone(false), which consumes the captcha
                            // for a retry. On success, logOut ends the activity.
                            when {
                                code.isBlank() -> showToast("请输入验证码")
                                cap.isNullOrBlank() -> showToast("请先完成人机验证")
                                else -> deactivateAccount(code.trim(), cap) { consumeCaptcha(captchaToken, captchaReload) }
                            }
                        },
                        Modifier.weight(1f),
                        enabled = deactivateCountdown <= 0,
                        danger = true,
                    )
                }
            }
        }
    }

    /**
     * Callers put one of the sheet keys under EXTRA_SECTION; onCreate reads it and SettingsContent
     * opens that sheet.
     */
    companion object {
        /** Optional sheet key ("accounts", "devices", …) to open on arrival. */
        const val EXTRA_SECTION = "extra_section"
    }
}

/** A captcha token is single-use: drop it and show a fresh captcha. */
internal fun consumeCaptcha(captchaToken: MutableState<String?>, captchaReload: MutableIntState) {
    // Clearing the token stops a reused submit. The counter bump then changes the key around
    // CapCheckView, so a new captcha is shown.
    captchaToken.value = null
    captchaReload.intValue++
}
