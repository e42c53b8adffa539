/*
 * Adapts loadBitmapSafely to a suspend function type taking a CoroutineScope, binding the context
 * and source URI given at construction so each call loads from that URI.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Loads the source bitmap for the cropper. */
internal class LoadBitmapSafely(
    private val context: Context,
    private val sourceUri: Uri
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? = loadBitmapSafely(context, sourceUri)
}
