package com.fenvezo.beichat.ui.contact.requests

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.Sym

/** 没有好友申请时显示的空态。 */
internal val emptyRequestsItem: @Composable LazyItemScope.() -> Unit = { 
	BeiEmptyState(
		icon = Sym.personAdd,
		title = "暂无好友申请",
		subtitle = "有人申请加你为好友后会显示在这里",
	)
}
