/*
 * Fills an animated tool panel with PlusToolPanel, wrapping each of its four actions. Tapping any
 * action first sets toolPanelExpanded to false and then runs the caller's matching callback.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PlusToolPanelContent(private val onPickImage: () -> Unit, private val onTakePhoto: () -> Unit, private val onOpenStickerPicker: () -> Unit, private val onVoiceToggle: () -> Unit, private val toolPanelExpanded: MutableState<Boolean>) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The shared MutableState is written before each callback runs, so the callback already
        // sees toolPanelExpanded as false.
        PlusToolPanel(onPickImage = {
            toolPanelExpanded.value = false
            onPickImage()
        }, onTakePhoto = {
            toolPanelExpanded.value = false
            onTakePhoto()
        }, onOpenStickerPicker = {
            toolPanelExpanded.value = false
            onOpenStickerPicker()
        }, onVoiceToggle = {
            toolPanelExpanded.value = false
            onVoiceToggle()
        })
    }
}
