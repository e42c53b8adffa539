/*
 * A composable label for the new-name field that reads the word-book flag, so its prompt text
 * changes whenever the flag flips.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ImportDialogBookNameLabel(private val isWordBook: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Text(if (isWordBook.value) "新词书名称" else "新记忆库名称")
    }
}
