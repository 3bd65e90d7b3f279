/*
 * Shows a market of dressup packages and lets the signed-in user preview, equip, unequip, publish
 * and unpublish them. The activity holds Compose state fields that its composables read and that
 * repository callbacks overwrite. onCreate seeds the market and the equipped state from the
 * repository cache, then refreshes from the network. Tapping a card fills previewTarget. From the
 * preview, using a dynamic package sets warningTarget, and only confirming that dialog calls
 * equipNow, while static packages are equipped at once. The creator sheet edits the creator*
 * fields, which publish validates and sends.
 */
package com.fenvezo.beichat.ui.dressup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.extra.DressupPackage
import com.fenvezo.beichat.data.extra.EquippedDressup
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.SheetBody
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.oklch
import com.fenvezo.beichat.util.CrashReporter

/**
 * 装扮市场。
 *
 * 动态装扮由 HTML 片段(CSS/JS) 渲染。
 */
class DressupMarketActivity : ComponentActivity() {

  /**
   * Assigned in onCreate before the login check. Every other method runs only after onCreate has
   * set them.
   */
  private lateinit var sessionStore: SessionStore
  private lateinit var extraRepository: ExtraRepository
  private lateinit var appearance: Appearance

  /**
   * Replaced as a whole list after loading, publishing or unpublishing, so any composable reading
   * it recomposes.
   */
  internal var packages by mutableStateOf<List<DressupPackage>>(emptyList())
  /**
   * Holds one package id per category. isEquipped compares a package against the field for its
   * category.
   */
  internal var equipped by mutableStateOf(EquippedDressup())
  /**
   * The default "all" is the first key of MARKET_CATEGORIES. CategoryChips highlights the chip
   * whose key equals the value passed in.
   */
  internal var selectedCategory by mutableStateOf("all")
  // 详情预览:点卡片即在底部弹窗内预览,再决定是否穿戴
  internal var previewTarget by mutableStateOf<DressupPackage?>(null)
  /**
   * While non-null, WarningDialog is shown for this package. It is set from the preview's use
   * action or from useOrUnequip, and only for dynamic packages.
   */
  internal var warningTarget by mutableStateOf<DressupPackage?>(null)
  /**
   * Set by openCreatorSheet. Cleared by a dismiss or by a successful publish.
   */
  internal var showCreatorSheet by mutableStateOf(false)

  /**
   * Form state for the creator sheet, read by publish. openCreatorSheet clears only creatorError,
   * so these values persist between openings of the sheet.
   */
  internal var creatorTitle by mutableStateOf("")
  internal var creatorDesc by mutableStateOf("")
  /**
   * Holds a category key, so the default must be one of the keys in CREATOR_CATEGORIES.
   */
  internal var creatorCategory by mutableStateOf("bubble")
  internal var creatorDynamic by mutableStateOf(true)
  /**
   * The default 245 is the first entry of CREATOR_HUES.
   */
  internal var creatorHue by mutableStateOf(245)
  /**
   * Sent with the package only when creatorDynamic is true. Otherwise publish sends an empty
   * snippet.
   */
  internal var creatorHtml by mutableStateOf(DEFAULT_CREATOR_HTML)
  /**
   * Null means no message to show. Set by publish validation, by the audit result or by a
   * repository error.
   */
  internal var creatorError by mutableStateOf<String?>(null)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    CrashReporter.install(this)
    enableEdgeToEdge()
    sessionStore = SessionStore(this)
    extraRepository = ExtraRepository(this)
    appearance = Appearance.get(this)
    // A signed-out user is finished before setContent or loadMarket runs, so no UI is built and no
    // request is sent.
    if (!sessionStore.isLoggedIn()) {
      finish()
      return
    }
    // Cached values are shown immediately. loadMarket later replaces them if the network call
    // succeeds.
    packages = extraRepository.cachedPackages()
    equipped = extraRepository.cachedEquipped()
    setContent { BeiLiaoTheme(appearance) { DressupMarketScreen() } }
    loadMarket()
  }

  private fun loadMarket() {
    // A missing token is sent as an empty string. On error the cached list stays on screen
    // unchanged.
    extraRepository.listDressupMarket(sessionStore.getAccessToken().orEmpty(), object : RepositoryCallback<List<DressupPackage>> {
      override fun onSuccess(value: List<DressupPackage>) {
        packages = value
        // After a successful listing, the equipped state is re-read from the repository cache as
        // well.
        equipped = extraRepository.cachedEquipped()
      }
      override fun onError(message: String) = Unit
    })
  }

  @Composable
  private fun DressupMarketScreen() {
    // The list is drawn inside AmbientPage with the modifier that GlassBox supplies. The top bar
    // is drawn in the second block, pinned to the top centre.
    GlassBox(
      Modifier.fillMaxSize(),
      { hazeMod ->
        AmbientPage(Modifier.fillMaxSize().then(hazeMod)) {
          DressupMarketListBox(this@DressupMarketActivity)(this)
        }
      }
    ) {
      BeiTopBar(
        "装扮市场",
        { finish() },
        trailing = { DressupMarketCreateButton(this@DressupMarketActivity)() },
        modifier = Modifier.align(Alignment.TopCenter)
      )
    }

    // onUse clears previewTarget before deciding, so the preview sheet and the warning dialog are
    // never shown together.
    previewTarget?.let { target ->
      PreviewSheet(
        target = target,
        onDismiss = { previewTarget = null },
        onUse = {
          previewTarget = null
          if (target.isDynamic) warningTarget = target
          else equipNow(target.category, target.id) { equipped = it }
        }
      )
    }

    // Confirming clears the dialog, then equips the package. Cancelling leaves equipped unchanged.
    warningTarget?.let { target ->
      WarningDialog(
        target = target,
        onDismiss = { warningTarget = null },
        onConfirm = {
          warningTarget = null
          equipNow(target.category, target.id) { equipped = it }
        }
      )
    }

    if (showCreatorSheet) {
      CreatorSheet()
    }
  }

  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  private fun CreatorSheet() {
    val colors = BeiTheme.colors
    // Dismissing only hides the sheet. The form fields keep their values.
    ModalBottomSheet(
      onDismissRequest = { showCreatorSheet = false }
    ) {
      SheetBody("发布装扮") {
        RiskBanner()
        Spacer(Modifier.height(16.dp))
        with(CreatorSheetBody(this@DressupMarketActivity, colors)) { Content() }
      }
    }
  }

  /**
   * Uses the error colour at 12% alpha for the background and 35% alpha for the border, so the
   * note reads as a warning.
   */
  @Composable
  internal fun RiskBanner() {
    val colors = BeiTheme.colors
    val shape = RoundedCornerShape(18.dp)
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .clip(shape)
        .background(colors.err.copy(alpha = 0.12f))
        .border(1.dp, colors.err.copy(alpha = 0.35f), shape)
        .padding(horizontal = 14.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      androidx.compose.material3.Icon(
        imageVector = Sym.warning,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = colors.err
      )
      Spacer(Modifier.width(10.dp))
      Column(modifier = Modifier.weight(1f)) {
        Text("装扮包含脚本，请谨慎下载", color = colors.onS, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Text("全部免费", color = colors.p, fontSize = 11.5.sp)
      }
    }
  }

  /**
   * Checks run in this order: the trimmed title must not be blank, then dynamic HTML must pass
   * auditCode. The first failure sets creatorError and returns without a network call. For
   * example, the title "  Aurora " becomes "Aurora", while "   " yields the name-required message.
   */
  internal fun publish() {
    val title = creatorTitle.trim()
    if (title.isBlank()) {
      creatorError = "请填写名称"
      return
    }
    if (creatorDynamic) {
      // A non-null result from auditCode is treated as the rejection message and shown as is.
      // Static packages skip the audit.
      val audit = ExtraRepository.auditCode(creatorHtml)
      if (audit != null) {
        creatorError = audit
        return
      }
    }
    // The id is "usr_" plus the current time in milliseconds. isOwn relies on user ids not
    // starting with "pkg_". A blank description is replaced by a default text.
    val pkg = DressupPackage(
      id = "usr_" + System.currentTimeMillis(),
      title = title,
      category = creatorCategory,
      sessionStore.getNickname() ?: "创作者",
      authorId = sessionStore.getUserId(),
      description = creatorDesc.trim().ifBlank { "用户原创装扮" },
      isDynamic = creatorDynamic,
      accentHue = creatorHue,
      htmlSnippet = if (creatorDynamic) creatorHtml else ""
    )
    // On success the list is re-read from the cache, the sheet closes and a toast confirms. On
    // error the message is shown and the sheet stays open.
    extraRepository.publishDressup(pkg, sessionStore.getAccessToken().orEmpty(), object : RepositoryCallback<DressupPackage> {
      override fun onSuccess(value: DressupPackage) {
        packages = extraRepository.cachedPackages()
        showCreatorSheet = false
        Toast.makeText(this@DressupMarketActivity, "已发布到装扮市场", Toast.LENGTH_SHORT).show()
      }
      override fun onError(message: String) { creatorError = message }
    })
  }

  internal fun openCreatorSheet() {
    creatorError = null
    showCreatorSheet = true
  }

  /**
   * Both conditions must hold. For example, a package by the current user with id "usr_1700"
   * counts as own, but one with id "pkg_x" does not, even if the author id matches.
   */
  internal fun isOwn(pkg: DressupPackage): Boolean {
    return pkg.authorId == sessionStore.getUserId() && !pkg.id.startsWith("pkg_")
  }

  /**
   * An unknown category returns false, so useOrUnequip treats such a package as not equipped.
   */
  internal fun isEquipped(pkg: DressupPackage): Boolean {
    return when (pkg.category) {
      "bubble" -> equipped.bubbleId == pkg.id
      "splash" -> equipped.splashId == pkg.id
      "font" -> equipped.fontId == pkg.id
      "badge" -> equipped.badgeId == pkg.id
      "frame" -> equipped.frameId == pkg.id
      "theme" -> equipped.themeId == pkg.id
      "entry_effect" -> equipped.entryEffectId == pkg.id
      "app_icon" -> equipped.appIconId == pkg.id
      else -> false
    }
  }

  /** 穿戴某类装扮(packageId 为 null 即卸下),成功后回调最新穿戴状态。 */
  internal fun equipNow(category: String, packageId: String?, onUpdated: (EquippedDressup) -> Unit = {}) {
    // The token falls back to an empty string. Errors are ignored, so the caller's onUpdated runs
    // only on success, and the default does nothing.
    extraRepository.equipDressup(category, packageId, sessionStore.getAccessToken().orEmpty(), object : RepositoryCallback<EquippedDressup> {
      override fun onSuccess(value: EquippedDressup) {
        onUpdated(value)
      }
      override fun onError(message: String) = Unit
    })
  }

  /** 创作者下线自己的作品。 */
  internal fun unpublish(pkg: DressupPackage) {
    // On success both packages and equipped are re-read from the cache. Errors are ignored.
    extraRepository.unpublishDressup(pkg.id, sessionStore.getAccessToken().orEmpty(), object : RepositoryCallback<Boolean> {
      override fun onSuccess(value: Boolean) {
        packages = extraRepository.cachedPackages()
        equipped = extraRepository.cachedEquipped()
        Toast.makeText(this@DressupMarketActivity, "作品已下线", Toast.LENGTH_SHORT).show()
      }
      override fun onError(message: String) = Unit
    })
  }

  /** 已装备则卸下;动态装扮先弹风险提示;否则直接穿戴。 */
  internal fun useOrUnequip(pkg: DressupPackage) {
    // Unequipping passes a null packageId and shows no warning, even for dynamic packages.
    if (isEquipped(pkg)) {
      equipNow(pkg.category, null) { equipped = it }
    } else if (pkg.isDynamic) {
      warningTarget = pkg
    } else {
      equipNow(pkg.category, pkg.id) { equipped = it }
    }
  }

  /**
   * Iterates MARKET_CATEGORIES, including "all", inside a horizontal scroll so all nine chips fit.
   * The chip whose key equals selected uses the primary colours.
   */
  @Composable
  internal fun CategoryChips(selected: String, onSelect: (String) -> Unit) {
    val colors = BeiTheme.colors
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .horizontalScroll(rememberScrollState()),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.Top
    ) {
      for ((key, name) in MARKET_CATEGORIES) {
        val isSelected = selected == key
        Box(
          modifier = Modifier
            .height(36.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(if (isSelected) colors.p else colors.card)
            .clickable { onSelect(key) }
            .padding(horizontal = 16.dp),
          contentAlignment = Alignment.Center
        ) {
          Text(text = name, color = if (isSelected) colors.onP else colors.onSv, fontSize = 13.sp)
        }
      }
    }
  }

  /**
   * Tapping the card body opens the preview. The buttons below have their own handlers for equip
   * and unpublish.
   */
  @Composable
  internal fun DressupCard(
    pkg: DressupPackage,
    isEquipped: Boolean,
    isOwn: Boolean,
    onPreview: () -> Unit,
    onEquip: () -> Unit,
    onUnpublish: () -> Unit
  ) {
    val colors = BeiTheme.colors
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(24.dp))
        .background(colors.card)
        .clickable(onClick = onPreview)
        .padding(14.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // A dynamic package with a blank snippet falls back to the static gradient preview.
      if (pkg.isDynamic && pkg.htmlSnippet.isNotBlank()) {
        DressupSandboxView(
          pkg,
          modifier = Modifier
            .fillMaxWidth()
            .height(92.dp)
        )
      } else {
        StaticDressupPreviewBox(
          pkg = pkg,
          modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
        )
      }
      Spacer(Modifier.height(10.dp))
      Text(text = pkg.title, color = colors.onS, fontSize = 15.5.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
      Spacer(Modifier.height(5.dp))
      Row(verticalAlignment = Alignment.CenterVertically) {
        Tag(categoryName(pkg.category), colors.pc, colors.onPc)
        if (pkg.isDynamic) {
          Spacer(Modifier.width(6.dp))
          Tag("动态", colors.tc, colors.onS)
        }
      }
      Spacer(Modifier.height(8.dp))
      Text(text = pkg.description, color = colors.onSv, fontSize = 12.5.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
      Spacer(Modifier.height(12.dp))
      // Each button has weight 1, so an own package splits the row between the two buttons.
      // Otherwise the use button fills the row.
      Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        // 仅创作者本人的作品可下线
        if (isOwn) {
          BeiButton(
            text = "下线",
            onClick = onUnpublish,
            modifier = Modifier.weight(1f),
            danger = true,
            height = 34.dp
          )
        }
        // The label and style follow isEquipped: "使用" with primary style when not equipped, "卸下"
        // without it when equipped.
        BeiButton(
          text = if (isEquipped) "卸下" else "使用",
          onClick = onEquip,
          modifier = Modifier.weight(1f),
          primary = !isEquipped,
          height = 34.dp
        )
      }
    }
  }

  @Composable
  private fun Tag(text: String, bg: Color, fg: Color) {
    Box(
      modifier = Modifier
        .clip(RoundedCornerShape(6.dp))
        .background(bg)
        .padding(horizontal = 6.dp, vertical = 2.dp),
      contentAlignment = Alignment.TopStart
    ) {
      Text(text = text, color = fg, fontSize = 10.sp)
    }
  }

  /**
   * Draws a diagonal gradient from accentHue to accentHue plus 42, with lightness rising from 0.52
   * to 0.62. For example, hue 245 runs to 287. The title is drawn in near-white of the same hue.
   */
  @Composable
  private fun StaticDressupPreviewBox(pkg: DressupPackage, modifier: Modifier = Modifier) {
    val hue = pkg.accentHue
    Box(
      modifier = modifier
        .clip(RoundedCornerShape(16.dp))
        .background(Brush.linearGradient(listOf(oklch(0.52f, 0.16f, hue.toFloat()), oklch(0.62f, 0.14f, hue + 42f)))),
      contentAlignment = Alignment.Center
    ) {
      Text(text = pkg.title, color = oklch(0.98f, 0.01f, hue.toFloat()), fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
  }

  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  private fun PreviewSheet(target: DressupPackage, onDismiss: () -> Unit, onUse: () -> Unit) {
    val colors = BeiTheme.colors
    ModalBottomSheet(onDismissRequest = onDismiss) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 20.dp, vertical = 8.dp)
      ) {
        // Uses the same fallback as the card, but both previews are 160dp tall.
        if (target.isDynamic && target.htmlSnippet.isNotBlank()) {
          DressupSandboxView(
            target,
            modifier = Modifier
              .fillMaxWidth()
              .height(160.dp)
          )
        } else {
          StaticDressupPreviewBox(
            pkg = target,
            modifier = Modifier
              .fillMaxWidth()
              .height(160.dp)
          )
        }
        Spacer(Modifier.height(14.dp))
        Text(text = target.title, color = colors.onS, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(text = target.description, color = colors.onSv, fontSize = 13.sp)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
          BeiButton(text = "取消", onClick = onDismiss, modifier = Modifier.weight(1f))
          // The use action is offered whatever the equipped state. Unequipping is available only
          // from the card button.
          BeiButton(text = "使用", onClick = onUse, modifier = Modifier.weight(1f))
        }
      }
    }
  }

  @Composable
  private fun WarningDialog(target: DressupPackage, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val colors = BeiTheme.colors
    // The confirm button uses the error colour to mark continuing as the risky choice.
    AlertDialog(
      onDismissRequest = onDismiss,
      confirmButton = {
        TextButton(onClick = onConfirm) {
          Text("继续使用", color = colors.err)
        }
      },
      dismissButton = {
        TextButton(onClick = onDismiss) {
          Text("取消", color = colors.onSv)
        }
      },
      title = {
        Text("动态装扮提示", color = colors.onS, fontWeight = FontWeight.SemiBold)
      },
      text = {
        Text("「${target.title}」包含脚本，请确认后再使用", color = colors.onSv, fontSize = 13.sp)
      }
    )
  }

  companion object {
    /**
     * Builds an explicit intent. Callers start the activity with it.
     */
    fun intent(context: Context): Intent = Intent(context, DressupMarketActivity::class.java)
    /**
     * Initial HTML for the creator form: a full-size flex box with a gradient background and a
     * centred label.
     */
    private const val DEFAULT_CREATOR_HTML = """<style>
  .box{width:100%;height:100%;display:flex;align-items:center;justify-content:center;
    background:linear-gradient(135deg,#4f46e5,#06b6d4);color:#fff;font-weight:700;font-size:15px;}
</style>
<div class="box">✨ 自定义流光装扮</div>"""
    /**
     * Nine pairs of key and label, with "all" first as the filter for every category. The
     * remaining keys match the categories in isEquipped.
     */
    private val MARKET_CATEGORIES = listOf(
      "all" to "全部", "theme" to "主题背景", "bubble" to "聊天气泡", "frame" to "头像框",
      "badge" to "徽章", "app_icon" to "应用图标", "splash" to "启动图", "font" to "字体", "entry_effect" to "进群特效"
    )

    /**
     * The same eight keys without "all", since a package needs a concrete category. Three of the
     * labels are shorter than in MARKET_CATEGORIES.
     */
    internal val CREATOR_CATEGORIES = listOf(
      "theme" to "主题", "bubble" to "气泡", "frame" to "头像框",
      "badge" to "徽章", "app_icon" to "应用图标", "splash" to "启动图", "font" to "字体", "entry_effect" to "进群特效"
    )

    /**
     * Six preset hues. The first, 245, matches the default creatorHue.
     */
    internal val CREATOR_HUES = listOf(245, 155, 28, 300, 210, 350)

    /**
     * Gives the short label shown in each card's tag. Any unknown key gets a generic label.
     */
    fun categoryName(category: String): String = when (category) {
      "theme" -> "主题"
      "bubble" -> "气泡"
      "frame" -> "头像框"
      "badge" -> "徽章"
      "app_icon" -> "应用图标"
      "splash" -> "启动图"
      "font" -> "字体"
      "entry_effect" -> "进群特效"
      else -> "装扮"
    }

    /**
     * Maps a hue to one of six seed values. For example, 155 gives 160, 210 gives 212, 350 and 5
     * both give 352, and 245 falls through to 262. Hues in 56..129 or 226..279, and any value
     * outside 0..360, also give 262.
     */
    fun seedForHue(hue: Int): Float = when {
      hue in 15..55 -> 28f
      hue in 130..185 -> 160f
      hue in 186..225 -> 212f
      hue in 280..330 -> 300f
      hue in 331..360 || hue in 0..14 -> 352f
      else -> 262f
    }
  }
}
