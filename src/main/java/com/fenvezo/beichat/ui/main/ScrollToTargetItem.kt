/*
 * Animates listState to the item at index target, suspending until the scroll ends, so it must be
 * called from a coroutine.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTargetItem(listState: LazyListState, target: Int) {
    listState.animateScrollToItem(target)
}
