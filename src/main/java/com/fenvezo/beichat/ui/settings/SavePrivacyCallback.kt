/*
 * A RepositoryCallback over PrivacySettings whose success and error handlers both do nothing, so
 * the outcome is discarded.
 */
package com.fenvezo.beichat.ui.settings

import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.settings.PrivacySettings

class SavePrivacyCallback : RepositoryCallback<PrivacySettings> {
    override fun onSuccess(value: PrivacySettings) {}
    override fun onError(message: String) {}
}
