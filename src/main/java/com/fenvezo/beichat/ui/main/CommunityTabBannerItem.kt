/*
 * Composable list item that draws SpaceBanner with the nickname, avatar and QR callback fixed at
 * construction; the scope argument is not used.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CommunityTabBannerItem(
  private val selfNickname: String,
  private val selfAvatar: String,
  private val onOpenQr: () -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    SpaceBanner(selfNickname, selfAvatar, onOpenQr)
  }
}
