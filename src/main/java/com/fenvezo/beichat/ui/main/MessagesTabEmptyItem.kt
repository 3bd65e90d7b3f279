/*
 * Fills an empty chat list with one of three states, chosen from the sync flag and the search
 * query: a progress row, a no-messages prompt with a start-chat action, or a no-results note. The
 * query is read from shared mutable state, so a change to it recomposes the choice.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.EmptyBlock
import com.fenvezo.beichat.ui.design.Sym

/** Spinner row while syncing with an empty query, otherwise an empty-state block. */
@Composable
internal fun LazyItemScope.MessagesTabEmptyItem(
    syncing: Boolean,
    onOpenNewChat: () -> Unit,
    query: MutableState<String>,
    colors: BeiColors,
) {
    // A whitespace-only query counts as blank, so a query of spaces still shows the spinner while
    // syncing.
    if (syncing && query.value.isBlank()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = 52.dp,
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colors.p,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(10.dp))
            Text("收取中…", color = colors.onSv, fontSize = 13.sp)
        }
    } else {
        // A blank query gets the start-chat label and callback, while a search term passes null
        // for both; for example, syncing with query "ab" skips the spinner and lands here with the
        // no-results text.
        EmptyBlock(
            Sym.chatBubble,
            if (query.value.isBlank()) "暂无消息，点「+」开始聊天" else "没有找到相关会话",
            if (query.value.isBlank()) "发起聊天" else null,
            if (query.value.isBlank()) onOpenNewChat else null,
        )
    }
}
