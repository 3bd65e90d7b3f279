package com.fenvezo.beichat.ui.settings

import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.model.AuthUser
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.design.BeiColors

/**
 * Bottom sheet content of SettingsActivity, chosen by the sheet key.
 */
@Composable
internal fun ColumnScope.Content(
    sheet: String?,
    colors: BeiColors,
    activity: SettingsActivity,
) {
    // A null or unknown sheet key falls to the else branch and renders nothing.
    when (sheet) {
        "accounts" -> AccountsSheet(
            colors = colors,
            accounts = activity.accountsState,
            activeUserId = activity.sessionStore.getUserId(),
            onSwitch = { activity.switchAccount(it) },
            onRemove = {
                activity.sessionStore.removeSavedAccount(it.userId)
                activity.accountsState = activity.sessionStore.savedAccounts()
            },
            onAdd = { activity.startActivity(AuthActivity.intent(activity, true)) },
        )

        "favorites" -> FavoritesSheet(
            colors = colors,
            favorites = activity.favoritesState,
            onRemove = { fav ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.removeFavorite(fav.id, token, object : RepositoryCallback<Boolean> {
                    // The list is reloaded only after the server confirms removal. On error
                    // nothing is refreshed, so the entry stays shown.
                    override fun onSuccess(value: Boolean) { activity.loadFavorites() }
                    override fun onError(message: String) {}
                })
            },
        )

        "blocks" -> BlocksSheet(
            colors = colors,
            blocks = activity.blocksState,
            onUnblock = { blocked ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.unblockUser(blocked.userId, token, object : RepositoryCallback<Boolean> {
                    // The blocked list is reloaded only on success. An error leaves it unchanged.
                    override fun onSuccess(value: Boolean) { activity.loadBlocks() }
                    override fun onError(message: String) {}
                })
            },
        )

        "about" -> AboutSheet(
            colors = colors,
            onDismiss = { activity.activeSheetState = null },
        )

        "email" -> EmailSheet(
            colors = colors,
            onSendCode = { email, captcha, onDone ->
                activity.authRepository.sendEmailCode(
                    email,
                    "bind_email",
                    captcha,
                    object : RepositoryCallback<Void?> {
                        // onDone(null) tells the sheet the code was sent. On error the server
                        // message is passed back instead.
                        override fun onSuccess(value: Void?) {
                            activity.showToast(R.string.code_sent)
                            onDone(null)
                        }

                        override fun onError(message: String) {
                            onDone(message)
                        }
                    },
                )
            },
            onConfirm = { email, code, captcha, onDone ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.changeEmail(
                    email,
                    code,
                    captcha,
                    token,
                    object : RepositoryCallback<AuthUser?> {
                        // The returned user is stored, but the displayed email comes from the
                        // entered value, not from that user.
                        override fun onSuccess(value: AuthUser?) {
                            activity.sessionStore.saveUser(value)
                            activity.accountEmail = email
                            activity.showToast(R.string.save_done)
                            // Closing the sheet happens before onDone, so the sheet is already
                            // dismissed when it hears of success.
                            activity.activeSheetState = null
                            onDone(null)
                        }

                        override fun onError(message: String) {
                            onDone(message)
                        }
                    },
                )
            },
            onDismiss = { activity.activeSheetState = null },
        )

        "password" -> PasswordSheet(
            colors = colors,
            onConfirm = { oldPwd, newPwd, captcha, onDone ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.changePassword(
                    oldPwd,
                    newPwd,
                    captcha,
                    token,
                    object : RepositoryCallback<Void?> {
                        // onDone runs only on success. On error the sheet is not called back and
                        // only a toast is shown.
                        override fun onSuccess(value: Void?) {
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
            onDismiss = { activity.activeSheetState = null },
        )

        "devices" -> DevicesSheet(
            colors = colors,
            sessions = activity.devicesState,
            onRevoke = { device ->
                val token = activity.sessionStore.getAccessToken().orEmpty()
                activity.extraRepository.revokeDevice(device.id, token, object : RepositoryCallback<Void?> {
                    override fun onSuccess(value: Void?) {
                        // Only an explicit true counts as the current device. Null is treated as
                        // another device.
                        if (device.isCurrent == true) {
                            activity.showToast(R.string.device_log_current)
                            // Revoking this device ends the local session, so it is cleared and
                            // the user is sent to sign in.
                            activity.sessionStore.clearSession()
                            activity.startActivity(
                                Intent(activity, com.fenvezo.beichat.ui.account.AuthActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                            )
                            // Finishing keeps the settings screen off the back stack after signing
                            // out.
                            activity.finish()
                        } else {
                            activity.showToast(R.string.device_log_done)
                            activity.loadDevices()
                        }
                    }

                    // Revoke errors are ignored and the device list is not reloaded.
                    override fun onError(message: String) {}
                })
            },
        )

        else -> Unit
    }
}
