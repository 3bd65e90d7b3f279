/*
 * Shows the send-code button for a new email address. A click checks that both an email and a
 * captcha token are present, then hands them to onSendCode. Success starts a 60-second countdown
 * that disables the button. CountdownTicker, posted on the handler, decrements the shared
 * countdown state.
 */
package com.fenvezo.beichat.ui.settings

import android.content.Context
import android.os.Handler
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fenvezo.beichat.ui.design.BeiButton

private class EmailSendCodeButton(
    private val context: Context,
    private val onSendCode: (String, String, (Boolean) -> Unit) -> Unit,
    private val handler: Handler,
    private val countdown: MutableIntState,
    private val email: MutableState<String>,
    private val capToken: MutableState<String?>,
    private val capReload: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // During the countdown the label shows the remaining seconds, so 42 shows "42s". At zero
        // the request label returns and the button is enabled again.
        val btnText = if (countdown.intValue > 0) {
            "${countdown.intValue}s"
        } else {
            "获取验证码"
        }
        val btnEnabled = countdown.intValue <= 0
        // The email and captcha values are read from their state holders at click time, so this
        // remembered lambda still sees their current values.
        val sendEmailCode: () -> Unit = remember(context, onSendCode, handler) {
            {
                val targetEmail = email.value.trim()
                if (targetEmail.isBlank()) {
                    Toast.makeText(context, "请先填写新邮箱", Toast.LENGTH_SHORT).show()
                } else {
                    val cap = capToken.value
                    if (cap.isNullOrBlank()) {
                        Toast.makeText(context, "请先完成人机验证", Toast.LENGTH_SHORT).show()
                    } else {
                        // The captcha token is passed to consumeCaptcha on both success and
                        // failure.
                        onSendCode(targetEmail, cap) { ok ->
                            if (ok) {
                                consumeCaptcha(capToken, capReload)
                                countdown.intValue = 60
                                // Each tick lowers the count by one and stops reposting at 0, so
                                // the label steps 60s, 59s and on down to 1s.
                                handler.postDelayed(CountdownTicker(handler, countdown), 1000L)
                            } else {
                                consumeCaptcha(capToken, capReload)
                            }
                        }
                    }
                }
            }
        }
        BeiButton(
            label = btnText,
            onClick = sendEmailCode,
            fullWidth = false,
            enabled = btnEnabled,
        )
    }
}
