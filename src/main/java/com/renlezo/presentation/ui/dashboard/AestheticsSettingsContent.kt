/*
 * Renders the body of a personalisation dialog where the user drafts a global font style, three
 * opacity levels and a gradient toggle before committing them. The composable copies the current
 * AestheticSnapshot into five remembered local states. Every control edits only those drafts, and
 * nothing is stored until Save passes all five to AccountViewModel.updateAesthetics. The caller
 * controls visibility through the shared showAestheticsDialog flag, which both Cancel and Save set
 * to false. The outer Column scrolls vertically so every control stays reachable when the dialog
 * is short.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renlezo.data.local.AestheticSnapshot
import com.renlezo.presentation.ui.theme.MeechoColors.GlassStrong
import com.renlezo.presentation.ui.theme.MeechoColors.LavenderDeep
import com.renlezo.presentation.ui.theme.MeechoColors.VioletInk
import com.renlezo.presentation.viewmodel.AccountViewModel

/**
 * aestheticsState is read through a delegate, so a new snapshot recomposes this function. The
 * remember blocks below have no keys, though, so they keep their drafts. Stored values are picked
 * up again only if this composable leaves the composition and is composed anew.
 */
@Composable
fun AestheticsSettingsContent(
    aestheticsState: State<AestheticSnapshot>,
    showAestheticsDialog: MutableState<Boolean>,
    viewModel: AccountViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "个性化设置",
            color = VioletInk,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // Editable preview values, seeded once from the stored snapshot
        val previewSnapshot by aestheticsState
        // Each draft is independent: moving one slider changes only its own variable and leaves
        // aestheticsState untouched until Save sends the drafts.
        var previewDetailOpacity by remember { mutableStateOf(previewSnapshot.detailCardOpacity) }
        var previewChoiceOpacity by remember { mutableStateOf(previewSnapshot.choiceButtonOpacity) }
        var previewMaskOpacity by remember { mutableStateOf(previewSnapshot.maskOpacity) }
        var previewFontFamily by remember { mutableStateOf(previewSnapshot.fontFamilyChoice) }
        var previewGradient by remember { mutableStateOf(previewSnapshot.detailCardGradientEnabled) }

        Text(
            text = "全局字体风格",
            color = VioletInk,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.align(Alignment.Start).padding(bottom = 8.dp)
        )

        // Each pair holds a stored key and the label shown on its button. The key is what gets
        // compared with previewFontFamily and what Save sends, so a stored fontFamilyChoice
        // matching none of these keys leaves every button unhighlighted.
        val fonts = listOf(
            "system_default" to "系统默认 Meecho",
            "serif" to "优雅衬线 Meecho",
            "monospace" to "极简等宽 Meecho",
            "sans_medium" to "现代圆体 Meecho",
            "sans_condensed" to "精干窄体 Meecho",
            "cursive" to "手写花体 Meecho"
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // chunked(2) lays the six entries out as three rows of two. With weight(1f) on each
            // box, the two boxes share the row width equally. An odd final entry would take the
            // full row width on its own.
            fonts.chunked(2).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEach { (key, label) ->
                        val isSelected = previewFontFamily == key
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(38.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (isSelected) LavenderDeep.copy(0.85f) else GlassStrong.copy(0.5f))
                                .border(1.dp, if (isSelected) LavenderDeep else Color.White.copy(0.5f), RoundedCornerShape(12.dp))
                                .clickable { previewFontFamily = key },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                label,
                                color = if (isSelected) Color.White else VioletInk,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontFamily = when (key) {
                                        "serif" -> FontFamily.Serif
                                        "monospace" -> FontFamily.Monospace
                                        "cursive" -> FontFamily.Cursive
                                        else -> FontFamily.Default
                                    }
                                )
                            )
                        }
                    }
                }
            }
        }

        // The percentage is truncated by toInt rather than rounded: a draft of 0.875 becomes 87.5
        // and is shown as 87%.
        Text("浮层详情卡片不透明度: ${(previewDetailOpacity * 100).toInt()}%", modifier = Modifier.align(Alignment.Start), color = VioletInk, style = MaterialTheme.typography.bodyMedium)
        // With the range 0.1–1.0, the detail card draft cannot be dragged below 10%. onValueChange
        // writes only the local draft, so intermediate drag positions are never persisted.
        Slider(
            value = previewDetailOpacity,
            onValueChange = { previewDetailOpacity = it },
            modifier = Modifier.padding(bottom = 12.dp),
            valueRange = 0.1f..1.0f,
            colors = SliderDefaults.colors(
                thumbColor = LavenderDeep,
                activeTrackColor = LavenderDeep.copy(0.7f),
                inactiveTrackColor = LavenderDeep.copy(0.2f)
            )
        )

        // SpaceBetween pushes the label to the start of the row and the switch to the end.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("详情卡片不透明度渐变", color = VioletInk, style = MaterialTheme.typography.bodyMedium)
            // Toggling writes previewGradient only; the stored detailCardGradientEnabled changes
            // only when Save is pressed.
            Switch(
                checked = previewGradient,
                onCheckedChange = { previewGradient = it },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = LavenderDeep,
                    checkedTrackColor = LavenderDeep.copy(0.5f)
                )
            )
        }

        // This range is narrower than the others, 0.05–0.8, so the label reads between 5% and 80%
        // as the slider moves.
        Text("选项按钮背景不透明度: ${(previewChoiceOpacity * 100).toInt()}%", modifier = Modifier.align(Alignment.Start), color = VioletInk, style = MaterialTheme.typography.bodyMedium)
        Slider(
            value = previewChoiceOpacity,
            onValueChange = { previewChoiceOpacity = it },
            modifier = Modifier.padding(bottom = 12.dp),
            valueRange = 0.05f..0.8f,
            colors = SliderDefaults.colors(
                thumbColor = LavenderDeep,
                activeTrackColor = LavenderDeep.copy(0.7f),
                inactiveTrackColor = LavenderDeep.copy(0.2f)
            )
        )

        // The mask shares the 0.1–1.0 range with the detail card, so its label spans 10% to 100%.
        Text("背景遮罩遮光度: ${(previewMaskOpacity * 100).toInt()}%", modifier = Modifier.align(Alignment.Start), color = VioletInk, style = MaterialTheme.typography.bodyMedium)
        Slider(
            value = previewMaskOpacity,
            onValueChange = { previewMaskOpacity = it },
            modifier = Modifier.padding(bottom = 16.dp),
            valueRange = 0.1f..1.0f,
            colors = SliderDefaults.colors(
                thumbColor = LavenderDeep,
                activeTrackColor = LavenderDeep.copy(0.7f),
                inactiveTrackColor = LavenderDeep.copy(0.2f)
            )
        )

        // Reset only rewrites the drafts and does not save. The values are the store's defaults
        // (as in AestheticsReset): 0.88 in 0.1–1.0, 0.15 in 0.05–0.8, 1.0 in 0.1–1.0.
        OutlinedButton(
            onClick = {
                previewDetailOpacity = 0.88f
                previewChoiceOpacity = 0.15f
                previewMaskOpacity = 1.0f
                previewFontFamily = "system_default"
                previewGradient = true
            },
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
        ) {
            // The label says reset, but the click handler above only rewrites drafts, so pressing
            // Cancel afterwards keeps the stored values.
            Text("重置默认整体个性化设置", color = LavenderDeep, fontWeight = FontWeight.Bold)
        }

        // weight(1f) on both buttons splits the row evenly, with a 12.dp gap between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cancel only clears the caller's flag. updateAesthetics is not called, so every
            // edited draft is dropped and the stored snapshot stays as it was.
            OutlinedButton(
                onClick = { showAestheticsDialog.value = false },
                modifier = Modifier.weight(1f)
            ) {
                // Cancel uses the ink colour on an outlined button, which keeps it visually
                // secondary to the filled Save button beside it.
                Text("取消", color = VioletInk)
            }

            // The drafts are handed to the view model before the dialog
            // flag is cleared. All five fields come from local state, not from aestheticsState.
            Button(
                onClick = {
                    viewModel.updateAesthetics(
                            detailCardOpacity = previewDetailOpacity,
                            choiceButtonOpacity = previewChoiceOpacity,
                            maskOpacity = previewMaskOpacity,
                            fontFamilyChoice = previewFontFamily,
                            detailCardGradientEnabled = previewGradient
                    )
                    showAestheticsDialog.value = false
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = LavenderDeep)
            ) {
                // Save is the only control in this content that calls the view model.
                Text("保存", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }
}
