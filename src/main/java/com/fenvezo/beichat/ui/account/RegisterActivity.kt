/*
 * Runs the sign-up screen, built with Compose, and moves from the form to a panel showing the new
 * account's ID. The text fields, countdown, loading flag and captcha token are Compose state
 * fields on the activity, so repository callbacks only change fields and the UI redraws on its
 * own. Requesting an emailed code and registering both need a token from CapCheckView. After
 * either request finishes, the token is cleared and the widget is rebuilt. A successful register
 * only fills `registered`; the session is saved and the main screen opened when the user presses
 * continue.
 */
package com.fenvezo.beichat.ui.account

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.AuthSession
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.main.MainActivity
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.BeiType
import com.fenvezo.beichat.ui.design.InfoBlock
import com.fenvezo.beichat.util.CrashReporter

class RegisterActivity : ComponentActivity() {

    private val authRepository = AuthRepository()
    /**
     * Needs a Context, so it is assigned in onCreate before setContent; openMainWithTransition
     * depends on that.
     */
    private lateinit var sessionStore: SessionStore
    /**
     * Bound to the main looper so countdown ticks change Compose state on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var nickname by mutableStateOf("")
    private var email by mutableStateOf("")
    private var code by mutableStateOf("")
    private var password by mutableStateOf("")
    private var confirm by mutableStateOf("")
    /**
     * Null until CapCheckView reports a token, and reset to null after every request or widget
     * failure, so each token backs one request at most.
     */
    private var capToken by mutableStateOf<String?>(null)
    /**
     * Only read as the key around CapCheckView; bumping it, for example from 0 to 1 after a sent
     * code, throws away the old widget and its remembered state and builds a fresh one.
     */
    private var capReload by mutableStateOf(0)
    /**
     * Disables the register button and changes its label while a register call is pending.
     */
    private var loading by mutableStateOf(false)
    /**
     * Seconds left before another code can be requested; at 42 the button reads "42s" and is
     * disabled, and at 0 it is enabled again.
     */
    private var countdown by mutableStateOf(0)
    // 注册成功后的会话：非空时展示"你的北辽号"提示，点继续才进主屏
    private var registered by mutableStateOf<AuthSession?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        // Created here rather than at the field because the activity is not a usable Context until
        // onCreate.
        sessionStore = SessionStore(this)
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                val colors = BeiTheme.colors
                RegisterPage(
                    title = "创建北辽账号",
                    subtitle = "注册后即刻获得你的北辽号，凭它彼此联系",
                ) {
                    // Copied into a local so the null check smart-casts and this composition uses
                    // one value throughout.
                    val session = registered
                    if (session != null) {
                        // Held only while the ID panel stays in composition; it changes the copy
                        // button's label after the first tap.
                        var copied by remember { mutableStateOf(false) }
                        Column(Modifier.fillMaxWidth().padding(16.dp)) {
                            InfoBlock("你的北辽号", session.user.beichatId, accent = true)
                            Text(
                                "北辽号是你的终身「身份证」，独一无二且终生不变，可在设置里出示，让朋友扫码添加。",
                                style = BeiType.Caption,
                                color = colors.onSv,
                                modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
                            )
                            BeiButton(if (copied) "已复制" else "复制北辽号", {
                                copyBeichatId(session.user.beichatId); copied = true
                            })
                            Spacer(Modifier.height(8.dp))
                            BeiButton("我已知悉，继续使用", { openMainWithTransition() }, outlined = true)
                        }
                    } else RegisterContent(colors)
                }
            }
        }
    }

    // The countdown re-posts itself for up to a minute; drop it with the screen.
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** 页面骨架：返回顶栏（标题）、副标题，其下是 [content]，整页可滚动。 */
    @Composable
    private fun RegisterPage(title: String, subtitle: String, content: @Composable () -> Unit) {
        AmbientPage {
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                BeiTopBar(title, onBack = ::finish)
                Text(subtitle, style = BeiType.Caption, color = BeiTheme.colors.onSv, modifier = Modifier.padding(horizontal = 20.dp))
                content()
            }
        }
    }

    /** 保存注册得到的会话，进入主界面（清掉登录页的任务栈，淡入淡出）。 */
    private fun openMainWithTransition() {
        // With no session there is nothing to save, so the method returns without opening the main
        // screen.
        sessionStore.save(registered ?: return)
        // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a new task, so Back
        // from it cannot return to the sign-up or login screens.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun copyBeichatId(id: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("beichat_id", id))
    }

    @Composable
    private fun RegisterContent(colors: BeiColors) {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .background(colors.card, RoundedCornerShape(28.dp))
                .padding(22.dp)
        ) {
            Column {
                BeiTextField(email, { email = it }, label = "邮箱（必填）",
                    placeholder = "用于登录与找回密码")
                BeiTextField(code, { code = it }, label = "邮箱验证码", placeholder = "6 位数字",
                    trailingIcon = {
                        val btnText = if (countdown > 0) "${countdown}s" else "获取验证码"
                        BeiButton(btnText, ::sendCode, outlined = false, enabled = countdown <= 0)
                    })
                BeiTextField(nickname, { nickname = it }, label = "昵称（可选）", placeholder = "留空则使用邮箱前缀")
                BeiTextField(password, { password = it }, label = "密码", placeholder = "至少 8 个字符", isPassword = true)
                BeiTextField(confirm, { confirm = it }, label = "确认密码", placeholder = "再次输入密码", isPassword = true)

                Spacer(Modifier.height(8.dp))
                // Keying on capReload is what lets a counter bump recreate the captcha widget from
                // scratch.
                key(capReload) {
                    CapCheckView(
                        onToken = { capToken = it },
                        onFail = { toast(it); capToken = null },
                        modifier = Modifier.fillMaxWidth().height(64.dp))
                }
                Spacer(Modifier.height(8.dp))
                // onDone stores the session, and that switch to a non-null `registered` replaces
                // this form with the ID panel.
                BeiButton(if (loading) "正在注册…" else "注册并获取北辽号", { doRegister { registered = it } }, enabled = !loading)
            }
        }
    }

    private fun sendCode() {
        val mail = email.trim()
        if (mail.isBlank()) { toast("请先填写邮箱"); return }
        // Stops a request while the 60-second wait is still running, even if the button were
        // pressed another way.
        if (countdown > 0) return
        val token = capToken
        // The email is checked before the token, so an empty email shows its own message first.
        if (token.isNullOrBlank()) { toast("请先完成人机验证"); return }
        authRepository.sendEmailCode(mail, "register", token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                toast(value)
                // The token has been spent on this request, so it is dropped and the widget
                // reloaded for the next one.
                capToken = null
                capReload++
                val ticking = countdown > 0
                countdown = 60
                // Counts down one step per second from 60 and stops re-posting at 0. The countdown
                // > 0 guard in sendCode keeps a second chain from starting while one is running,
                // and a second send answered while one runs restarts it without another chain.
                if (!ticking) mainHandler.postDelayed(object : Runnable {
                    override fun run() { if (countdown > 0) { countdown--; mainHandler.postDelayed(this, 1000) } }
                }, 1000)
            }
            // On failure no countdown starts, and the user must pass the captcha again before
            // retrying.
            override fun onError(message: String) { toast(message); capToken = null; capReload++ }
        })
    }

    private fun doRegister(onDone: (AuthSession) -> Unit) {
        val mail = email.trim()
        // Checks run in order and only the first failure is shown; a 5-character password with a
        // mismatched confirm reports only the length error.
        when {
            mail.isBlank() -> { toast("请输入邮箱"); return }
            code.isBlank() -> { toast("请输入邮箱验证码"); return }
            // Counts characters of the untrimmed password, so spaces count toward the 8.
            password.length < 8 -> { toast("密码至少需要 8 个字符"); return }
            password != confirm -> { toast("两次输入的密码不一致"); return }
        }
        val token = capToken
        // The token is checked after the field rules, so a form with an error never uses up the
        // token's message.
        if (token.isNullOrBlank()) { toast("请先完成人机验证"); return }
        loading = true
        // Code and nickname are trimmed, but the password is sent exactly as typed; a blank
        // nickname goes out as an empty string.
        authRepository.register(mail, code.trim(), password, nickname.trim(), token, object : RepositoryCallback<AuthSession> {
            // loading is cleared on both paths so the button works again after success or failure.
            override fun onSuccess(value: AuthSession) { loading = false; onDone(value) }
            override fun onError(message: String) { loading = false; toast(message); capToken = null; capReload++ }
        })
    }

    /**
     * Uses the long duration, and every validation and server message on this screen goes through
     * it.
     */
    private fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
