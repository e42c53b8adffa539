/*
 * A composable label for the file button. It asks the user to choose an .xlsx file while the
 * shared URI is null, then reports that a file is selected.
 */
package com.renlezo.presentation.ui.library

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ImportDialogFileLabel(private val selectedFileUri: MutableState<Uri?>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(if (selectedFileUri.value == null) "选择 .xlsx 文件" else "已选择文件")
    }
}
