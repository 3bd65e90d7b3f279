/*
 * Renders three notification switches in one card, each bound to its own boolean state on
 * SettingsActivity. A toggle first updates that state so the switch redraws, then persists the new
 * value through extraRepository under a fixed key: msg, sound or vibrate.
 */
package com.fenvezo.beichat.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.Sym

internal class NotificationCardItem(
    private val activity: SettingsActivity,
    private val colors: BeiColors,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            // Each row's state field and repository key must stay paired; swapping one changes
            // which preference the switch writes.
            activity.SwitchSettingRow(
                icon = Sym.notifications,
                label = "新消息通知",
                value = activity.notifyMsgState,
                onChange = { activity.notifyMsgState = it; activity.extraRepository.setNotifyEnabled("msg", it) },
            )
            activity.CardDivider(colors)
            activity.SwitchSettingRow(
                icon = Sym.graphicEq,
                label = "声音提醒",
                value = activity.notifySoundState,
                onChange = { activity.notifySoundState = it; activity.extraRepository.setNotifyEnabled("sound", it) },
            )
            activity.CardDivider(colors)
            activity.SwitchSettingRow(
                icon = Sym.bolt,
                label = "振动提醒",
                value = activity.notifyVibrateState,
                onChange = { activity.notifyVibrateState = it; activity.extraRepository.setNotifyEnabled("vibrate", it) },
            )
        }
    }
}
