/*
 * Renders the bottom sheet chosen by a string key and wires each sheet's actions to the activity's
 * session store, repositories and state fields. A typical action reads the access token from the
 * session store, using an empty string when none is stored. It then calls a repository with an
 * inline callback, and on success reloads a list or updates state on the activity. Setting
 * activeSheetState to null is how a sheet closes. A null or unknown key renders nothing.
 */
package com.fenvezo.beichat.ui.settings

import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.extra.BlockedUser
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.design.BeiColors

/**
 * Bottom sheet content of SettingsActivity, chosen by the sheet key.
 */
@Composable
internal fun ColumnScope.SettingsSheetContent(
    sheet: String?,
    colors: BeiColors,
    activity: SettingsActivity,
) {
    // Each sheet gets the activity's current state, and the account remove handler reassigns
    // accountsState from the session store so the shown list matches the stored accounts after
    // removal.
    when (sheet) {
        "accounts" -> AccountsSheet(
            colors = colors,
            accounts = activity.accountsState,
            currentUserId = activity.sessionStore.getUserId(),
            onSwitch = { activity.switchAccount(it) },
            onRemove = {
                activity.sessionStore.removeSavedAccount(it.userId)
                activity.accountsState = activity.sessionStore.savedAccounts()
            },
            onAddAccount = { activity.startActivity(AuthActivity.intent(activity, true)) },
        )

        "favorites" -> FavoritesSheet(
            colors = colors,
            favorites = activity.favoritesState,
            onRemove = { fav ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.removeFavorite(fav.id, token, object : RepositoryCallback<List<FavoriteItem>> {
                    // The list value returned by the repository is ignored, and favorites are
                    // reloaded through the activity instead.
                    override fun onSuccess(value: List<FavoriteItem>) { activity.loadFavorites() }
                    // A failed removal shows no message and leaves the favorites list as it was.
                    override fun onError(message: String) {}
                })
            },
        )

        "blocks" -> BlocksSheet(
            colors = colors,
            blocks = activity.blocksState,
            onUnblock = { blocked ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.unblockUser(blocked.userId, token, object : RepositoryCallback<List<BlockedUser>> {
                    // As with favorites, the returned list is unused, and blocks are reloaded
                    // through the activity.
                    override fun onSuccess(value: List<BlockedUser>) { activity.loadBlocks() }
                    // A failed unblock shows no message and keeps the entry.
                    override fun onError(message: String) {}
                })
            },
        )

        "about" -> AboutSheet(
            colors = colors,
            onClose = { activity.activeSheetState = null },
        )

        "email" -> EmailSheet(
            colors = colors,
            onSendCode = { email, captcha, onDone ->
                activity.authRepository.sendEmailCode(
                    email,
                    "bind_email",
                    captcha,
                    object : RepositoryCallback<String> {
                        // onDone(true) tells the sheet the code was sent, onDone(false) that it
                        // was not.
                        override fun onSuccess(value: String) {
                            // The success value is unused, and only the toast confirms that the
                            // code was sent.
                            activity.showToast(R.string.code_sent)
                            onDone(true)
                        }

                        // The server's message is not shown here, unlike a failed email change
                        // below.
                        override fun onError(message: String) {
                            onDone(false)
                        }
                    },
                )
            },
            onSubmit = { email, code, captcha, onDone ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.changeEmail(
                    email,
                    code,
                    captcha,
                    token,
                    object : RepositoryCallback<String> {
                        // The displayed email comes from the entered value.
                        override fun onSuccess(value: String) {
                            activity.boundEmailState = email
                            activity.showToast(R.string.save_done)
                            // Clearing the active sheet closes it only after the new email is
                            // stored and the toast is shown.
                            activity.activeSheetState = null
                            onDone(true)
                        }

                        // On failure the sheet stays open and the server's message is shown as
                        // given.
                        override fun onError(message: String) {
                            activity.showToast(message)
                            onDone(false)
                        }
                    },
                )
            },
            onClose = { activity.activeSheetState = null },
        )

        "password" -> PasswordSheet(
            colors = colors,
            onSubmit = { oldPwd, newPwd, captcha, onDone ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.changePassword(
                    oldPwd,
                    newPwd,
                    captcha,
                    token,
                    object : RepositoryCallback<String> {
                        // This sheet's onDone takes no flag and is called only on success.
                        override fun onSuccess(value: String) {
                            activity.showToast(R.string.password_updated)
                            onDone()
                        }

                        override fun onError(message: String) {
                            // A blank server message falls back to a fixed failure text.
                            activity.showToast(message.ifBlank { "修改失败" })
                        }
                    },
                )
            },
            onClose = { activity.activeSheetState = null },
        )

        "devices" -> DevicesSheet(
            colors = colors,
            devices = activity.devicesState,
            onRevoke = { device ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.revokeDevice(device.id, token, object : RepositoryCallback<Boolean> {
                    override fun onSuccess(value: Boolean) {
                        // Revoking the device this session runs on ends the session, while
                        // revoking any other device only refreshes the list.
                        if (device.isCurrent) {
                            activity.showToast(R.string.device_log_current)
                            // The session store is cleared before navigating to login, because the
                            // current device's session was just revoked.
                            activity.sessionStore.clear()
                            // NEW_TASK together with CLEAR_TASK replaces the whole task stack with
                            // the login activity, so back navigation cannot return to settings.
                            activity.startActivity(
                                Intent(activity, AuthActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                            )
                            activity.finish()
                        } else {
                            activity.showToast(R.string.device_log_done)
                            // The device list is reloaded after another device is revoked.
                            activity.loadDevices()
                        }
                    }

                    // A failed revoke shows no message and leaves the device listed.
                    override fun onError(message: String) {}
                })
            },
        )

        else -> Unit
    }
}
