/*
 * Draws the centered footer of a friend list: a fixed text around the number of entries in
 * filtered, in the onSv color at 12.5sp, spanning the full width with 16dp above and below.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiColors

internal class FriendCountFooter(
    private val filtered: List<UserSummary>,
    private val colors: BeiColors,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The number shown is filtered.size at composition time, so an empty list shows 0.
        Text(
            text = "\u5171 ${filtered.size} \u4f4d\u8054\u7cfb\u4eba",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = colors.onSv,
            fontSize = 12.5.sp,
            textAlign = TextAlign.Center,
        )
    }
}
