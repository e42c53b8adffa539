/*
 * Gathers the import dialog's shared state into a single onImport call. That call carries the file
 * URI, the word-book flag, the new-book flag, the typed name, a target book id and the overwrite
 * flag.
 */
package com.renlezo.presentation.ui.library

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ImportDialogConfirmAction(
    private val onImport: (Uri, Boolean, Boolean, String, Int?, Boolean) -> Unit,
    private val selectedFileUri: MutableState<Uri?>,
    private val isWordBook: MutableState<Boolean>,
    private val selectedWordBookId: MutableState<Int?>,
    private val selectedCardBookId: MutableState<Int?>,
    private val isNewBook: MutableState<Boolean>,
    private val newBookName: MutableState<String>,
    private val overwriteExisting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // While no file is chosen, the call does nothing and onImport is not called.
        selectedFileUri.value?.let { uri ->
            val targetBookId = if (isWordBook.value) selectedWordBookId.value else selectedCardBookId.value
            onImport(uri, isWordBook.value, isNewBook.value, newBookName.value, targetBookId, overwriteExisting.value)
        }
    }
}
