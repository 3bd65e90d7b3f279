/*
 * Wraps activity.sendCode as a no-argument function object for use as a callback.
 */
package com.fenvezo.beichat.ui.account

/** LoginContent 中发送验证码的回调，转发到 activity.sendCode()。 */
internal class SendCodeAction(private val activity: AuthActivity) : () -> Unit {
  override fun invoke() = activity.sendCode()
}
