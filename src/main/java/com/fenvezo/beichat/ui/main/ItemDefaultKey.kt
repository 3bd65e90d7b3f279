/*
 * Key function that returns null for any chat item given.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal object ItemDefaultKey : (HomeChatItem) -> Any? {
    override fun invoke(item: HomeChatItem): Any? = null
}
