/*
 * Wraps activity.submit as a no-argument function object for use as a callback.
 */
package com.fenvezo.beichat.ui.account

/** LoginContent 中提交的回调，转发到 activity.submit()。 */
internal class SubmitAction(private val activity: AuthActivity) : () -> Unit {
  override fun invoke() = activity.submit()
}
