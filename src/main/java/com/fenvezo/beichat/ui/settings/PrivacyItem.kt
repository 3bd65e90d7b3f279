/*
 * Presents three privacy switches and a blacklist row in one settings card. Each switch handler
 * runs the same steps in the same order. It copies the current privacyState with one field
 * changed, stores it back on the activity, records that flag locally under its own string key,
 * then sends the whole settings object to the server. The blacklist row shows the blocked count
 * and opens the "blocks" sheet.
 */
package com.fenvezo.beichat.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

/**
 * Invoked from a LazyColumn item with that item's scope.
 */
internal class PrivacyItem(
    private val activity: SettingsActivity,
    private val colors: BeiColors
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            activity.SwitchSettingRow(
                Sym.search,
                "允许通过北辽号搜索我",
                activity.privacyState.allowIdSearch
            ) {
                // The copy starts from the latest privacyState, so flags set by the other two
                // switches are kept when the full object is sent.
                val settings = activity.privacyState.copy(allowIdSearch = it)
                activity.privacyState = settings
                activity.extraRepository.setPrivacyEnabled("search_id", it)
                // The same settings object stored on the activity is the one sent, so the server
                // receives exactly what the screen now shows.
                activity.savePrivacyToServer(settings)
            }
            activity.CardDivider(colors)
            activity.SwitchSettingRow(
                Sym.chatBubble,
                "允许陌生人向我发消息",
                activity.privacyState.allowUnknownContact
            ) {
                val settings = activity.privacyState.copy(allowUnknownContact = it)
                activity.privacyState = settings
                activity.extraRepository.setPrivacyEnabled("unknown_contact", it)
                activity.savePrivacyToServer(settings)
            }
            activity.CardDivider(colors)
            activity.SwitchSettingRow(Sym.groups, "允许好友邀我进群", activity.privacyState.allowGroupInvite) {
                val settings = activity.privacyState.copy(allowGroupInvite = it)
                activity.privacyState = settings
                activity.extraRepository.setPrivacyEnabled("group_invite", it)
                activity.savePrivacyToServer(settings)
            }
            activity.CardDivider(colors)
            BeiListRow(Sym.block, "黑名单", value = "${activity.blocksState.size} 人", onClick = { activity.activeSheetState = "blocks" })
        }
    }
}
