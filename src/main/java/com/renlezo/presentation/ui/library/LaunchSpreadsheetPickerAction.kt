/*
 * Opens the system content picker through the given launcher, filtered to the .xlsx spreadsheet
 * MIME type; the chosen Uri comes back through the launcher's result callback.
 */
package com.renlezo.presentation.ui.library

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchSpreadsheetPickerAction(private val launcher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        launcher.launch("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    }
}
