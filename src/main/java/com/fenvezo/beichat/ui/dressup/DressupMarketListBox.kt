/*
 * Builds the market's scrolling list from state held on the activity. The package list is filtered
 * by the selected category, then a lazy column shows the risk banner, the category chips and one
 * card per visible package. Chip taps and card actions write back to the activity or call into it.
 */
package com.fenvezo.beichat.ui.dressup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 列表盒子：顶部风险提醒、分类 chip、装扮卡列表。 */
class DressupMarketListBox(private val activity: DressupMarketActivity) {

    @Composable
    operator fun invoke(scope: BoxScope) {
        // The value "all" skips filtering. Any other value keeps only packages whose category
        // matches exactly, so a category with no packages leaves just the banner and chips.
        val visible =
            if (activity.selectedCategory == "all") activity.packages
            else activity.packages.filter { it.category == activity.selectedCategory }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 14.dp, end = 14.dp, top = 112.dp, bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { activity.RiskBanner() }
            item {
                activity.CategoryChips(
                    selected = activity.selectedCategory,
                    onSelect = { activity.selectedCategory = it },
                )
            }
            // Keying by id keeps each card's item state tied to its package when filtering removes
            // entries. Ids must be unique, because the lazy list rejects duplicate keys.
            items(visible, key = { it.id }) { pkg ->
                activity.DressupCard(
                    pkg = pkg,
                    isEquipped = activity.isEquipped(pkg),
                    isOwn = activity.isOwn(pkg),
                    onPreview = { activity.previewTarget = pkg },
                    onEquip = { activity.useOrUnequip(pkg) },
                    onUnpublish = { activity.unpublish(pkg) },
                )
            }
        }
    }
}
