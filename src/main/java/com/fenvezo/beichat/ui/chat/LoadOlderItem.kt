/*
 * Renders a full-width, centred, clickable text row as a lazy list item; tapping it calls
 * onLoadOlder, and the caller decides how older messages are fetched.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.ui.design.BeiColors

internal class LoadOlderItem(
    private val colors: BeiColors,
    private val onLoadOlder: () -> Unit
) : @Composable() ((LazyItemScope) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Padding comes after clickable in the modifier chain, so the 8dp padding lies inside the
        // touch target and the whole padded row responds to taps.
        Text(
            text = "加载更早的消息",
            color = colors.onSv,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onLoadOlder)
                .padding(8.dp)
        )
    }
}
