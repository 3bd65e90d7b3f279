/*
 * Draws the search card as one lazy list item, with a query field and a search button. Edits go
 * out through onQueryChange; the shown text and button label come only from the values this
 * instance was built with.
 */
package com.fenvezo.beichat.ui.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.Sym

@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactSearchItem(
    private val colors: BeiColors,
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val searching: Boolean,
    private val onSearch: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Padding before the background leaves a 16dp margin outside the rounded card, and the
        // padding after it gives 18dp of inner space.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .background(colors.card, RoundedCornerShape(24.dp))
                .padding(18.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives the field all the width that the spacer and button leave free.
                BeiTextField(query, onQueryChange, "搜索好友", "输入对方北辽号或账号", Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                // Only the label changes while searching, so the button can still be pressed. The
                // click passes the query captured at construction, not any newer text.
                BeiButton(if (searching) "正在搜索…" else "搜索", { onSearch(query) }, icon = Sym.search)
            }
        }
    }
}
