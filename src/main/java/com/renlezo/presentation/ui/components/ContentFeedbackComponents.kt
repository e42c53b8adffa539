/*
 * Compose building blocks for a content page: a centered row with a favorite button and an
 * optional feedback button, plus a dialog that collects an issue type and a free-text note.
 * ContentBottomActions places both buttons, which share the same outlined style. The caller opens
 * ContentFeedbackDialog when the feedback button is clicked and receives the chosen type and note
 * through onSubmit. The dialog keeps its own selections, but the caller's isSubmitting flag
 * decides whether its inputs, its buttons and dismissal are active.
 */
package com.renlezo.presentation.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * Radio options for the dialog, in display order. The first entry is the default selection. The
 * selected string itself is passed to onSubmit, so editing a label changes the value the caller
 * receives.
 */
internal val feedbackIssueTypes = listOf(
    "英文有误",
    "中文释义有误",
    "题目或选项有误",
    "内容重复或缺失",
    "其他"
)

/**
 * The caller supplies the label through text. ContentBottomActions switches it between favorite
 * and unfavorite, and the button only reports clicks. When disabled, lower alpha values are used
 * for both the container and the content.
 */
@Composable
fun FavoriteContentButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String = "收藏"
) {
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier
            .heightIn(min = 36.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MeechoColors.Glass.copy(alpha = 0.72f),
            contentColor = MeechoColors.LavenderDeep,
            disabledContainerColor = MeechoColors.Glass.copy(alpha = 0.38f),
            disabledContentColor = MeechoColors.MutedText.copy(alpha = 0.54f)
        )
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Composable
fun ContentFeedbackReportButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Uses the same shape, minimum height and colors as FavoriteContentButton so the two match
    // side by side. The icon has no content description because the bold text label next to it
    // already names the action.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier
            .heightIn(min = 36.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MeechoColors.Glass.copy(alpha = 0.72f),
            contentColor = MeechoColors.LavenderDeep,
            disabledContainerColor = MeechoColors.Glass.copy(alpha = 0.38f),
            disabledContentColor = MeechoColors.MutedText.copy(alpha = 0.54f)
        ),
        content = { androidx.compose.material3.Icon(imageVector = MeechoIcons.ReportMessage, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(6.dp)); Text("反馈", fontWeight = FontWeight.Bold) }
    )
}

/**
 * The dialog does not close itself after a submit. Submitting only calls onSubmit with the current
 * values, and the dialog stays on screen until the caller stops composing it.
 */
@Composable
fun ContentFeedbackDialog(
    previewTitle: String,
    previewBody: String,
    isSubmitting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (issueType: String, comment: String) -> Unit
) {
    // rememberSaveable keeps the selection across recreation such as rotation. When the dialog
    // leaves composition and is shown again, the selection starts over at the first issue type.
    var issueType by rememberSaveable {
        mutableStateOf(feedbackIssueTypes.first())
    }
    var comment by rememberSaveable { mutableStateOf("") }

    // While isSubmitting is true, back presses and outside taps are ignored, so an in-flight
    // submission cannot be dismissed.
    AlertDialog(
        onDismissRequest = {
            if (!isSubmitting) {
                onDismiss()
            }
        },
        title = { Text("反馈内容问题") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Shows which content is being reported: the title in the primary color above the
                // body text.
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        text = previewTitle,
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = previewBody,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "问题类型",
                        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
                    )
                    // One row per issue type. A row is selected when its string equals issueType,
                    // so two identical labels would both appear selected. Only the radio button
                    // responds to taps, not the label text.
                    feedbackIssueTypes.forEach { type ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = issueType == type,
                                onClick = { issueType = type },
                                enabled = !isSubmitting
                            )
                            Text(
                                text = type,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }

                // onValueChange keeps only the first 500 characters, so pasting 600 characters
                // stores 500. The field shows at least 3 and at most 5 lines. The note is passed
                // on untrimmed and may be empty.
                OutlinedTextField(
                    value = comment,
                    onValueChange = { comment = it.take(500) },
                    label = { Text("备注") },
                    placeholder = {
                        Text("补充说明有助于更快修订")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSubmitting,
                    maxLines = 5,
                    minLines = 3
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onSubmit(issueType, comment) },
                enabled = !isSubmitting,
                colors = ButtonDefaults.buttonColors(containerColor = MeechoColors.LavenderDeep)
            ) {
                // While submitting, the label changes and the button is disabled, so repeated taps
                // cannot call onSubmit again until the caller clears isSubmitting.
                Text(if (isSubmitting) "提交中..." else "提交反馈")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSubmitting
            ) {
                Text("取消")
            }
        }
    )
}

/**
 * Both buttons have a fixed width of 124dp with a 12dp gap, and the pair is centered horizontally.
 * If the feedback button is hidden, the favorite button is centered alone.
 */
@Composable
fun ContentBottomActions(
    showFeedbackButton: Boolean,
    onFavoriteClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    modifier: Modifier = Modifier,
    isFavorited: Boolean = false,
    favoriteEnabled: Boolean = true,
    feedbackEnabled: Boolean = true
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same onFavoriteClick is used for both favoriting and unfavoriting. The caller
        // decides which to do, and isFavorited only picks the label.
        FavoriteContentButton(
            onClick = onFavoriteClick,
            modifier = Modifier.width(124.dp),
            enabled = favoriteEnabled,
            text = if (isFavorited) "取消收藏" else "收藏"
        )
        // When showFeedbackButton is false, the feedback button is left out of the row entirely
        // rather than shown disabled.
        if (showFeedbackButton) {
            ContentFeedbackReportButton(
                onClick = onFeedbackClick,
                modifier = Modifier.width(124.dp),
                enabled = feedbackEnabled
            )
        }
    }
}
