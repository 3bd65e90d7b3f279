/*
 * Draws one settings card with three rows that read and write state held on SettingsActivity. The
 * first shows the favorites count and opens the "favorites" sheet. The second shows and clears the
 * cache. The third only raises a confirmation flag.
 */
package com.fenvezo.beichat.ui.settings

import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

internal class CacheItem(
    private val activity: SettingsActivity,
    private val colors: BeiColors
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            BeiListRow(Sym.bookmark, "我的收藏", value = "${activity.favoritesState.size} 条", onClick = { activity.activeSheetState = "favorites" })
            activity.CardDivider(colors)
            BeiListRow(
                Sym.cleaningServices,
                "清理图片与语音缓存",
                value = activity.formatSize(activity.cacheBytesState),
                onClick = {
                    activity.clearAppCache()
                    activity.cacheBytesState = activity.calcCacheBytes()
                    Toast.makeText(activity, "缓存已清理", Toast.LENGTH_SHORT).show()
                }
            )
            activity.CardDivider(colors)
            BeiListRow(Sym.delete, "清空本地聊天记录", danger = true, onClick = {
                activity.confirmClearChatState = true
            })
        }
    }
}
