package com.fenvezo.beichat.ui.space

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody

@Composable
fun ComposePostSheet(
  pickedUri: Uri?,
  onPickImage: () -> Unit,
  onClearImage: () -> Unit,
  onCancel: () -> Unit,
  onSubmit: (String, Uri?, String, String) -> Unit,
) {
  val colors = BeiTheme.colors
  // Draft state lives only while the sheet is composed. Leaving composition resets body, topic and
  // visibility. The picked image is owned by the caller and persists separately.
  val body = remember { mutableStateOf("") }
  // Only "public" or "private" is ever stored here, and that value goes to onSubmit unchanged. New
  // drafts default to community-visible.
  val visibility = remember { mutableStateOf("public") }
  // Defaults to the first topic, so TOPICS must not be empty or first() throws.
  val topic = remember { mutableStateOf(SpacePost.TOPICS.first()) }

  // Swipe-down and outside taps go through onCancel, the same path as the cancel button.
  // skipPartiallyExpanded opens the sheet fully, keeping the submit row reachable.
  ModalBottomSheet(
    onDismissRequest = onCancel,
    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    containerColor = colors.s1,
  ) {
    SheetBody(title = "发布到社区") {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Text(
          text = "什么话题？",
          color = colors.onSv,
          fontSize = 13.sp,
        )
        Row(
          modifier = Modifier.horizontalScroll(rememberScrollState()),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // Selection is compared by value, so duplicate entries in TOPICS would both highlight.
          SpacePost.TOPICS.forEach { option ->
            AssistChip(
              onClick = { topic.value = option },
              label = { Text(option, fontSize = 13.sp) },
              colors = AssistChipDefaults.assistChipColors(
                containerColor = if (topic.value == option) colors.pc else colors.card,
                labelColor = if (topic.value == option) colors.onPc else colors.onSv,
              ),
            )
          }
        }

        OutlinedTextField(
          value = body.value,
          onValueChange = { if (it.length <= 500) body.value = it },
          modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
          shape = RoundedCornerShape(16.dp),
          placeholder = {
            Text("说说你的随记，可以写人、写事、写情绪。", fontSize = 14.sp, lineHeight = 21.sp)
          },
          textStyle = LocalTextStyle.current.copy(fontSize = 14.sp, lineHeight = 21.sp),
          colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = colors.pc,
            unfocusedBorderColor = colors.out,
            focusedTextColor = colors.onSf,
            unfocusedTextColor = colors.onSf,
            cursorColor = colors.pc,
          ),
          minLines = 4,
        )

        // The preview and the pick button are mutually exclusive. Picking or clearing only calls
        // back, and the sheet re-renders from the new pickedUri.
        if (pickedUri != null) {
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(180.dp)
              .clip(RoundedCornerShape(18.dp))
              .background(colors.card),
          ) {
            AsyncImage(
              model = pickedUri,
              contentDescription = null,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
            )
            IconButton(
              onClick = onClearImage,
              modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            ) {
              Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "移除图片",
                tint = colors.onSf,
              )
            }
          }
        } else {
          OutlinedButton(
            onClick = onPickImage,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
          ) {
            Icon(
              imageVector = Icons.Filled.Image,
              contentDescription = null,
              tint = colors.onSv,
            )
            Spacer(Modifier.width(8.dp))
            Text(
              "添加图片（可选）",
              color = colors.onSf,
              fontSize = 14.sp,
            )
          }
        }

        Text(
          text = "仅自己可见 / 社区可见二选一",
          color = colors.onSv,
          fontSize = 12.sp,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // Equal weights give each option half the row.
          VisibilityOption(
            label = "仅自己可见",
            icon = Icons.Filled.Lock,
            selected = visibility.value == "private",
            modifier = Modifier.weight(1f),
          ) { visibility.value = "private" }
          VisibilityOption(
            label = "社区可见",
            icon = Icons.Filled.Public,
            selected = visibility.value == "public",
            modifier = Modifier.weight(1f),
          ) { visibility.value = "public" }
        }

        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.End,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          OutlinedButton(
            onClick = onCancel,
            shape = RoundedCornerShape(14.dp),
          ) { Text("取消", fontSize = 13.sp) }
          Spacer(Modifier.width(8.dp))
          Button(
            enabled = body.value.isNotBlank() || pickedUri != null,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
              containerColor = colors.pc,
              contentColor = colors.onPc,
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
            onClick = {
              onSubmit(
                body.value.trim(),
                pickedUri,
                visibility.value,
                topic.value,
              )
            },
          ) { Text("发布", fontSize = 14.sp) }
        }
      }
    }
  }
}

/**
 * A segmented toggle. clip comes before background and clickable so the fill and ripple follow the
 * rounded shape. padding comes after clickable so the whole 42dp pill is tappable.
 */
@Composable
private fun VisibilityOption(
  label: String,
  icon: ImageVector,
  selected: Boolean,
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
) {
  val colors = BeiTheme.colors
  Row(
    modifier = modifier
      .height(42.dp)
      .clip(RoundedCornerShape(14.dp))
      .background(if (selected) colors.pc else colors.card)
      .clickable(onClick = onClick)
      .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      imageVector = icon,
      contentDescription = null,
      modifier = Modifier.size(17.dp),
      tint = if (selected) colors.onPc else colors.onSv,
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = label,
      color = if (selected) colors.onPc else colors.onSv,
      fontSize = 13.sp,
    )
  }
}
