/*
 * Draws the saved-accounts list below a 1dp divider, followed by a row with a manage toggle and an
 * add-account action. The managing and expanded states are shared with the caller. managing puts
 * each item into removal mode, and the add action clears expanded. Tapping an item calls
 * activity.oneTapLogin, and removing an item calls the injected onRemoveAccount.
 */
package com.fenvezo.beichat.ui.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.data.session.SavedAccount
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.Sym

/**
 * AccountHome 中 AnimatedVisibility 的内容：已保存账号列表，以及“管理”和“添加账号”操作。
 */
internal class SavedAccountsPanel(
  private val colors: BeiColors,
  private val savedAccounts: List<SavedAccount>,
  private val activity: AuthActivity,
  private val latest: SavedAccount,
  private val onRemoveAccount: (SavedAccount) -> Unit,
  private val managing: MutableState<Boolean>,
  private val expanded: MutableState<Boolean>,
) {
  @Composable
  operator fun AnimatedVisibilityScope.invoke() {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Spacer(Modifier.height(10.dp))
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(1.dp)
          .background(colors.s3),
      )
      Spacer(Modifier.height(12.dp))
      // Gaps go only between items, so three accounts get two 10dp gaps. An empty list draws
      // nothing between the divider and the action row.
      savedAccounts.forEachIndexed { index, account ->
        if (index > 0) Spacer(Modifier.height(10.dp))
        // latest is matched by userId, not by object identity, so any entry with latest's userId
        // gets the marker, even if it is a different instance.
        activity.SavedAccountItem(
          colors = colors,
          account = account,
          latest = account.userId == latest.userId,
          managing = managing.value,
          onClick = { activity.oneTapLogin(account) },
          onRemove = { onRemoveAccount(account) },
        )
      }
      Spacer(Modifier.height(14.dp))
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The label shows 完成 while managing and 管理 otherwise. Tapping it flips managing, and each
        // item reads the new value on the next recomposition.
        Text(
          text = if (managing.value) "完成" else "管理",
          color = colors.p,
          fontWeight = FontWeight.Medium,
          modifier = Modifier.clickable {
            managing.value = !managing.value
          },
        )
        // The weighted spacer takes up all the free width, which pushes the add-account action to
        // the end of the row.
        Spacer(Modifier.weight(1f))
        // Adding an account collapses the panel, clears identifier and password, forces "pwd" mode
        // and shows the form. refreshCap is called last, after mode is set, so the form opens
        // empty instead of keeping an earlier account's input.
        Row(
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically,
          modifier = Modifier.clickable {
            expanded.value = false
            activity.identifier = ""
            activity.password = ""
            activity.mode = "pwd"
            activity.showForm = true
            activity.refreshCap()
          },
        ) {
          Icon(
            imageVector = Sym.personAdd,
            contentDescription = null,
            tint = colors.p,
            modifier = Modifier.size(18.dp),
          )
          Spacer(Modifier.width(4.dp))
          Text("添加账号", color = colors.p, fontWeight = FontWeight.Medium)
        }
      }
    }
  }
}
