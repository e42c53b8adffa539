/*
 * Starts the image picker launcher with a MIME filter that accepts any image type. The result, a
 * Uri or null, goes to the launcher's own callback.
 */
package com.renlezo.presentation.ui.dashboard

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

private class ImagePickerClick(
    private val imagePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
    override fun invoke() {
        imagePickerLauncher.launch(arrayOf("image/*"))
    }
}
