package com.fenvezo.beichat.ui.main

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.QrCodeSheetContent

/** My QR card in a bottom sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QrSheetModal(nickname: String, beichatId: String, avatarUrl: String?, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = BeiTheme.colors.card) {
        QrCodeSheetContent(name = nickname, beichatId = beichatId, avatarUrl = avatarUrl, onDismiss = onDismiss)
    }
}
