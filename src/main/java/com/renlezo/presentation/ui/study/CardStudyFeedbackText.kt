/*
 * Shows the current feedback message centred, in the theme's large body style and a violet ink
 * colour. It reads the message from observed state, so the text recomposes whenever the message
 * changes.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.style.TextAlign

import com.renlezo.presentation.ui.theme.MeechoColors

internal class CardStudyFeedbackText(
    private val feedback: State<String?>,
) {
    @Composable
    operator fun invoke() {
        // A null message is shown as empty text rather than leaving the Text out.
        Text(
            text = getFeedback(feedback) ?: "",
            color = MeechoColors.VioletInk,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
