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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.repository.UserRepository
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.QrCode
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.util.CrashReporter

/**
 * 添加联系人：Tab 切换「搜索」「扫一扫」「我的名片」。
 * 搜索按北辽号或账号查找用户；扫码可从相册或拍照识别二维码；「我的名片」可复制自己的北辽号。
 */
class AddContactActivity : ComponentActivity() {

    private lateinit var sessionStore: SessionStore
    private val friendRepository = FriendRepository()
    private val userRepository = UserRepository()

    private var tabState by mutableIntStateOf(TAB_SEARCH)
    private var queryState by mutableStateOf("")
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
     * The result only updates cameraGrantedState. On denial, album picking stays available.
     */
    private val requestCamPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            cameraGrantedState = granted
            if (!granted) Toast.makeText(this, "未授予相机权限，可使用相册识码", Toast.LENGTH_SHORT).show()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        // The login check must come after sessionStore is assigned and before setContent.
        // Finishing and returning means no UI is built without a session.
        if (!sessionStore.isLoggedIn()) {
            finish()
            return
        }
        // Clamps the requested tab into TAB_SEARCH..TAB_MY_CODE, so an extra of 5 opens
        // TAB_MY_CODE and -1 opens TAB_SEARCH. This relies on the three tab constants being
        // consecutive.
        tabState = intent.getIntExtra(EXTRA_TAB, TAB_SEARCH).coerceIn(TAB_SEARCH, TAB_MY_CODE)
        cameraGrantedState = checkSelfPermission(
            android.Manifest.permission.CAMERA,
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        // Opening directly on the scan tab asks for the camera at once. This works because the
        // launcher was registered during construction, before onCreate.
        if (tabState == TAB_SCAN && !cameraGrantedState) {
            requestCamPermLauncher.launch(android.Manifest.permission.CAMERA)
        }
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                val colors = BeiTheme.colors
                GlassBox(Modifier.fillMaxSize()) { hazeMod ->
                    AmbientPage(hazeMod) {
                        AddContactContent(
                            colors = colors,
                            onBack = { finish() },
                            tab = tabState,
                            onChangeTab = { t ->
                                tabState = t
                                if (t == TAB_SCAN && !cameraGrantedState) {
                                    // Each switch to the scan tab asks again while the permission
                                    // is not held, so a denial is not final.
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
                            onOpenUser = { u ->
                                startActivity(ProfileActivity.intent(this@AddContactActivity, u.id))
                            },
                            onAddFriend = { u ->
                                friendRepository.sendRequest(
                                    u.id,
                                    sessionStore.getAccessToken().orEmpty(),
                                    object : com.fenvezo.beichat.data.repository.RepositoryCallback<Unit> {
                                        // Sending a request changes no screen state; only a toast
                                        // reports the outcome.
                                        override fun onSuccess(value: Unit) {
                                            Toast.makeText(this@AddContactActivity, "好友申请已发送", Toast.LENGTH_SHORT).show()
                                        }

                                        override fun onError(message: String) {
                                            Toast.makeText(this@AddContactActivity, message, Toast.LENGTH_LONG).show()
                                        }
                                    },
                                )
                            },
                            myNickname = sessionStore.getNickname() ?: "北辽用户",
                            myBeichatId = sessionStore.getBeichatId() ?: "100001",
                            myAvatarUrl = sessionStore.getAvatarUrl(),
                            onCopyMyId = { copyMyId() },
                        )
                    }
                }
            }
        }
    }

    /**
     * Shared by the album and camera paths. On success the search field is filled and the search
     * tab is shown.
     */
    private fun decodeFromBitmap(bitmap: Bitmap) {
        val raw = QrCode.decodeBitmap(bitmap)
        if (raw != null) {
            // The normalized payload, not the raw QR text, becomes the query and is what gets
            // searched.
            val normalized = QrCode.normalizePayload(raw)
            Toast.makeText(this, "识别成功：北辽号 $normalized", Toast.LENGTH_SHORT).show()
            queryState = normalized
            tabState = TAB_SEARCH
            performSearch(normalized)
        } else {
            Toast.makeText(this, "未识别到二维码，请确保码面完整清晰、光线充足", Toast.LENGTH_LONG).show()
        }
    }

    private fun decodeFromUri(uri: Uri) {
        try {
            // A null stream or an undecodable image leaves bitmap null and shows the "not
            // recognised" message. Exceptions thrown here or inside decodeFromBitmap show "read
            // failed" instead.
            val bitmap = contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input)
            }
            if (bitmap != null) decodeFromBitmap(bitmap) else Toast.makeText(this, "未识别到有效的北辽星环码，请确保码面完整清晰", Toast.LENGTH_LONG).show()
        } catch (_: Exception) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Trims the input first. Blank input only shows a prompt and never reaches the repository.
     */
    private fun performSearch(raw: String) {
        val key = raw.trim()
        if (key.isEmpty()) {
            Toast.makeText(this, "请输入北辽号或账号", Toast.LENGTH_SHORT).show()
            return
        }
        // Both callbacks clear searchingState, so the spinner ends on success and on error alike.
        searchingState = true
        userRepository.search(key, sessionStore.getAccessToken().orEmpty(), object : com.fenvezo.beichat.data.repository.RepositoryCallback<UserSummary> {
            override fun onSuccess(value: UserSummary) {
                searchingState = false
                // A successful search always yields exactly one result and replaces any earlier
                // list.
                resultsState = listOf(value)
            }

            override fun onError(message: String) {
                searchingState = false
                // On error the old results are dropped, so no stale user stays visible.
                resultsState = emptyList()
                Toast.makeText(this@AddContactActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun copyMyId() {
        // Reads the id fresh from the session at copy time. A missing id gives an empty clip
        // rather than the fallback shown on the card.
        val id = sessionStore.getBeichatId().orEmpty()
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("beichat_id", id))
        Toast.makeText(this, "已复制我的北辽号", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_TAB = "extra_tab"
        const val TAB_SEARCH = 0
        const val TAB_SCAN = 1
        const val TAB_MY_CODE = 2

        /**
         * The tab value is passed through unchecked here; onCreate clamps it on arrival.
         */
        fun intent(context: Context, tab: Int = TAB_SEARCH) =
            Intent(context, AddContactActivity::class.java).putExtra(EXTRA_TAB, tab)
    }
}
