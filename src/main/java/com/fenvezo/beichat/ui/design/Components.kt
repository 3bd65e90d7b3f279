/*
 * Shared Compose building blocks for the app's screens: page backdrop, avatar, buttons, text
 * field, bars, rows, tabs, empty states and badges. Each reads its palette from BeiTheme.colors
 * during composition, so it follows the current theme without taking colours as parameters. Where
 * a modifier parameter exists it starts the chain, ahead of the component's own sizing and
 * drawing. None keeps state: values and selection come from the caller, and changes go back
 * through callbacks. Some build on others: BeiTopBar uses GlassCircleBtn, EmptyBlock uses
 * BeiButton, and the fullWidth BeiButton forwards to the full one.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * 页面底：主题表面色上叠一层由主色容器到第三色容器的淡淡对角渐变；[content] 铺在其上。
 * 作为 GlassBox 的模糊源时，调用方把 haze 修饰符经 [modifier] 传入。
 */
@Composable
fun AmbientPage(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    val c = BeiTheme.colors
    // The solid surface colour is painted first and the gradient over it. Brush.linearGradient
    // runs by default from the top-left corner to the bottom-right, fading through transparent in
    // the middle.
    Box(
        modifier
            .fillMaxSize()
            .background(c.s)
            .background(Brush.linearGradient(listOf(c.pc.copy(alpha = 0.55f), c.s.copy(alpha = 0f), c.tc.copy(alpha = 0.4f)))),
        content = content,
    )
}

/**
 * 头像：有图片地址时显示图片（相对路径经 [resolveUrl] 补全）；图片之下是按名字取色的底色与首字，
 * 或 [symbol]（群头像默认 Sym.groups）。
 */
@Composable
fun BeiAvatar(
    name: String = "",
    url: Any? = null,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier,
    isGroup: Boolean = false,
    symbol: ImageVector? = null,
    cornerRadius: Dp? = null,
) {
    val c = BeiTheme.colors
    // The trimmed name feeds both the colour and the initial, so "  Ann" and "Ann" look the same.
    // A blank name gives "?".
    val label = name.trim()
    val hue = hueOf(label)
    // An explicit cornerRadius wins over the theme's avatar shape.
    val shape = cornerRadius?.let { RoundedCornerShape(it) } ?: BeiTheme.avatarShape.shape
    // An explicit symbol wins over the group default. When either applies, the glyph replaces the
    // initial.
    val glyph = symbol ?: if (isGroup) Sym.groups else null
    // url may also be any other image model Coil accepts, such as a drawable id.
    val model = if (url is String) resolveUrl(url) else url
    Box(modifier.size(size).clip(shape).background(c.avatarBg(hue)), contentAlignment = Alignment.Center) {
        if (glyph != null) {
            Icon(glyph, null, Modifier.size(size * 0.5f), tint = c.avatarFg(hue))
        } else {
            // The first code point, so a leading emoji is not cut in half.
            val initial = if (label.isEmpty()) "?" else String(Character.toChars(label.codePointAt(0)))
            // The letter scales with the avatar: at the default 40 dp it is 16.8 sp.
            Text(initial, color = c.avatarFg(hue), fontSize = (size.value * 0.42f).sp, fontWeight = FontWeight.SemiBold)
        }
        // The image is drawn last in the Box, so once loaded it covers the glyph or initial. Until
        // then, the letter underneath stays visible.
        if (model != null) {
            AsyncImage(model = model, contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * 胶囊按钮。默认主色实心；`primary = false` 为色调容器；[outlined] 或
 * `selected = false` 为描边；[danger] 为错误色。[loading] 时以转圈代替图标且不可点。
 */
@Composable
fun BeiButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    primary: Boolean = true,
    outlined: Boolean = false,
    danger: Boolean = false,
    selected: Boolean? = null,
    icon: ImageVector? = null,
    height: Dp = 46.dp,
) {
    val c = BeiTheme.colors
    // Only an explicit false for selected makes the button hollow; null or true keeps the normal
    // fill.
    val hollow = outlined || selected == false
    // danger is checked first, so danger with outlined gives a red fill and white text. The border
    // further down still draws, because it tests hollow alone.
    val (bg, fg) = when {
        danger -> c.err to Color.White
        hollow -> Color.Transparent to c.p
        !primary -> c.sc to c.onSc
        else -> c.p to c.onP
    }
    // A corner of half the height makes a pill: 23 dp for the default 46 dp.
    val shape = RoundedCornerShape(height / 2)
    Row(
        modifier
            .height(height)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(shape)
            .background(bg)
            .then(if (hollow) Modifier.border(1.dp, c.ol, shape) else Modifier)
            .clickable(enabled = enabled && !loading, onClick = onClick)
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(16.dp), color = fg, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        } else if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp), tint = fg)
            Spacer(Modifier.width(6.dp))
        }
        // Short buttons get smaller text: EmptyBlock's 38 dp button uses 13 sp, and the default 46
        // dp uses 15 sp.
        Text(text, color = fg, fontSize = if (height < 40.dp) 13.sp else 15.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

/** [label] 与 [fullWidth] 的写法：fullWidth 时占满一行。 */
@Composable
fun BeiButton(label: String, onClick: () -> Unit, fullWidth: Boolean, enabled: Boolean = true) {
    // Every other option keeps its default, so this gives a filled primary button without icon or
    // loading state.
    BeiButton(label, onClick, if (fullWidth) Modifier.fillMaxWidth() else Modifier, enabled = enabled)
}

/**
 * 带标题的输入框：[label] 在框上方（空串不显示），[placeholder] 在框内。[isPassword] 隐藏输入；
 * [multiline] 或 [maxLines] 大于 1 时可换行。
 * 给了 [onDone] 时键盘动作键为「完成」并调用它。
 */
@Composable
fun BeiTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    placeholder: String = "",
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    multiline: Boolean = false,
    maxLines: Int = if (multiline) 5 else 1,
    leadingIcon: ImageVector? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    onDone: (() -> Unit)? = null,
) {
    val c = BeiTheme.colors
    Column(modifier.fillMaxWidth()) {
        // An empty label adds no row and no gap above the field.
        if (label.isNotEmpty()) {
            Text(label, color = c.onSv, fontSize = 12.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(start = 4.dp, bottom = 6.dp))
        }
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = if (placeholder.isNotEmpty()) { { Text(placeholder, color = c.onSv.copy(alpha = 0.7f)) } } else null,
            leadingIcon = leadingIcon?.let { { Icon(it, null, Modifier.size(20.dp), tint = c.onSv) } },
            trailingIcon = trailingIcon,
            singleLine = !multiline && maxLines <= 1,
            maxLines = if (multiline) maxOf(maxLines, 3) else maxLines,
            minLines = if (multiline) 3 else 1,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = if (onDone != null) KeyboardOptions(imeAction = ImeAction.Done) else KeyboardOptions.Default,
            keyboardActions = KeyboardActions(onDone = onDone?.let { done -> { done() } }),
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = c.onS,
                unfocusedTextColor = c.onS,
                focusedContainerColor = c.card,
                unfocusedContainerColor = c.card,
                focusedBorderColor = c.p,
                unfocusedBorderColor = c.ol,
                cursorColor = c.p,
            ),
        )
    }
}

/** 顶栏：返回按钮、标题，右侧放 [trailing]。 */
@Composable
fun BeiTopBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    val c = BeiTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlassCircleBtn(Sym.arrowBack, onBack)
        // The weighted title takes the leftover width, so trailing stays at the right edge and a
        // long title is cut with an ellipsis.
        Text(
            title,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            color = c.onS,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        trailing?.invoke()
    }
}

/**
 * 设置式列表行：图标块、标题与副标题，右侧是数值文字。[danger] 时用错误色。
 */
@Composable
fun BeiListRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    value: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
) {
    val c = BeiTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(if (danger) c.errC else c.pc),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(20.dp), tint = if (danger) c.err else c.onPc)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = if (danger) c.err else c.onS, fontSize = 15.sp)
            subtitle?.let { Text(it, color = c.onSv, fontSize = 12.sp) }
        }
        // The value is capped at 180 dp with one line, so a long value cannot squeeze the title
        // column.
        value?.let {
            Text(
                it,
                modifier = Modifier.padding(start = 8.dp).widthIn(max = 180.dp),
                color = c.onSv,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** 方圆图标按钮：[size] 见方，[corner] 圆角（默认为圆）。 */
@Composable
fun BeiIconBtn(
    icon: ImageVector,
    onClick: () -> Unit,
    size: Dp = 40.dp,
    corner: Dp = size / 2,
    modifier: Modifier = Modifier,
) {
    val c = BeiTheme.colors
    Box(
        modifier.size(size).clip(RoundedCornerShape(corner)).background(c.s2).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is half the box: 20 dp at the default 40 dp size, whose default corner of 20 dp
        // makes it a circle.
        Icon(icon, null, Modifier.size(size / 2), tint = c.onSv)
    }
}

/** 主题色开关。 */
@Composable
fun BeiSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    val c = BeiTheme.colors
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = c.onP,
            checkedTrackColor = c.p,
            uncheckedThumbColor = c.onSv,
            uncheckedTrackColor = c.s3,
            uncheckedBorderColor = c.ol,
        ),
    )
}

/** 分段选项卡：各段等宽，[selectedIndex] 那段高亮，点击回调其下标。 */
@Composable
fun BeiSegTabs(labels: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    val c = BeiTheme.colors
    // RoundedCornerShape(50) is a percentage, so both ends are fully rounded whatever the width.
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(c.s2).padding(4.dp)) {
        // Highlighting matches by index, so a selectedIndex outside the list leaves every segment
        // plain. Clicks report the segment's position.
        labels.forEachIndexed { i, label ->
            val sel = i == selectedIndex
            Box(
                Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(RoundedCornerShape(50))
                    .background(if (sel) c.card else Color.Transparent)
                    .clickable { onSelect(i) },
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (sel) c.p else c.onSv, fontSize = 13.5.sp, fontWeight = FontWeight.Medium, maxLines = 1)
            }
        }
    }
}

/**
 * 空状态：圆形图标、标题与说明。
 */
@Composable
fun BeiEmptyState(
    icon: ImageVector? = null,
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
) {
    val c = BeiTheme.colors
    Column(
        modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Without an icon, the spacer is skipped too, so the title starts at the top padding.
        icon?.let {
            Box(Modifier.size(64.dp).clip(CircleShape).background(c.sc), contentAlignment = Alignment.Center) {
                Icon(it, null, Modifier.size(30.dp), tint = c.onSc)
            }
            Spacer(Modifier.height(12.dp))
        }
        Text(title, color = c.onS, fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        subtitle?.let {
            Spacer(Modifier.height(4.dp))
            Text(it, color = c.onSv, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}

/** 会话列表项：头像、标题与时间、单行预览；点击与长按各有回调。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BeiConversationTile(
    title: String,
    preview: String,
    timeText: String,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    avatar: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = BeiTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        avatar()
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weighted title shrinks first, so the time text always keeps its full width.
                Text(
                    title,
                    modifier = Modifier.weight(1f),
                    color = c.onS,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(timeText, color = c.onSv, fontSize = 11.5.sp)
            }
            Text(preview, color = c.onSv, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** 玻璃圆按钮（40dp）。[tint] 未指定时用正文色。 */
@Composable
fun GlassCircleBtn(
    icon: ImageVector? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    val c = BeiTheme.colors
    Box(
        modifier.size(40.dp).glass(CircleShape, elevation = 6.dp).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // An unspecified tint falls back to the theme's text colour, picked at each composition.
        icon?.let { Icon(it, null, Modifier.size(20.dp), tint = tint.takeOrElse { c.onS }) }
    }
}

/** 玻璃页眉：整宽的厚玻璃条，延伸到状态栏下，[content] 放在状态栏之下。 */
@Composable
fun GlassHeader(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier.fillMaxWidth().glass(RectangleShape, dense = true, elevation = 0.dp).statusBarsPadding(),
        content = content,
    )
}

/** 底部弹层的内容：标题在上，[content] 依次排在其下，过长时可滚动。 */
@Composable
fun SheetBody(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val c = BeiTheme.colors
    // The scroll comes before the padding, so the 16 dp bottom padding is part of the scrolled
    // content.
    Column(modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
        Text(
            title,
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 4.dp, bottom = 8.dp),
            color = c.onS,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        content()
    }
}

/** 信息块：小标题与醒目的值；[accent] 时用主色容器底。 */
@Composable
fun InfoBlock(label: String, value: String, accent: Boolean = false, modifier: Modifier = Modifier) {
    val c = BeiTheme.colors
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(if (accent) c.pc else c.s2)
            .padding(horizontal = 18.dp, vertical = 14.dp),
    ) {
        Text(label, color = if (accent) c.onPc else c.onSv, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Text(value, color = if (accent) c.onPc else c.onS, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}

/** 列表里的空块：图标与一行文字；给了 [actionLabel] 与 [onAction] 时下方多一个按钮。 */
@Composable
fun EmptyBlock(
    icon: ImageVector,
    text: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val c = BeiTheme.colors
    Column(
        modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(40.dp), tint = c.onSv.copy(alpha = 0.6f))
        Spacer(Modifier.height(10.dp))
        Text(text, color = c.onSv, fontSize = 14.sp, textAlign = TextAlign.Center)
        // The button appears only when both the label and the callback are given; either one alone
        // shows nothing.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(14.dp))
            BeiButton(actionLabel, onAction, height = 38.dp)
        }
    }
}

/** 未读角标：[count] 为 0 或负数时不显示，超过 99 显示 99+。 */
@Composable
fun UnreadBadge(count: Int, modifier: Modifier = Modifier) {
    // Returns before emitting anything, so 0 or a negative count leaves no space in the layout.
    if (count <= 0) return
    val c = BeiTheme.colors
    Box(
        modifier
            .height(18.dp)
            .widthIn(min = 18.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(c.err)
            .padding(horizontal = 5.dp),
        contentAlignment = Alignment.Center,
    ) {
        // 99 shows "99" and 100 or more show "99+".
        Text(if (count > 99) "99+" else count.toString(), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** 列表分段标题。 */
@Composable
fun SectionLabel(t: String) {
    Text(
        text = t,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        color = BeiTheme.colors.onSv,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}
