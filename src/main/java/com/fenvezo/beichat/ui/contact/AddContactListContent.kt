/*
 * Captures every input of the add-contact list so that the list content can be passed around as a
 * single (LazyListScope) -> Unit value. When the list runs it, invoke forwards all nineteen
 * captured values, unchanged, to the addContactList extension on the given scope. It keeps no
 * state beyond its constructor values.
 */
package com.fenvezo.beichat.ui.contact

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiColors

/**
 * Each field is a read-only val fixed at construction, so a new tab, query or result list reaches
 * the list only through a new instance.
 */
@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactListContent(
    private val tab: Int,
    private val users: List<UserSummary>,
    private val onTabChange: (Int) -> Unit,
    private val colors: BeiColors,
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val searching: Boolean,
    private val onSearch: (String) -> Unit,
    private val onOpenProfile: (UserSummary) -> Unit,
    private val onAddFriend: (UserSummary) -> Unit,
    private val onCopyMyId: () -> Unit,
    private val myBeichatId: String,
    private val cameraGranted: Boolean,
    private val onScanResult: (String) -> Unit,
    private val onPickFromAlbum: () -> Unit,
    private val onOpenCamera: () -> Unit,
    private val myNickname: String,
    private val myAvatarUrl: String,
    private val context: Context,
) : (LazyListScope) -> Unit {
    /**
     * Argument order must match addContactList exactly, since myBeichatId, myNickname and
     * myAvatarUrl are all Strings and three callbacks share a type, so a swap would still compile.
     */
    override fun invoke(scope: LazyListScope): Unit = scope.addContactList(tab, users, onTabChange, colors, query, onQueryChange, searching, onSearch, onOpenProfile, onAddFriend, onCopyMyId, myBeichatId, cameraGranted, onScanResult, onPickFromAlbum, onOpenCamera, myNickname, myAvatarUrl, context)
}
