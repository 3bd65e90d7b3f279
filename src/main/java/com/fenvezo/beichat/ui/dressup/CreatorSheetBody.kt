/*
 * Renders the form for creating a dressup package: name, intro, category, hue, static or dynamic
 * mode and, in dynamic mode, HTML/CSS code with a live preview. All form state lives on the
 * DressupMarketActivity passed in. The composable reads those fields each time it draws and writes
 * them back from its click and edit handlers, so the class keeps nothing of its own beyond the
 * activity and the palette. Closing the sheet and publishing are both handed to the activity, and
 * the error text shown here is read from it too.
 */
package com.fenvezo.beichat.ui.dressup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.extra.DressupPackage
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.oklch

// 「创作装扮」面板正文：名称/简介、类型、动态脚本代码 + 预览、发布。
internal class CreatorSheetBody(
    private val activity: DressupMarketActivity,
    private val colors: BeiColors,
) {
    /**
     * Declared as a ColumnScope extension so it is called from inside the sheet's column; it lays
     * out its own Column with 20dp horizontal padding and draws every control from top to bottom.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
        ) {
            // Editing the name also clears creatorError, so an earlier message goes away once the
            // user changes the input; the intro field below does not clear it.
            BeiTextField(
                value = activity.creatorTitle,
                onValueChange = { activity.creatorTitle = it; activity.creatorError = null },
                label = "名称",
                placeholder = "输入装扮名称",
            )
            Spacer(modifier = Modifier.height(10.dp))
            BeiTextField(
                value = activity.creatorDesc,
                onValueChange = { activity.creatorDesc = it },
                label = "简介",
                placeholder = "简短介绍",
            )
            Spacer(modifier = Modifier.height(12.dp))

            // 类型
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each entry is split into a key, which is stored on the activity, and a label
                // shown on the chip; the chip whose key equals creatorCategory gets the primary
                // fill and the others use the s3 surface.
                DressupMarketActivity.CREATOR_CATEGORIES.forEach { (key, label) ->
                    val sel = activity.creatorCategory == key
                    Box(
                        modifier = Modifier
                            .height(34.dp)
                            .clip(RoundedCornerShape(17.dp))
                            .background(if (sel) colors.p else colors.s3)
                            .clickable { activity.creatorCategory = key }
                            .padding(horizontal = 14.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = label,
                            fontSize = 12.5.sp,
                            color = if (sel) colors.onP else colors.onSv,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // 色相
            Text(text = "色相：", fontSize = 12.5.sp, color = colors.onSv)
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                DressupMarketActivity.CREATOR_HUES.forEach { hue ->
                    val sel = activity.creatorHue == hue
                    // Each swatch uses fixed OKLCH lightness 0.56 and chroma 0.16, so only the hue
                    // angle differs between them; the selected swatch gets a 2.5dp onS ring and
                    // the others a zero-width border.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(oklch(0.56f, 0.16f, hue.toFloat()))
                            .border(
                                width = if (sel) 2.5.dp else 0.dp,
                                color = if (sel) colors.onS else colors.s,
                                shape = CircleShape,
                            )
                            .clickable { activity.creatorHue = hue },
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // 静态 / 动态模式
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The two buttons act as a toggle on creatorDynamic: each sets it to one value and
                // is drawn as primary while that value is current, and weight 1 splits the row
                // evenly.
                BeiButton(
                    text = "动态脚本",
                    onClick = { activity.creatorDynamic = true },
                    modifier = Modifier.weight(1f),
                    primary = activity.creatorDynamic,
                    height = 34.dp,
                )
                BeiButton(
                    text = "静态配色",
                    onClick = { activity.creatorDynamic = false },
                    modifier = Modifier.weight(1f),
                    primary = !activity.creatorDynamic,
                    height = 34.dp,
                )
            }

            // The code field and preview appear only in dynamic mode; switching to static hides
            // them but does not reset creatorHtml on the activity.
            if (activity.creatorDynamic) {
                Spacer(modifier = Modifier.height(12.dp))
                BeiTextField(
                    value = activity.creatorHtml,
                    onValueChange = { activity.creatorHtml = it; activity.creatorError = null },
                    label = "HTML / CSS 代码",
                    multiline = true,
                )
                // The preview package is rebuilt from the current fields on every draw, with id
                // "preview" and zero author id and downloads; a blank title such as "  " falls
                // back to "预览", so edited code shows in the 110dp sandbox as it is typed.
                Spacer(modifier = Modifier.height(12.dp))
                // 实时预览：用当前代码构造一个临时 pack
                val previewPack = DressupPackage(
                    id = "preview", title = activity.creatorTitle.ifBlank { "预览" },
                    category = activity.creatorCategory, authorName = "我", authorId = 0L, downloads = 0,
                    description = "", isDynamic = true, accentHue = activity.creatorHue,
                    htmlSnippet = activity.creatorHtml,
                )
                DressupSandboxView(pkg = previewPack, modifier = Modifier.fillMaxWidth().height(110.dp))
            }

            // The error line and its spacer are drawn only while creatorError is non-null.
            activity.creatorError?.let {
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = it, fontSize = 12.5.sp, color = colors.err)
            }

            Spacer(modifier = Modifier.height(16.dp))
            // Cancel only sets showCreatorSheet to false; the entered fields stay on the activity.
            BeiButton(
                text = "取消",
                onClick = { activity.showCreatorSheet = false },
                modifier = Modifier.fillMaxWidth(),
                primary = true,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Any checking and sending of the package happens inside activity.publish(); this
            // button only calls it.
            BeiButton(
                text = "免费发布",
                onClick = { activity.publish() },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
