/*
 * Draws a section heading inside a lazy list by passing the stored letter to SectionLabel, so each
 * heading needs its own instance holding its own letter.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.SectionLabel

internal class SectionLetterLabel(
    private val letter: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionLabel(letter)
    }
}
