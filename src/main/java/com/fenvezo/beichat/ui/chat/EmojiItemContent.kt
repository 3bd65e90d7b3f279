/*
 * Renders one cell of a lazy emoji grid. The grid supplies an index, which selects a LocalEmoji
 * from items, and the cell draws that emoji's image as a rounded square that reports the emoji to
 * onPick when tapped.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.data.emoji.LocalEmoji

class EmojiItemContent(private val items: List<LocalEmoji>, private val onPick: (LocalEmoji) -> Unit) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, since an index past the end throws.
        val emoji = items[index]
        // Keyed on onPick and emoji, so the click handler is kept across recompositions and rebuilt
        // only when either changes.
        val onClick = remember(onPick, emoji) { EmojiPickAction(onPick, emoji) }
        RemoteImage(url = emoji.uri, modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick))
    }
}
