/*
 * Renders the account section of the settings list as one card of four clickable rows separated by
 * dividers. It reads session and account data from the SettingsActivity it is given, and each row
 * opens a sheet by setting that activity's activeSheetState to a string key.
 */
package com.fenvezo.beichat.ui.settings

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

internal class AccountCardItem(
    private val activity: SettingsActivity,
    private val colors: BeiColors,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            // Nickname and ID each fall back to a fixed placeholder when the session store returns
            // null, so the ID shows as -- when none is stored.
            BeiListRow(
                icon = Sym.person,
                title = "切换账号",
                value = "当前：${activity.sessionStore.getNickname() ?: "北辽用户"} (${activity.sessionStore.getBeichatId() ?: "--"})",
                onClick = { activity.activeSheetState = "accounts" },
            )
            activity.CardDivider(colors)
            BeiListRow(icon = Sym.security, title = "修改密码", onClick = { activity.activeSheetState = "password" })
            activity.CardDivider(colors)
            BeiListRow(
                icon = Sym.mail,
                title = "绑定邮箱",
                onClick = { activity.activeSheetState = "email" },
                value = activity.boundEmailState.ifBlank { "--" },
            )
            activity.CardDivider(colors)
            // Subtitle shows this phone's Build manufacturer and model, while the value counts
            // entries in devicesState, so an empty list shows 0.
            BeiListRow(
                icon = Sym.shield,
                title = "登录设备管理",
                subtitle = "${Build.MANUFACTURER} ${Build.MODEL}",
                onClick = { activity.activeSheetState = "devices" },
                value = "${activity.devicesState.size} 台",
            )
        }
    }
}
