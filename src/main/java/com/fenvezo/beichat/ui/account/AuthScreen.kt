package com.fenvezo.beichat.ui.account

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.BeiTheme

internal class AuthScreen(
    private val activity: AuthActivity,
) {

    @Composable
    operator fun invoke() {
        val colors = BeiTheme.colors
        val store = activity.sessionStore
        // The saved accounts are read from the session store once, on first composition, and
        // passed to the page as mutable state that its updates keep.
        val savedAccounts = remember { mutableStateOf(store.savedAccounts()) }
        AmbientPage(modifier = Modifier.fillMaxSize()) {
            AuthActivityPage(activity, colors, savedAccounts)
        }
    }
}
