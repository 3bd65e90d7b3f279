/*
 * Renders the body of a titled sheet for joining a group by number: a text field for the number
 * above a row holding a cancel button and a join button. It keeps no logic of its own, and every
 * edit and tap goes straight to one of the caller's lambdas.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.SheetBody
import com.fenvezo.beichat.ui.design.Sym

/**
 * Stateless: the caller owns the typed number and must pass each onNumberChange value back in as
 * number, or the field will not show the edit.
 * Declared on ColumnScope so it can only be rendered inside a Column.
 */
@Composable
internal fun ColumnScope.JoinGroupSheetContent(
    number: String,
    onNumberChange: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
        SheetBody("群号加群") {
            // navigationBarsPadding lifts the content above the system navigation bar, and 12dp
            // more is added below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 12.dp),
            ) {
                // The 24dp horizontal padding matches the button row below, so the field and the
                // buttons line up at both edges.
                BeiTextField(value = number, onValueChange = onNumberChange, label = "群号", placeholder = "输入群号", modifier = Modifier.padding(horizontal = 24.dp), leadingIcon = Sym.tag)
                Spacer(Modifier.height(16.dp))
                // Each button takes weight(1f), so after the 12dp gap the two share the row's
                // remaining width equally.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    BeiButton(text = "取消", onClick = onCancel, modifier = Modifier.weight(1f), primary = false)
                    // onConfirm receives no argument, so the caller reads the number from its own
                    // state; the button fires whatever number holds, empty included.
                    BeiButton(text = "加入", onClick = onConfirm, modifier = Modifier.weight(1f))
                }
            }
        }
}
