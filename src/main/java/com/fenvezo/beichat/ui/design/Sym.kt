/*
 * Gathers the app's icons under one set of short names, so screens write Sym.search instead of
 * choosing a Material set and style themselves. Nearly every entry comes from the Rounded set. The
 * exceptions are the auto-mirrored entries and the outline pin, which pairs with a filled version.
 * Besides icons, it holds one fixed color for destructive actions that stays the same under every
 * theme.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.BrandingWatermark
import androidx.compose.material.icons.automirrored.rounded.Forward
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AddAPhoto
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.ChatBubble
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.CleaningServices
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.GroupAdd
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.HowToReg
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material.icons.rounded.MarkChatRead
import androidx.compose.material.icons.rounded.ModeComment
import androidx.compose.material.icons.rounded.Mood
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Tag
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 应用的图标集：每个符号对应一个 Material 圆角图标；带 Fill 的是实心版本，不带的是描边版本。
 */
object Sym {
    /**
     * Each icon is a getter, not a stored field, so every read goes back to the Icons property,
     * and changing an icon here changes it everywhere that reads this name. The entries run in
     * alphabetical order of their Sym names, Fill variants included, so a new icon has one obvious
     * place and a duplicate sits next to its twin.
     */
    val add: ImageVector get() = Icons.Rounded.Add
    val addAPhoto: ImageVector get() = Icons.Rounded.AddAPhoto
    /**
     * The AutoMirrored icons (back arrow, branding, forward, login) are drawn flipped in
     * right-to-left layouts, so a directional arrow keeps pointing the way text runs. Replacing
     * one with a plain Rounded icon loses that.
     */
    val arrowBack: ImageVector get() = Icons.AutoMirrored.Rounded.ArrowBack
    val block: ImageVector get() = Icons.Rounded.Block
    val bolt: ImageVector get() = Icons.Rounded.Bolt
    val bookmark: ImageVector get() = Icons.Rounded.Bookmark
    val branding: ImageVector get() = Icons.AutoMirrored.Rounded.BrandingWatermark
    val campaign: ImageVector get() = Icons.Rounded.Campaign
    val chatBubble: ImageVector get() = Icons.Rounded.ChatBubble
    val check: ImageVector get() = Icons.Rounded.Check
    val cleaningServices: ImageVector get() = Icons.Rounded.CleaningServices
    val close: ImageVector get() = Icons.Rounded.Close
    val contentCopy: ImageVector get() = Icons.Rounded.ContentCopy
    val delete: ImageVector get() = Icons.Rounded.Delete
    val edit: ImageVector get() = Icons.Rounded.Edit
    val expandMore: ImageVector get() = Icons.Rounded.ExpandMore
    val explore: ImageVector get() = Icons.Rounded.Explore
    /**
     * favorite maps to FavoriteBorder, the outline heart, and favoriteFill maps to the solid
     * Favorite. The names follow the Fill rule above rather than the Material names, so pairing
     * them up by Material name would swap outline and solid.
     */
    val favorite: ImageVector get() = Icons.Rounded.FavoriteBorder
    val favoriteFill: ImageVector get() = Icons.Rounded.Favorite
    val forward: ImageVector get() = Icons.AutoMirrored.Rounded.Forward
    val graphicEq: ImageVector get() = Icons.Rounded.GraphicEq
    /**
     * group and groups are different Material icons. The group list screen draws groups for its
     * avatars and empty state, and groupAdd on its create button.
     */
    val group: ImageVector get() = Icons.Rounded.Group
    val groupAdd: ImageVector get() = Icons.Rounded.GroupAdd
    val groups: ImageVector get() = Icons.Rounded.Groups
    val howToReg: ImageVector get() = Icons.Rounded.HowToReg
    val info: ImageVector get() = Icons.Rounded.Info
    val lock: ImageVector get() = Icons.Rounded.Lock
    val login: ImageVector get() = Icons.AutoMirrored.Rounded.Login
    val mail: ImageVector get() = Icons.Rounded.Mail
    val markChatRead: ImageVector get() = Icons.Rounded.MarkChatRead
    val modeComment: ImageVector get() = Icons.Rounded.ModeComment
    val mood: ImageVector get() = Icons.Rounded.Mood
    val moreHoriz: ImageVector get() = Icons.Rounded.MoreHoriz
    val notifications: ImageVector get() = Icons.Rounded.Notifications
    val notificationsOff: ImageVector get() = Icons.Rounded.NotificationsOff
    val palette: ImageVector get() = Icons.Rounded.Palette
    val person: ImageVector get() = Icons.Rounded.Person
    val personAdd: ImageVector get() = Icons.Rounded.PersonAdd
    val public: ImageVector get() = Icons.Rounded.Public
    /**
     * pushPin is the only entry taken from the Outlined set. It is the outline counterpart to
     * pushPinFill's solid Rounded pin, by the same Fill rule as the hearts.
     */
    val pushPin: ImageVector get() = Icons.Outlined.PushPin
    val pushPinFill: ImageVector get() = Icons.Rounded.PushPin
    val qrCodeScanner: ImageVector get() = Icons.Rounded.QrCodeScanner
    val search: ImageVector get() = Icons.Rounded.Search
    val security: ImageVector get() = Icons.Rounded.Security
    val shield: ImageVector get() = Icons.Rounded.Shield
    val tag: ImageVector get() = Icons.Rounded.Tag
    val warning: ImageVector get() = Icons.Rounded.Warning

    /** 危险操作（踢出、禁言提示）的文字色，不随主题色变化。 */
    val danger: Color = Color(0xFFE5484D)
}
