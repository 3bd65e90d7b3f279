/*
 * Renders the login screen in a box scope through activity.LoginContent, giving it the saved
 * accounts and a removal callback. AuthActivityPage creates a LoginBoxContent and calls its invoke
 * extension with the caller's scope.
 */
package com.fenvezo.beichat.ui.account

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.fenvezo.beichat.data.session.SavedAccount
import com.fenvezo.beichat.ui.design.BeiColors

/**
 * onCreate 中 AmbientPage 的内容：显示登录界面，并处理删除已保存账号；
 * 删除后若已无保存账号则切换到登录表单。
 */
private class LoginBoxContent(
  private val activity: AuthActivity,
  private val colors: BeiColors,
  private val savedAccounts: MutableState<List<SavedAccount>>,
) {
  @Composable
  operator fun BoxScope.invoke() {
    // The removal callback deletes the account by userId, then reloads the whole list from the
    // session store into the shared state. If that reloaded list is empty, showForm switches to
    // the form.
    activity.LoginContent(
      colors = colors,
      savedAccounts = savedAccounts.value,
      onRemoveAccount = { account ->
        activity.sessionStore.removeSavedAccount(account.userId)
        savedAccounts.value = activity.sessionStore.savedAccounts()
        if (savedAccounts.value.isEmpty()) activity.showForm = true
      },
    )
  }
}

/** AuthScreen 中 AmbientPage 的内容，即 [LoginBoxContent]。 */
@Composable
internal fun BoxScope.AuthActivityPage(
  activity: AuthActivity,
  colors: BeiColors,
  savedAccounts: MutableState<List<SavedAccount>>,
) = with(LoginBoxContent(activity, colors, savedAccounts)) { invoke() }
