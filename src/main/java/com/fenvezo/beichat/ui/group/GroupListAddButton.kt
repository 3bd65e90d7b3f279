/*
 * Draws one circular add button whose tap sets the activity's createSheetVisible flag to true.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.runtime.Composable

import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

/**
 * Being a GroupListActivity extension lets the click lambda write createSheetVisible without a
 * qualifier.
 */
@Composable
fun GroupListActivity.GroupListAddButton() {
    // 单个的圆：点击弹出「新建群聊」
    GlassCircleBtn(Sym.add, { createSheetVisible = true })
}
