/*
 * Fills an animated-visibility slot with the emoji and sticker panel, wrapping the send callback
 * so each sent sticker also closes the panel.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.data.emoji.LocalEmoji

internal class StickerPanelContent(
    private val stickers: List<LocalEmoji>,
    private val onSendSticker: (LocalEmoji) -> Unit,
    private val onOpenStickerPicker: () -> Unit,
    private val stickerPanelVisible: MutableState<Boolean>
) : @Composable() ((AnimatedVisibilityScope) -> Unit) {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        EmojiAndStickerPanel(
            stickers = stickers,
            onSendSticker = {
                    localEmoji ->
                run {
                    // The sticker is sent before stickerPanelVisible is set to false, so the panel
                    // hides only after onSendSticker returns; opening the picker leaves the panel
                    // state alone.
                    onSendSticker(localEmoji)
                    stickerPanelVisible.value = false
                }
            },
            onOpenStickerPicker = onOpenStickerPicker
        )
    }
}
