/*
 * Runs the sign-in screen. Form state lives in Compose mutable-state fields on the activity, so
 * the composables redraw whenever a callback writes to them. onCreate sends an already signed-in
 * user straight to MainActivity, unless account switching was requested. Otherwise it chooses
 * between the saved-account home and the login form. Password login, email-code login and password
 * reset all go through submit(), which needs a captcha token first. Failed replies and sent codes
 * clear that token and bump capReload, which rebuilds the check view. A successful login saves the
 * session and restarts MainActivity in a new task.
 */
package com.fenvezo.beichat.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.profile.Profile
import com.fenvezo.beichat.data.profile.ProfileRepository
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.AuthSession
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SavedAccount
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiIconBtn
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.ExpressiveShapes
import com.fenvezo.beichat.ui.design.LocalBeiColors
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.main.MainActivity
import com.fenvezo.beichat.util.CrashReporter

class AuthActivity : ComponentActivity() {

    /**
     * Each activity instance makes its own repository, and every request reports back through a
     * RepositoryCallback.
     */
    private val authRepository = AuthRepository()
    /**
     * Assigned in onCreate before setContent, so every composable and callback reads it only after
     * it is set; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var sessionStore: SessionStore
    /**
     * Bound to the main looper so the countdown ticks post onto the UI thread; onDestroy clears
     * everything queued here.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The mode strings are compared literally in submit, sendCode and LoginContent. A value other
     * than the three listed matches no branch in submit, so after the captcha check nothing is
     * sent.
     */
    internal var mode by mutableStateOf("pwd") // pwd | code | reset
    internal var identifier by mutableStateOf("")
    internal var password by mutableStateOf("")
    private var code by mutableStateOf("")
    private var newPassword by mutableStateOf("")
    private var confirm by mutableStateOf("")
    /**
     * Stays null until the check view reports a token; requireCap treats both null and blank as
     * missing.
     */
    private var capToken by mutableStateOf<String?>(null)
    /**
     * Read only as the key around CapCheckView; every increment throws away the old view and
     * composes a new one.
     */
    private var capReload by mutableStateOf(0)
    /**
     * Disables the submit and one-tap buttons while a request is pending; each reply branch that
     * keeps the activity open resets it to false.
     */
    private var loading by mutableStateOf(false)
    /**
     * Seconds left before another code may be sent; while it is above zero the send button is
     * disabled and shows, for example, "42s".
     */
    internal var countdown by mutableStateOf(0)
    // 为 false 且有已保存账号时显示账号首页，否则显示登录表单
    internal var showForm by mutableStateOf(false)

    companion object {
        // Boolean extra; when it is true, a signed-in user still sees this screen so they can pick
        // or add an account.
        const val EXTRA_SWITCH_ACCOUNT = "extra_switch_account"

        // Optional string extra that prefills the identifier field.
        const val EXTRA_BEICHAT_ID = "extra_beichat_id"

        // Builds the launch intent. A null beichatId adds no extra at all, so onCreate reads null
        // and orEmpty turns it into an empty field.
        fun intent(
            context: Context,
            switchAccount: Boolean = false,
            beichatId: String? = null,
        ): Intent {
            return Intent(context, AuthActivity::class.java).apply {
                putExtra(EXTRA_SWITCH_ACCOUNT, switchAccount)
                if (beichatId != null) putExtra(EXTRA_BEICHAT_ID, beichatId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        // 已登录且不是切换账号 → 直接进入主界面
        if (sessionStore.isLoggedIn() &&
            !intent.getBooleanExtra(EXTRA_SWITCH_ACCOUNT, false)
        ) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            // Returning here keeps setContent from running for an activity that is already
            // finishing.
            return
        }
        // Runs before setContent, so the first frame already shows the prefilled identifier.
        identifier = intent.getStringExtra(EXTRA_BEICHAT_ID).orEmpty()
        // 无已保存账号 → 直接显示登录表单；有 → 先显示账号首页
        showForm = sessionStore.savedAccounts().isEmpty()
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                AuthScreen(this)()
            }
        }
    }

    // The countdown re-posts itself for up to a minute; drop it with the screen.
    override fun onDestroy() {
        // Passing null removes every pending runnable and message on this handler, including a
        // queued countdown tick that would otherwise write state after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Clears the token so the next request must get a new one, and bumping capReload makes
     * key(capReload) in LoginContent rebuild the check view.
     */
    internal fun refreshCap() {
        capToken = null
        capReload++
    }

    /**
     * Returns the token, or shows a toast and returns null so callers can stop with ?: return.
     */
    private fun requireCap(): String? {
        val token = capToken
        if (token.isNullOrBlank()) {
            toast("请先完成人机验证")
            return null
        }
        return token
    }

    /**
     * The identifier is trimmed and used as the email. The code type is "reset" only in reset
     * mode; both "pwd" and "code" send "login".
     */
    internal fun sendCode() {
        val email = identifier.trim()
        if (email.isBlank()) {
            toast("请先填写邮箱")
            return
        }
        // The button is disabled while counting, and this check also stops a second call from
        // starting another countdown loop on top of the running one; onSuccess covers a second
        // send made before the first was answered.
        if (countdown > 0) return
        // Checked after the email and countdown guards, so a blank email or a running countdown
        // never triggers the captcha toast.
        val cap = requireCap() ?: return
        val type = if (mode == "reset") "reset" else "login"
        authRepository.sendEmailCode(email, type, cap, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                toast(value)
                refreshCap()
                // This must be read before countdown is set to 60. For example, if a second send
                // is answered while countdown is 45, ticking is true, the count goes back to 60,
                // and no second task is posted.
                val ticking = countdown > 0
                countdown = 60
                // 每秒递减倒计时，直到归零；已在倒计时则沿用原来的循环
                if (!ticking) mainHandler.postDelayed(SendCodeCountdownTask(this@AuthActivity), 1000)
            }

            override fun onError(message: String) {
                toast(message)
                refreshCap()
            }
        })
    }

    /**
     * The identifier is trimmed, but the password is sent as typed. The captcha is checked before
     * any field, so a missing token is reported even when the fields are empty.
     */
    internal fun submit() {
        val name = identifier.trim()
        val cap = requireCap() ?: return
        when (mode) {
            "reset" -> {
                if (name.isBlank() || code.isBlank()) {
                    toast("请填写邮箱和验证码")
                    return
                }
                // Length is counted in UTF-16 chars: "abc12345" has 8 and passes, while "abc1234"
                // has 7 and is rejected.
                if (newPassword.length < 8) {
                    toast("新密码至少需要 8 个字符")
                    return
                }
                // The comparison is exact, so a trailing space in only one field counts as a
                // mismatch.
                if (newPassword != confirm) {
                    toast("两次输入的密码不一致")
                    return
                }
                loading = true
                authRepository.resetPassword(name, code.trim(), newPassword, cap, object : RepositoryCallback<String> {
                    override fun onSuccess(value: String) {
                        loading = false
                        toast(value)
                        // After a successful reset the form returns to password mode. The
                        // identifier is kept, so the user can sign in with the same email. The
                        // code and both new-password fields keep what was typed.
                        password = ""
                        mode = "pwd"
                        refreshCap()
                    }

                    override fun onError(message: String) {
                        loading = false
                        toast(message)
                        refreshCap()
                    }
                })
            }
            "code" -> {
                // Both the identifier and the code must be non-blank; the code is trimmed before
                // sending.
                if (name.isBlank() || code.isBlank()) {
                    toast("请填写邮箱和验证码")
                    return
                }
                loading = true
                authRepository.loginWithCode(name, code.trim(), cap, authCallback())
            }
            "pwd" -> {
                // The identifier here may be an email or an account number; only blankness is
                // checked before the request.
                if (name.isBlank() || password.isBlank()) {
                    toast("请填写登录名和密码")
                    return
                }
                loading = true
                authRepository.login(name, password, cap, authCallback())
            }
        }
    }

    /**
     * Makes a new callback for each request and is shared by password and code login. Only onError
     * renews the captcha, because onSuccess leaves the screen.
     */
    private fun authCallback() = object : RepositoryCallback<AuthSession> {
        override fun onSuccess(value: AuthSession) {
            loading = false
            // The session is saved before MainActivity is started.
            sessionStore.save(value)
            val intent = Intent(this@AuthActivity, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back in
            // MainActivity does not come back to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        override fun onError(message: String) {
            loading = false
            toast(message)
            refreshCap()
        }
    }

    /** 一键登录已保存的账号：用其 access token 拉取资料，成功则切换到该账号并进入主界面；
     *  失败则预填北辽号，回到密码登录表单。*/
    internal fun oneTapLogin(account: SavedAccount) {
        // Ignores repeated taps while any request is pending, so only one profile fetch runs at a
        // time.
        if (loading) return
        loading = true
        // The saved access token is checked by fetching the account's own profile. Any error,
        // including a network failure, is handled as an expired login in onError.
        ProfileRepository().get(account.userId, account.accessToken, object : RepositoryCallback<Profile> {
            override fun onSuccess(value: Profile) {
                loading = false
                // 先切换，再刷新该账号已存的昵称/头像
                sessionStore.switchAccount(account.userId)
                // The fresh nickname and avatar from the server replace what was stored, after the
                // switch made by switchAccount.
                sessionStore.updateProfile(value.nickname, value.avatarUrl)
                Toast.makeText(this@AuthActivity, "已切换至 ${value.nickname}", Toast.LENGTH_SHORT).show()
                val intent = Intent(this@AuthActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
            override fun onError(message: String) {
                // 登录已失效：预填北辽号，回到密码登录表单
                loading = false
                toast("「${account.nickname}」登录已过期，请重新输入密码")
                identifier = account.beichatId
                password = ""
                mode = "pwd"
                // Setting showForm leaves the account home and shows the password form with the
                // account number already filled in.
                showForm = true
            }
        })
    }

    /**
     * Chooses between the account home and the login form from savedAccounts and showForm.
     * return@Column ends the column early, so nothing of the form is composed while the home is
     * shown.
     */
    @Composable
    internal fun LoginContent(colors: BeiColors, savedAccounts: List<SavedAccount>, onRemoveAccount: (SavedAccount) -> Unit) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 28.dp)
        ) {
            Spacer(Modifier.height(24.dp))
            Image(
                painter = painterResource(R.drawable.beichat_logo),
                contentDescription = "北辽",
                modifier = Modifier
                    .size(84.dp)
                    .clip(ExpressiveShapes.cookie9),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "北辽",
                color = colors.onS,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            // The order of these cases matters. With saved accounts and showForm false, the title
            // asks the user to pick an account even when mode is "code".
            Text(
                when {
                    savedAccounts.isNotEmpty() && !showForm -> "选择一个账号开始"
                    mode == "code" -> "验证码登录"
                    mode == "reset" -> "重置密码"
                    else -> "登录账号"
                },
                color = colors.onSv,
            )
            Spacer(Modifier.height(28.dp))

            // 有已保存账号且未展开登录表单 → 账号首页
            if (savedAccounts.isNotEmpty() && !showForm) {
                AccountHome(colors = colors, list = savedAccounts, onRemoveAccount = onRemoveAccount)
                return@Column
            }

            // 返回账号首页
            if (savedAccounts.isNotEmpty()) {
                Row(
                    Modifier
                        .clickable { showForm = false }
                        .padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Sym.arrowBack, "返回", Modifier.size(18.dp), colors.p)
                    Spacer(Modifier.width(6.dp))
                    Text("选择账号登录", color = colors.p, fontWeight = FontWeight.Medium)
                }
            }

            // 登录 / 验证码 / 重置密码表单
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(colors.card, RoundedCornerShape(28.dp))
                    .padding(22.dp)
            ) {
                Column {
                    // Only password mode accepts an account number; code and reset modes label the
                    // same identifier field as an email.
                    BeiTextField(
                        identifier,
                        { identifier = it },
                        if (mode == "pwd") "邮箱 / 北辽号" else "邮箱",
                        if (mode == "pwd") "输入邮箱或北辽号" else "输入绑定邮箱",
                    )
                    if (mode == "pwd") {
                        BeiTextField(
                            password, { password = it }, "密码", "输入密码",
                            isPassword = true,
                        )
                    } else {
                        // Code and reset modes share the code field and its send button; the
                        // button is enabled only when countdown is 0 or less.
                        BeiTextField(
                            code, { code = it }, "邮箱验证码", "6 位数字",
                            trailingIcon = {
                                val label = if (countdown > 0) "${countdown}s" else "获取验证码"
                                BeiButton(
                                    label,
                                    onClick = SendCodeAction(this@AuthActivity),
                                    outlined = true,
                                    enabled = countdown <= 0,
                                )
                            },
                        )
                    }
                    if (mode == "reset") {
                        BeiTextField(
                            newPassword, { newPassword = it }, "新密码", "至少 8 个字符",
                            isPassword = true,
                        )
                        BeiTextField(
                            confirm, { confirm = it }, "确认新密码", "再次输入新密码",
                            isPassword = true,
                        )
                    }

                    Spacer(Modifier.height(8.dp))
                    // capReload 变化时重建人机验证控件
                    key(capReload) {
                        // A failed check shows its message and clears any earlier token, so submit
                        // and sendCode stop at requireCap.
                        CapCheckView(
                            onToken = { capToken = it },
                            onFail = { toast(it); capToken = null },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp),
                        )
                    }
                    Spacer(Modifier.height(8.dp))

                    // The loading text takes priority over the mode label, and the button stays
                    // disabled until the reply arrives.
                    BeiButton(
                        when {
                            loading -> "请稍候…"
                            mode == "code" -> "验证码登录"
                            mode == "reset" -> "重置密码"
                            else -> "登录"
                        },
                        onClick = SubmitAction(this@AuthActivity),
                        enabled = !loading,
                    )
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            if (mode == "pwd") "验证码登录" else "密码登录",
                            color = colors.p,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.clickable {
                                // Any mode other than "pwd" switches to "pwd", so tapping this in
                                // reset mode returns to password login rather than code login.
                                mode = if (mode == "pwd") "code" else "pwd"
                                refreshCap()
                            },
                        )
                        Spacer(Modifier.width(16.dp))
                        // The forgot-password link is hidden while already in reset mode; the link
                        // above is the way back.
                        if (mode != "reset") {
                            Text(
                                "忘记密码",
                                color = colors.onSv,
                                modifier = Modifier.clickable { mode = "reset"; refreshCap() },
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        Text(
                            "注册新账号",
                            color = colors.p,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.clickable {
                                startActivity(Intent(this@AuthActivity, RegisterActivity::class.java))
                            },
                        )
                    }
                }
            }
        }
    }

    /** 账号首页：当前账号卡片（可展开已保存账号列表）＋ 一键登录 ＋ 其他登录方式入口。 */
    @Composable
    private fun AccountHome(colors: BeiColors, list: List<SavedAccount>, onRemoveAccount: (SavedAccount) -> Unit) {
        // The list must not be empty, because first() throws NoSuchElementException on an empty
        // list; LoginContent calls this only after checking isNotEmpty. The first entry is treated
        // as the current account.
        val account = list.first()
        Column(Modifier.fillMaxSize()) {
            // Both flags are remembered only while AccountHome stays composed, so opening the form
            // and coming back starts collapsed and not managing.
            val expanded = remember { mutableStateOf(false) }
            val managing = remember { mutableStateOf(false) }
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(colors.card, RoundedCornerShape(28.dp))
                    .padding(20.dp)
            ) {
                Column {
                    // 折叠头：当前账号 + 展开箭头
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(20.dp))
                            .clickable { expanded.value = !expanded.value }
                            .padding(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        BeiAvatar(
                            name = account.nickname,
                            url = account.avatarUrl,
                            size = 56.dp,
                        )
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) {
                            Text(
                                account.nickname,
                                color = colors.onS,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Spacer(Modifier.height(4.dp))
                            Text(
                                "北辽号 ${account.beichatId}",
                                color = colors.onSv,
                                fontSize = 12.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // Turns the arrow from 0 to 180 degrees as the list expands, and back
                        // again as it collapses.
                        val rotation by animateFloatAsState(targetValue = if (expanded.value) 180f else 0f, label = "arrow")
                        Icon(Sym.expandMore, if (expanded.value) "收起" else "展开", Modifier.size(22.dp).rotate(rotation), colors.onSv)
                    }
                    // 展开：已保存账号列表
                    AnimatedVisibility(visible = expanded.value) {
                        // The panel gets the same expanded and managing holders as this card, plus
                        // the activity and the current account.
                        with(SavedAccountsPanel(colors, list, this@AuthActivity, account, onRemoveAccount, managing, expanded)) { invoke() }
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            // One-tap login always uses the first saved account; loading both disables the button
            // and drives its busy indicator.
            BeiButton(
                "一键登录",
                onClick = { oneTapLogin(account) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading,
                loading = loading,
                icon = Sym.login,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "切换账号",
                color = colors.p,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.fillMaxWidth().clickable { expanded.value = true },
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.weight(1f))
            // 其他登录方式：账号密码 / 注册账号 / 邮箱验证码
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "账号密码登录",
                    color = colors.p,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable { mode = "pwd"; showForm = true; refreshCap() },
                )
                Text("  ·  ", color = colors.onSv)
                Text(
                    "注册账号",
                    color = colors.p,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable { startActivity(Intent(this@AuthActivity, RegisterActivity::class.java)) },
                )
                Text("  ·  ", color = colors.onSv)
                Text(
                    "邮箱验证码登录",
                    color = colors.p,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable { mode = "code"; showForm = true; refreshCap() },
                )
            }
            Spacer(Modifier.height(14.dp))
            Text(
                "登录即代表同意《北辽用户协议》和《隐私政策》",
                color = colors.onSv,
                fontSize = 11.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }

    /** 已保存账号行：头像 + 昵称 + 北辽号；右侧为关闭按钮，或当前账号 / 一键登录图标。 */
    @Composable
    internal fun SavedAccountItem(
        colors: BeiColors,
        account: SavedAccount,
        latest: Boolean,
        managing: Boolean,
        onClick: () -> Unit,
        onRemove: () -> Unit,
    ) {
        Row(
            Modifier.fillMaxWidth()
                .border(1.dp, colors.s3, RoundedCornerShape(20.dp))
                .background(colors.s2, RoundedCornerShape(20.dp))
                .clickable(onClick = onClick)
                .padding(start = 12.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BeiAvatar(
                name = account.nickname,
                url = account.avatarUrl,
                size = 44.dp,
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(account.nickname, color = colors.onS, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("北辽号 ${account.beichatId}", color = colors.onSv, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            if (managing) {
                // In managing mode the close button takes the place of the status icon and its
                // trailing spacer.
                BeiIconBtn(Sym.close, onClick = onRemove, size = 34.dp)
            } else {
                val (icon, desc) = if (latest) Sym.check to "当前账号" else Sym.login to "一键登录"
                Icon(icon, desc, Modifier.size(20.dp), colors.p)
                Spacer(Modifier.width(10.dp))
            }
        }
    }

}
