/*
 * Reposts itself on the activity's main handler after each decrement, so one initial post drives
 * the countdown.
 */
package com.fenvezo.beichat.ui.account

/** 每秒递减一次验证码冷却，直到归零。 */
internal class SendCodeCountdownTask(
    private val activity: AuthActivity,
) : Runnable {

    override fun run() {
        activity.countdown--
        if (activity.countdown > 0) activity.mainHandler.postDelayed(this, 1000)
    }
}
