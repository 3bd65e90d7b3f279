package com.fenvezo.beichat.ui.contact

import androidx.compose.runtime.Composer
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiColors

/**
 * Holds every argument of addContactContent plus changed and defaults, so the content can run
 * again with the same inputs. Keep the positional order intact: myNickname, myBeichatId and
 * myAvatarUrl are all Strings, and several callbacks share a type.
 */
@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactContentRestart(
    private val colors: BeiColors,
    private val onBack: () -> Unit,
    private val tab: Int,
    private val onTabChange: (Int) -> Unit,
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val searching: Boolean,
    private val users: List<UserSummary>,
    private val cameraGranted: Boolean,
    private val onSearch: (String) -> Unit,
    private val onPickFromAlbum: () -> Unit,
    private val onOpenCamera: () -> Unit,
    private val onScanResult: (String) -> Unit,
    private val onAddFriend: (UserSummary) -> Unit,
    private val onOpenUser: (UserSummary) -> Unit,
    private val myNickname: String,
    private val myBeichatId: String,
    private val myAvatarUrl: String,
    private val onCopyMyId: () -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    // Restarts the content composition with the captured arguments and change flags
    override fun invoke(composer: Composer, force: Int): Unit = addContactContent(colors, onBack, tab, onTabChange, query, onQueryChange, searching, users, cameraGranted, onSearch, onPickFromAlbum, onOpenCamera, onScanResult, onAddFriend, onOpenUser, myNickname, myBeichatId, myAvatarUrl, onCopyMyId, changed, defaults, composer, force)
}
