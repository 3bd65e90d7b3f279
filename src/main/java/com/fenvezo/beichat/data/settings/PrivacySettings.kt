/*
 * Three privacy flags that SettingsRepository reads from and sends to the server.
 */
package com.fenvezo.beichat.data.settings

data class PrivacySettings(
    val allowIdSearch: Boolean,
    val allowUnknownContact: Boolean,
    val allowGroupInvite: Boolean
)
