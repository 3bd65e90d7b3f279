/*
 * Renders the user's own contact card as one lazy-list item: avatar, nickname, id, a QR code built
 * from the id and nickname, and two buttons. One button saves that code to the gallery and the
 * other switches the screen to the scan tab. As a composable function object it can be handed to a
 * lazy list as item content. All its inputs arrive through the constructor, and it keeps no state
 * of its own.
 */
package com.fenvezo.beichat.ui.contact

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.QrCode
import com.fenvezo.beichat.ui.design.QrCodeGraphic
import com.fenvezo.beichat.ui.design.Sym

/**
 * 我的名片：头像/昵称/北辽号 + 二维码，可保存至相册或切换到扫一扫。
 */
internal class MyCodeItem(
    private val colors: BeiColors,
    private val myNickname: String,
    private val myAvatarUrl: String,
    private val myBeichatId: String,
    private val context: Context,
    private val onTabChange: (Int) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope receiver is not used; the card only fills the list's width.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Outer padding comes before the background so the card sits 16dp in from the list edges.
        // The 22dp padding after it insets the content within the rounded card. Swapping them
        // changes both.
        Column(
            Modifier.fillMaxWidth().padding(16.dp)
                .background(colors.card, RoundedCornerShape(28.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // BeiAvatar draws the nickname's first character beneath the image, so the card still
            // shows a letter while the image is absent or loading.
            BeiAvatar(myNickname, myAvatarUrl, 50.dp)
            Text(myNickname, color = colors.onS, fontWeight = FontWeight.Medium)
            Text("北辽号：$myBeichatId", color = colors.onSv)
            Spacer(Modifier.height(16.dp))
            // Uses the same id and nickname as the save call below, so the saved image carries the
            // same data as the code shown.
            QrCodeGraphic(myBeichatId, myNickname, 236.dp)
            Text("使用「扫一扫」识别二维码即可添加我为好友", color = colors.onSv)
            Spacer(Modifier.height(16.dp))
            BeiButton(
                "保存至相册",
                {
                    // Only the returned flag is checked. It picks the toast text, and a failed
                    // save is not retried.
                    val ok = QrCode.saveToGallery(context, myBeichatId, myNickname, 0)
                    // The save runs synchronously inside the click handler on the main thread, so
                    // the toast appears only after it returns.
                    Toast.makeText(
                        context,
                        if (ok) "已保存至相册 Pictures/BeiLiao" else "保存失败",
                        Toast.LENGTH_SHORT,
                    ).show()
                },
                primary = false,
                icon = Sym.bookmark,
            )
            Spacer(Modifier.height(8.dp))
            // Only reports the requested tab index; the parent owning the tab state decides what
            // is shown.
            BeiButton("去扫一扫", { onTabChange(AddContactActivity.TAB_SCAN) }, icon = Sym.qrCodeScanner)
        }
    }
}
