/*
 * Shows the user's saved emoji as a four-column grid and lets them import images from local
 * storage or delete entries, with EmojiStore holding the data. The Compose screen reads the
 * observable emoji list, and every add or remove writes to the store and then reloads that list.
 * When started through pickerIntent, the screen runs in pick mode: tapping a cell returns that
 * emoji's URI to the caller and closes the screen. Imports run on a worker thread and report back
 * on the UI thread.
 */
package com.fenvezo.beichat.ui.emoji

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.fenvezo.beichat.data.emoji.EmojiStore
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.util.CrashReporter
import kotlin.concurrent.thread

/**
 * Both the header button and the top-bar add button call importEmoji, and the picked image comes
 * back through pickEmojiLauncher into onEmojiPicked.
 */
class EmojiFavoritesActivity : ComponentActivity() {
    private lateinit var emojiStore: EmojiStore
    /**
     * Read once in onCreate and never changed afterwards; it sets the title, the header text and
     * whether a tap returns a result.
     */
    private var pickMode = false

    /**
     * Compose state, so assigning a new list recomposes the grid, the empty state and the header
     * count.
     */
    internal var emojis by mutableStateOf<List<LocalEmoji>>(emptyList())

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val pickEmojiLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onEmojiPicked(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        // Read before setContent so the first composition already shows the right title. If the
        // extra is missing, the screen opens in plain browse mode.
        pickMode = intent.getBooleanExtra(EXTRA_PICK_MODE, false)
        // Must be set before refreshList runs, because emojiStore is lateinit and reading it
        // earlier would throw.
        emojiStore = EmojiStore(this)
        emojis = refreshList()
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                EmojiFavoritesScreen()
            }
        }
    }

    private fun onEmojiPicked(uri: Uri?) {
        // GetContent delivers null when the user backs out of the picker without choosing
        // anything.
        if (uri == null) return
        thread {
            // Runs on a worker thread. The code treats result 0 as already saved, 1 as newly
            // added, and any other value as unreadable.
            val result = emojiStore.add(uri.toString(), "自定义表情")
            // The toast and the state write are moved to the main thread, since both touch the UI.
            runOnUiThread {
                when (result) {
                    0 -> Toast.makeText(this, "该表情已在收藏中", Toast.LENGTH_SHORT).show()
                    1 -> {
                        // Only a real addition reloads the list. A duplicate leaves the grid as it
                        // is.
                        emojis = refreshList()
                        Toast.makeText(this, "已添加表情", Toast.LENGTH_SHORT).show()
                    }
                    else -> Toast.makeText(this, "导入失败，无法读取所选图片", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal fun importEmoji() = pickEmojiLauncher.launch("image/*")

    /**
     * Removes from the store synchronously on the calling thread, then reloads, so the cell
     * disappears after the next recomposition.
     */
    internal fun removeEmoji(emoji: LocalEmoji) {
        emojiStore.remove(emoji.id)
        emojis = refreshList()
    }

    /**
     * On any failure it shows the error and returns the current list unchanged. On the first call
     * in onCreate, that list is still empty.
     */
    private fun refreshList(): List<LocalEmoji> = try {
        emojiStore.list()
    } catch (t: Throwable) {
        Toast.makeText(this, "表情库读取失败：${t.message}", Toast.LENGTH_LONG).show()
        emojis
    }

    /**
     * Outside pick mode a tap does nothing. In pick mode the caller receives RESULT_OK with the
     * emoji's uri string.
     */
    internal fun selectEmoji(emoji: LocalEmoji) {
        if (pickMode) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED_URI, emoji.uri))
            finish()
        }
    }

    @Composable
    private fun EmojiFavoritesScreen() {
        GlassBox(
            modifier = Modifier.fillMaxSize(),
            sourceContent = {
                AmbientPage(modifier = Modifier.fillMaxSize().then(it)) {
                    // The 112dp top padding leaves space at the top of the page, where the content
                    // slot draws the top bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 14.dp, top = 112.dp, end = 14.dp, bottom = 48.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        EmojiHeader()
                        if (emojis.isEmpty()) {
                            BeiEmptyState(Sym.favorite, "还没有收藏表情", "从本地相册导入你的第一张表情吧", Modifier.weight(1f))
                        } else {
                            // With GridCells.Fixed(4), nine emojis fill rows of 4, 4 and 1. The
                            // grid takes the height left under the header.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(4),
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // Keying items by id keeps each cell tied to its emoji when an
                                // earlier entry is deleted.
                                items(emojis, key = { it.id }) { emoji ->
                                    EmojiCell(emoji = emoji, onClick = { selectEmoji(emoji) }, onDelete = { removeEmoji(emoji) })
                                }
                            }
                        }
                    }
                }
            },
            content = {
                BeiTopBar(
                    modifier = Modifier.align(Alignment.TopCenter),
                    title = if (pickMode) "选择收藏表情" else "收藏表情",
                    onBack = { finish() },
                    trailing = { GlassCircleBtn(icon = Sym.add, onClick = { importEmoji() }) },
                )
            },
        )
    }

    @Composable
    private fun EmojiHeader() {
        val colors = BeiTheme.colors
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(colors.card)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Sym.mood, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.onS)
            Spacer(Modifier.width(10.dp))
            // In pick mode this line gives the tap-to-send hint instead of the count. For example,
            // three saved emojis show a count of 3.
            Text(
                text = if (pickMode) "按压表情立即发送" else "共 ${emojis.size} 个表情",
                modifier = Modifier.weight(1f),
                color = colors.onS,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            BeiButton(text = "导入表情", onClick = { importEmoji() }, icon = Sym.add, height = 36.dp)
        }
    }

    @Composable
    private fun EmojiCell(emoji: LocalEmoji, onClick: () -> Unit, onDelete: () -> Unit) {
        val colors = BeiTheme.colors
        val shape = RoundedCornerShape(18.dp)
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(shape)
                .background(colors.card)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // 表情本地图用 ImageView 加载。
            AndroidView(
                modifier = Modifier.fillMaxSize().padding(14.dp),
                factory = { ctx -> ImageView(ctx).apply { scaleType = ImageView.ScaleType.FIT_CENTER } },
                update = { it.setImageURI(Uri.parse(emoji.uri)) },
            )
            // The delete badge sits inside the cell with its own clickable, so a tap on it
            // triggers removal rather than the cell's select action.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(5.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(colors.onS.copy(alpha = 0.58f))
                    .clickable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Sym.close, contentDescription = "删除", modifier = Modifier.size(14.dp), tint = colors.s)
            }
        }
    }

    companion object {
        const val EXTRA_PICK_MODE = "extra_pick_mode"
        const val EXTRA_SELECTED_URI = "extra_selected_uri"

        /**
         * Callers launch this for a result and read EXTRA_SELECTED_URI from the returned Intent. A
         * cancelled or back-pressed screen sets no OK result.
         */
        fun pickerIntent(context: Context): Intent =
            Intent(context, EmojiFavoritesActivity::class.java).putExtra(EXTRA_PICK_MODE, true)
    }
}
