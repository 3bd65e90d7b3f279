/*
 * Content-type function that returns null for every chat item.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal object ItemDefaultContentType : (HomeChatItem) -> Any? {
    override fun invoke(item: HomeChatItem): Any? = null
}
