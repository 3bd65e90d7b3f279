package com.fenvezo.beichat.ui.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiTopBar

@Composable
private fun AddContactContent(
    colors: BeiColors,
    onBack: () -> Unit,
    tab: Int,
    onTabSelected: (Int) -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    searching: Boolean,
    results: List<UserSummary>,
    loading: Boolean,
    onSearch: (String) -> Unit,
    onOpenQr: () -> Unit,
    onOpenGroup: () -> Unit,
    onInput: (String) -> Unit,
    onAddFriend: (UserSummary) -> Unit,
    onUserClick: (UserSummary) -> Unit,
    hint: String,
    qrText: String,
    hintText: String,
    onDone: () -> Unit,
) {
    val c = colors
    // The context is read during composition and handed to the tab 2 section.
    val ctx = LocalContext.current
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        BeiTopBar("\u6DFB\u52A0\u670B\u53CB", onBack)
        // weight(1f) gives the list all height left under the top bar; navigationBarsPadding keeps
        // the last items above the system navigation bar.
        LazyColumn(Modifier.weight(1f).fillMaxWidth().navigationBarsPadding()) {
            item { TabHeader(tab, onTabSelected) }
            // Content below the tab header depends on the selected tab
            when (tab) {
                // Tab values other than 0, 1 and 2 show only the header.
                0 -> {
                    item { SearchField(c, query, onQueryChange, searching, onSearch) }
                    // Keys must be unique within the LazyColumn, so a duplicate id in results
                    // throws at runtime; keying by id also keeps each card's state attached to its
                    // user when the list changes.
                    items(results, key = { it.id }) { candidate ->
                        UserResultCard(c, candidate, { onUserClick(candidate) }, { onAddFriend(candidate) })
                    }
                    item { AddContactHint(c, onTabSelected, onDone, qrText) }
                }
                1 -> item { PhoneSection(c, loading, onInput, onTabSelected, onOpenQr, onOpenGroup) }
                2 -> item { ContactSection(c, hint, hintText, qrText, ctx, onTabSelected) }
            }
        }
    }
}

@Composable
private fun UserResultCard(
    colors: BeiColors,
    user: UserSummary,
    onCardClick: () -> Unit,
    onAddClick: () -> Unit,
) {
    val c = colors
    // Modifier order matters: the outer 16dp padding is a margin outside the card, so only the
    // rounded background is clickable, and the 14dp padding insets the content.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(c.card, RoundedCornerShape(22.dp))
            .clickable(onClick = onCardClick)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BeiAvatar(user.nickname, user.avatarUrl, 48.dp)
            Spacer(Modifier.width(12.dp))
            // Taking the remaining width pushes the button to the end of the row.
            Column(Modifier.weight(1f)) {
                Text(user.nickname, fontWeight = FontWeight.SemiBold, color = c.onS)
                Text("\u5317\u8FBD\u53F7 ${user.beichatId}", color = c.onSv)
            }
            BeiButton("\u52A0\u597D\u53CB", onAddClick, enabled = false)
        }
    }
}
