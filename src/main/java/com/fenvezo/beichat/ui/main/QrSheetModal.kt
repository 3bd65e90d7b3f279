package com.fenvezo.beichat.ui.main

import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.QrCodeSheetContent

/** My QR card in a modal sheet. */
@Composable
fun QrSheetModal(nickname: String, beichatId: String, avatarUrl: String?, onDismiss: () -> Unit) {
    BottomSheetOverlay(onDismiss) {
        QrCodeSheetContent(name = nickname, beichatId = beichatId, avatarUrl = avatarUrl, onDismiss = onDismiss)
    }
}
