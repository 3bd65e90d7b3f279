/*
 * Composable empty-feed item that shows EmptyBlock with the explore symbol. It reads modeState
 * during composition: mode 1 selects the first label and any other value selects the second.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.fenvezo.beichat.ui.design.EmptyBlock
import com.fenvezo.beichat.ui.design.Sym

internal class CommunityTabEmptyItem(
  private val modeState: MutableIntState,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    EmptyBlock(Sym.explore, if (modeState.intValue == 1) "还没有好友动态" else "还没有公开动态")
  }
}
