package com.renlezo.presentation.ui.study

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.style.TextAlign
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * Must only be composed while feedback is non-null; a null value throws at the !! below.
 */
private class FeedbackText(
    private val feedback: State<String?>,
) {
    @Composable
    operator fun invoke() {
        Text(
            feedback.value!!,
            color = MeechoColors.VioletInk,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
    }
}
