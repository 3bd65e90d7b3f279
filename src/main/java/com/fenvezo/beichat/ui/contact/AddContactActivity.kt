/*
 * Implements the add-contact screen, an activity whose Compose UI has three tabs: search, scan and
 * my code. The activity keeps all screen state in Compose state fields and passes it down to
 * stateless composables together with callbacks. The scan paths (album picture, captured photo,
 * live scanner) all end the same way: they fill the query, switch to the search tab and call
 * performSearch. A successful search shows its result as a card, from which the user can open the
 * profile or send a friend request through FriendRepository with the session's access token.
 */
package com.fenvezo.beichat.ui.contact

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserRepository
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.QrCode
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.util.CrashReporter

/**
 * 添加联系人：Tab 切换「搜索」「扫一扫」「我的名片」。
 * 搜索按北辽号或账号查找用户；扫码可从相册或拍照识别二维码；「我的名片」可复制自己的北辽号。
 */
class AddContactActivity : ComponentActivity() {

    /**
     * Assigned first thing in onCreate; the login check and every later callback read from it.
     */
    private lateinit var sessionStore: SessionStore
    private val friendRepository = FriendRepository()
    private val userRepository = UserRepository()

    /**
     * These fields are Compose snapshot state, so writing to them from any callback recomposes the
     * content built in setContent.
     */
    private var tabState by mutableIntStateOf(TAB_SEARCH)
    private var queryState by mutableStateOf("")
    /**
     * Holds at most one user, because performSearch stores either a single-element list or an
     * empty one.
     */
    private var resultsState by mutableStateOf<List<UserSummary>>(emptyList())
    private var searchingState by mutableStateOf(false)
    private var cameraGrantedState by mutableStateOf(false)

    /** 从相册选二维码图。 */
    private val pickCodeImageLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) decodeFromUri(uri)
        }

    /** 拍照扫码；解码预览位图。 */
    private val captureCodePhotoLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
            if (bitmap != null) decodeFromBitmap(bitmap)
        }

    /**
     * The result goes into cameraGrantedState, which ScanSection reads to show or hide the live
     * scanner and the photo button.
     */
    private val requestCamPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            cameraGrantedState = granted
            // A denial does not block scanning, because the album button is shown whatever the
            // permission state.
            if (!granted) Toast.makeText(this, "未授予相机权限，可使用相册识码", Toast.LENGTH_SHORT).show()
        }

    /**
     * The order matters: the login check comes before setContent, the tab is read from the intent
     * before the permission check, and the permission check uses that tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        // Returning here means no UI is built and no launcher is started for a logged-out session.
        if (!sessionStore.isLoggedIn()) {
            finish()
            return
        }
        // Out-of-range extras are clamped into 0..2. For example, 5 becomes TAB_MY_CODE and -1
        // becomes TAB_SEARCH, so the when in addContactList always matches a branch.
        tabState = intent.getIntExtra(EXTRA_TAB, TAB_SEARCH).coerceIn(TAB_SEARCH, TAB_MY_CODE)
        // Read before the scan-tab check so the permission request is launched only when the
        // permission is actually missing.
        cameraGrantedState = checkSelfPermission(
            android.Manifest.permission.CAMERA,
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        // Covers an activity opened directly on the scan tab; switching tabs later is handled in
        // onTabChange.
        if (tabState == TAB_SCAN && !cameraGrantedState) {
            requestCamPermLauncher.launch(android.Manifest.permission.CAMERA)
        }
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                val colors = BeiTheme.colors
                GlassBox(Modifier.fillMaxSize(), sourceContent = { hazeMod ->
                    AmbientPage(hazeMod) {
                        // All state flows down as plain values and every change flows back through
                        // these lambdas. The composables below never write activity state
                        // themselves.
                        AddContactContent(
                            colors = colors,
                            onBack = { finish() },
                            tab = tabState,
                            onTabChange = { tab ->
                                tabState = tab
                                if (tab == TAB_SCAN && !cameraGrantedState) {
                                    // The request runs again on every switch to the scan tab for
                                    // as long as the permission is not granted.
                                    requestCamPermLauncher.launch(android.Manifest.permission.CAMERA)
                                }
                            },
                            query = queryState,
                            onQueryChange = { queryState = it },
                            searching = searchingState,
                            results = resultsState,
                            cameraGranted = cameraGrantedState,
                            onSearch = { performSearch(it) },
                            onPickFromAlbum = { pickCodeImageLauncher.launch("image/*") },
                            onOpenCamera = { captureCodePhotoLauncher.launch(null) },
                            onScanResult = { text ->
                                Toast.makeText(this@AddContactActivity, "识别到北辽号：$text", Toast.LENGTH_SHORT).show()
                                queryState = text
                                tabState = TAB_SEARCH
                                performSearch(text)
                            },
                            onOpenUser = { user ->
                                startActivity(ProfileActivity.intent(this@AddContactActivity, user.id))
                            },
                            onAddFriend = { user ->
                                friendRepository.sendRequest(
                                    user.id,
                                    sessionStore.getAccessToken().orEmpty(),
                                    object : RepositoryCallback<Unit> {
                                        // The screen state does not change on success; the user is
                                        // only told that the request was sent.
                                        override fun onSuccess(value: Unit) {
                                            Toast.makeText(this@AddContactActivity, "好友申请已发送", Toast.LENGTH_SHORT).show()
                                        }

                                        // The repository's message is shown as given, with the
                                        // longer toast duration.
                                        override fun onError(message: String) {
                                            Toast.makeText(this@AddContactActivity, message, Toast.LENGTH_LONG).show()
                                        }
                                    },
                                )
                            },
                            myNickname = sessionStore.getNickname() ?: "北辽用户",
                            myBeichatId = sessionStore.getBeichatId() ?: "100001",
                            myAvatarUrl = sessionStore.getAvatarUrl().orEmpty(),
                            onCopyMyId = { copyMyId() },
                        )
                    }
                })
            }
        }
    }

    /**
     * Shared by both image sources. A null from decodeBitmap means no code was found, and the
     * current tab and query are left as they are.
     */
    private fun decodeFromBitmap(bitmap: Bitmap) {
        val raw = QrCode.decodeBitmap(bitmap)
        if (raw != null) {
            // The payload is normalized before it becomes the query, so the query field and the
            // search both get the same cleaned text.
            val normalized = QrCode.normalizePayload(raw)
            Toast.makeText(this, "识别成功：北辽号 $normalized", Toast.LENGTH_SHORT).show()
            queryState = normalized
            // The tab is switched before the search starts, so the spinner and the result appear
            // on the search tab.
            tabState = TAB_SEARCH
            performSearch(normalized)
        } else {
            Toast.makeText(this, "未识别到二维码，请确保码面完整清晰、光线充足", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Reads a content URI returned by the picker into a bitmap. The stream is closed by use even
     * when decoding throws.
     */
    private fun decodeFromUri(uri: Uri) {
        try {
            val bitmap = contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input)
            }
            // A null bitmap comes either from a URI that cannot be opened or from data
            // BitmapFactory cannot decode; both get the same message.
            if (bitmap != null) decodeFromBitmap(bitmap) else Toast.makeText(this, "未识别到有效的北辽星环码，请确保码面完整清晰", Toast.LENGTH_LONG).show()
        } catch (_: Exception) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The search entry point for the search field, the live scanner and both image decoders.
     */
    private fun performSearch(raw: String) {
        // Surrounding whitespace is removed, so " 12345 " is searched as "12345".
        val key = raw.trim()
        // Blank input gives a prompt and keeps both the previous results and the searching flag
        // unchanged.
        if (key.isEmpty()) {
            Toast.makeText(this, "请输入北辽号或账号", Toast.LENGTH_SHORT).show()
            return
        }
        // Set before the call and cleared in both callbacks, so the flag stays on only while a
        // search is pending.
        searchingState = true
        userRepository.search(key, sessionStore.getAccessToken().orEmpty(), object : RepositoryCallback<UserSummary> {
            override fun onSuccess(value: UserSummary) {
                searchingState = false
                // A success replaces any earlier result instead of adding to it.
                resultsState = listOf(value)
            }

            override fun onError(message: String) {
                searchingState = false
                // Errors clear the list, so an earlier result does not stay on screen under a
                // failed search.
                resultsState = emptyList()
                Toast.makeText(this@AddContactActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Copies the BeiChat ID as stored in the session when the button is pressed, not the value the
     * screen was composed with.
     */
    private fun copyMyId() {
        val id = sessionStore.getBeichatId().orEmpty()
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("beichat_id", id))
        Toast.makeText(this, "已复制我的北辽号", Toast.LENGTH_SHORT).show()
    }

    /**
     * The tab constants are consecutive, which the coerceIn range TAB_SEARCH..TAB_MY_CODE relies
     * on.
     */
    companion object {
        const val EXTRA_TAB = "extra_tab"
        const val TAB_SEARCH = 0
        const val TAB_SCAN = 1
        const val TAB_MY_CODE = 2

        /**
         * Callers can open the screen on a given tab; the value is clamped when onCreate reads it.
         */
        fun intent(context: Context, tab: Int = TAB_SEARCH) =
            Intent(context, AddContactActivity::class.java).putExtra(EXTRA_TAB, tab)
    }
}

/**
 * Stateless screen body: the top bar, then a lazy list whose items are produced by
 * AddContactListContent from the same arguments.
 */
@Composable
private fun AddContactContent(
    colors: BeiColors,
    onBack: () -> Unit,
    tab: Int,
    onTabChange: (Int) -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    searching: Boolean,
    results: List<UserSummary>,
    cameraGranted: Boolean,
    onSearch: (String) -> Unit,
    onPickFromAlbum: () -> Unit,
    onOpenCamera: () -> Unit,
    onScanResult: (String) -> Unit,
    onAddFriend: (UserSummary) -> Unit,
    onOpenUser: (UserSummary) -> Unit,
    myNickname: String,
    myBeichatId: String,
    myAvatarUrl: String,
    onCopyMyId: () -> Unit,
) {
    // Read here and passed down, because the list builder runs in LazyListScope and not in a
    // composable context.
    val ctx = LocalContext.current
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        BeiTopBar("\u6DFB\u52A0\u670B\u53CB", onBack)
        // weight(1f) gives the list all height below the top bar. The navigation-bar padding is
        // needed because edge-to-edge drawing is enabled in onCreate.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().navigationBarsPadding(),
            content = AddContactListContent(
                tab, results, onTabChange, colors, query, onQueryChange, searching, onSearch, onOpenUser, onAddFriend,
                onCopyMyId, myBeichatId, cameraGranted, onScanResult, onPickFromAlbum, onOpenCamera, myNickname,
                myAvatarUrl, ctx,
            ),
        )
    }
}

/** AddContactContent run with a given composer, as its restart lambda AddContactContentRestart does. */
internal fun addContactContent(
    colors: BeiColors, onBack: () -> Unit, tab: Int, onTabChange: (Int) -> Unit, query: String,
    onQueryChange: (String) -> Unit, searching: Boolean, results: List<UserSummary>, cameraGranted: Boolean,
    onSearch: (String) -> Unit, onPickFromAlbum: () -> Unit, onOpenCamera: () -> Unit, onScanResult: (String) -> Unit,
    onAddFriend: (UserSummary) -> Unit, onOpenUser: (UserSummary) -> Unit, myNickname: String, myBeichatId: String,
    myAvatarUrl: String, onCopyMyId: () -> Unit, changed: Int, defaults: Int, composer: Composer, force: Int,
) {
    val content: @Composable () -> Unit = {
        AddContactContent(
            colors, onBack, tab, onTabChange, query, onQueryChange, searching, results, cameraGranted, onSearch,
            onPickFromAlbum, onOpenCamera, onScanResult, onAddFriend, onOpenUser, myNickname, myBeichatId,
            myAvatarUrl, onCopyMyId,
        )
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed or 1)
}

/** The list under the top bar: the tab header, then the selected tab's items. */
internal fun LazyListScope.addContactList(
    tab: Int, results: List<UserSummary>, onTabChange: (Int) -> Unit, colors: BeiColors, query: String,
    onQueryChange: (String) -> Unit, searching: Boolean, onSearch: (String) -> Unit, onOpenUser: (UserSummary) -> Unit,
    onAddFriend: (UserSummary) -> Unit, onCopyMyId: () -> Unit, myBeichatId: String, cameraGranted: Boolean,
    onScanResult: (String) -> Unit, onPickFromAlbum: () -> Unit, onOpenCamera: () -> Unit, myNickname: String,
    myAvatarUrl: String, ctx: Context,
) {
    // The item classes are called inside plain item lambdas, not handed in as the content: Compose
    // compiles their function-type supertype without the bridge the lazy list calls.
    item { AddContactTabsItem(tab, onTabChange)(this) }
    // Content below the tab header depends on the selected tab
    when (tab) {
        // The search tab lays out the search field, then one row per result, then the hint. With
        // performSearch's single-element list, that means zero or one result rows.
        AddContactActivity.TAB_SEARCH -> {
            item { AddContactSearchItem(colors, query, onQueryChange, searching, onSearch)(this) }
            // The row count is results.size, and each row gets its index into the same list that
            // is passed to the key and content-type lookups.
            items(results.size, ItemKeyLookup({ it.id }, results), ItemContentTypeLookup(DefaultContentType, results)) { index ->
                UserItemContent(results, colors, onOpenUser, onAddFriend)(this, index)
            }
            // Added after the result rows whether or not there are any results, so the hint shows
            // even before the first search.
            item { AddContactHint(colors, onTabChange, onCopyMyId, myBeichatId) }
        }
        // The scan tab is one item; ScanSection itself decides from cameraGranted which controls
        // appear.
        AddContactActivity.TAB_SCAN -> item { ScanSection(colors, cameraGranted, onScanResult, onTabChange, onPickFromAlbum, onOpenCamera) }
        // The context is passed to the my-code item together with the profile fields read from the
        // session.
        AddContactActivity.TAB_MY_CODE -> item { MyCodeItem(colors, myNickname, myAvatarUrl, myBeichatId, ctx, onTabChange)(this) }
    }
}

/** Under the search results: my own BeiChat ID to copy, and the way to my code. */
@Composable
private fun AddContactHint(colors: BeiColors, onTabChange: (Int) -> Unit, onCopyMyId: () -> Unit, myBeichatId: String) {
    // Centered column: the user's own ID as text, then two secondary buttons side by side.
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("我的北辽号：$myBeichatId", color = colors.onSv)
        Spacer(Modifier.height(8.dp))
        Row {
            BeiButton("复制北辽号", onCopyMyId, primary = false, icon = Sym.contentCopy)
            Spacer(Modifier.width(8.dp))
            // Only changes the tab; no permission is needed for the my-code tab.
            BeiButton("我的北辽码", { onTabChange(AddContactActivity.TAB_MY_CODE) }, primary = false)
        }
    }
}

/**
 * The scan tab: with the camera permission, a live viewfinder and a photo to decode; a picture from
 * the album always.
 */
@Composable
private fun ScanSection(
    colors: BeiColors,
    cameraGranted: Boolean,
    onScanResult: (String) -> Unit,
    onTabChange: (Int) -> Unit,
    onPickFromAlbum: () -> Unit,
    onOpenCamera: () -> Unit,
) {
    // The outer padding sets the card's margin, and the padding after background sets its inner
    // spacing, so the card color fills only the area between the two.
    Column(
        Modifier.fillMaxWidth().padding(16.dp).background(colors.card, RoundedCornerShape(28.dp)).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The live scanner is composed only while the permission is held. Its decoded text goes to
        // onScanResult, which fills the query and searches.
        if (cameraGranted) LiveQrScannerBox(onScanResult)
        Text("扫描对方的北辽码即可添加好友", color = colors.onSv)
        // Taking a photo also depends on the permission, while the album button below is always
        // shown.
        if (cameraGranted) BeiButton("拍照识别", onOpenCamera, icon = Sym.addAPhoto)
        BeiButton("从相册选择", onPickFromAlbum, primary = false)
        BeiButton("我的北辽码", { onTabChange(AddContactActivity.TAB_MY_CODE) }, primary = false, icon = Sym.qrCodeScanner)
    }
}

/**
 * One search result. The whole card opens the profile, and the add button sends a friend request
 * through its own handler.
 */
@Composable
internal fun UserResultCard(
    colors: BeiColors,
    user: UserSummary,
    onCardClick: () -> Unit,
    onAddClick: () -> Unit,
) {
    // The same layering as ScanSection: a 16dp outer margin, the rounded card background,
    // clickable over the card area, then 14dp inner padding.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(colors.card, RoundedCornerShape(22.dp))
            .clickable(onClick = onCardClick)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BeiAvatar(user.nickname, user.avatarUrl, 48.dp)
            Spacer(Modifier.width(12.dp))
            // Takes the width left between the avatar and the button, so long names don't push the
            // add button off the row.
            Column(Modifier.weight(1f)) {
                Text(user.nickname, fontWeight = FontWeight.SemiBold, color = colors.onS)
                Text("\u5317\u8FBD\u53F7 ${user.beichatId}", color = colors.onSv)
            }
            BeiButton("\u52A0\u597D\u53CB", onAddClick)
        }
    }
}
