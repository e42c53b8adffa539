package com.renlezo.presentation.ui.study

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The ColumnScope receiver lets this be passed as column content. The scope itself is never used.
 */
private class ErrorMessageText(
    private val errorMessage: State<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Text(
            errorMessage.value ?: "学习加载失败。",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            textAlign = TextAlign.Center,
        )
    }
}
