/*
 * Receives the result of an avatar upload for ProfileActivity. Both outcomes switch to the UI
 * thread with runOnUiThread before touching the activity.
 */
package com.fenvezo.beichat.ui.profile

import android.widget.Toast

import com.fenvezo.beichat.data.repository.RepositoryCallback

/** 头像上传回调：成功更新 sessionStore 与界面，失败显示 Toast。 */
class UploadAvatarCallback(private val activity: ProfileActivity) : RepositoryCallback<String> {
    override fun onSuccess(value: String) {
        activity.runOnUiThread {
            activity.sessionStore.updateAvatar(value)
            // The returned URL is saved to sessionStore first, then copied into profileState. If
            // profileState is null, it stays null.
            activity.profileState = activity.profileState?.copy(avatarUrl = value)
        }
    }
    override fun onError(message: String) {
        // The error message is shown as-is in a short Toast.
        activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }
    }
}
