/*
 * Shows a dialog that loads a picked image, lets the user place it inside a circular frame by
 * pinching, dragging or using a slider, and then saves the visible circle as a PNG whose file URI
 * goes to onCropped. Loading copies non-file URIs into the cache and decodes them off the main
 * thread, first through a file descriptor and then through a stream if that fails, downsampled so
 * the longer side is about 2048 px or less. The dialog keeps scale and pan as state, in crop-box
 * pixels relative to the centred image. clampOffset keeps pan inside the image after every change,
 * and renderCircularAvatar repeats the preview's geometry, so the saved image matches what was on
 * screen.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AvatarCropperDialog(
    sourceUri: Uri,
    onDismiss: () -> Unit,
    onCropped: (String) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Zoom factor on top of the cover fit; the gesture and the slider both hold it in 1..4.
    var scale by remember { mutableFloatStateOf(1f) }
    // Translation in crop-box pixels, applied after scaling; it stays within the bounds
    // clampOffset allows for the current scale.
    var pan by remember { mutableStateOf(Offset.Zero) }
    // Side of the square crop box in pixels. It is 0 until the editor box is first measured, and
    // clampOffset returns a zero offset while it is 0.
    var cropSizePx by remember { mutableFloatStateOf(0f) }
    var saving by remember { mutableStateOf(false) }
    var saveError by remember { mutableStateOf<String?>(null) }
    // Stays null while decoding, then holds a success or failure Result. It is keyed on sourceUri,
    // so a new URI starts a fresh decode on the IO dispatcher.
    val bitmapState = produceState<Result<Bitmap>?>(initialValue = null, key1 = sourceUri) {
        value = runCatching {
            withContext(Dispatchers.IO) { loadBitmapSafely(context, sourceUri) }
        }
    }
    val bitmap = bitmapState.value?.getOrNull()
    val bitmapError = bitmapState.value?.exceptionOrNull()?.message

    // Re-clamps pan whenever the bitmap, the crop size or the scale changes, so a stored offset
    // never exposes empty space around the image.
    LaunchedEffect(bitmap, cropSizePx, scale) {
        if (bitmap != null && cropSizePx > 0f) {
            pan = clampOffset(bitmap.width.toFloat(), bitmap.height.toFloat(), cropSizePx, scale, pan)
        }
    }

    // Outside taps and back presses are ignored while a save is running; the Cancel button is
    // disabled for the same reason.
    Dialog(onDismissRequest = { if (!saving) onDismiss() }) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            // There are three states: a spinner while the Result is null, an error view when the
            // Result is a failure, and the editor once a bitmap is available.
            when {
                bitmapState.value == null -> Box(modifier = Modifier.height(240.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }

                bitmap == null -> Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("裁剪头像", style = MaterialTheme.typography.titleLarge)
                    Text(bitmapError ?: "无法读取所选图片", color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = onDismiss) {
                        Text("返回")
                    }
                }

                else -> Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text("裁剪头像", style = MaterialTheme.typography.titleLarge)
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    ) {
                        val size = minOf(maxWidth, maxHeight)
                        val sizePx = with(LocalDensity.current) { size.toPx() }
                        // This writes state during composition, but only when the measured size
                        // differs, so the recomposition it triggers settles after one pass. It
                        // stores the size that the gestures, the slider and the save step read,
                        // and re-clamps pan for it at once.
                        if (cropSizePx != sizePx) {
                            cropSizePx = sizePx
                            pan = clampOffset(
                                bitmapWidth = bitmap.width.toFloat(),
                                bitmapHeight = bitmap.height.toFloat(),
                                cropSize = sizePx,
                                zoom = scale,
                                offset = pan
                            )
                        }
                        Box(
                            modifier = Modifier
                                .size(size)
                                .align(Alignment.Center)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                // The detector reads scale, pan and cropSizePx as state when it
                                // runs, so they are no keys: a key change would cancel the pinch.
                                .pointerInput(bitmap.width, bitmap.height) {
                                    // Centroid and rotation are ignored. Each event multiplies the
                                    // scale and clamps it to 1..4, adds the drag to pan, and then
                                    // clamps pan against the new scale, not the old one.
                                    detectTransformGestures { _, gesturePan, gestureZoom, _ ->
                                        val nextScale = (scale * gestureZoom).coerceIn(1f, 4f)
                                        val nextPan = pan + gesturePan
                                        scale = nextScale
                                        pan = clampOffset(
                                            bitmapWidth = bitmap.width.toFloat(),
                                            bitmapHeight = bitmap.height.toFloat(),
                                            cropSize = cropSizePx,
                                            zoom = nextScale,
                                            offset = nextPan
                                        )
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // ContentScale.Crop fills the box at the same cover scale that
                            // clampOffset and renderCircularAvatar compute. graphicsLayer then
                            // scales about the centre and translates, which is the layout those
                            // functions assume.
                            Image(
                                bitmap = bitmap.asImageBitmap(),
                                contentDescription = "头像裁剪预览",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer {
                                        scaleX = scale
                                        scaleY = scale
                                        translationX = pan.x
                                        translationY = pan.y
                                    }
                            )
                        }
                    }

                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("缩放", style = MaterialTheme.typography.labelMedium)
                        Slider(
                            value = scale,
                            onValueChange = {
                                scale = it
                                pan = clampOffset(
                                    bitmapWidth = bitmap.width.toFloat(),
                                    bitmapHeight = bitmap.height.toFloat(),
                                    cropSize = cropSizePx,
                                    zoom = it,
                                    offset = pan
                                )
                            },
                            valueRange = 1f..4f
                        )
                    }

                    if (saveError != null) {
                        Text(saveError.orEmpty(), color = MaterialTheme.colorScheme.error)
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextButton(onClick = onDismiss, enabled = !saving) {
                            Text("取消")
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Button(
                            onClick = {
                                saveError = null
                                saving = true
                                scope.launch {
                                    // Rendering and saving share one runCatching. On success,
                                    // onCropped gets the saved file's URI string. On failure, the
                                    // exception message, or a default text, appears above the
                                    // buttons. saving is reset in both cases.
                                    runCatching {
                                        val croppedBitmap = renderCircularAvatar(
                                            source = bitmap,
                                            cropSize = cropSizePx,
                                            zoom = scale,
                                            offset = pan
                                        )
                                        saveAvatarBitmap(context, croppedBitmap)
                                    }.onSuccess { savedUri ->
                                        onCropped(savedUri)
                                    }.onFailure { error ->
                                        saveError = error.message ?: "头像保存失败"
                                    }
                                    saving = false
                                }
                            },
                            enabled = !saving
                        ) {
                            Text(if (saving) "保存中..." else "保存头像")
                        }
                    }
                }
            }
        }
    }
}

// Keeps the scaled image covering the whole crop circle by limiting the pan offset.
internal fun clampOffset(
    bitmapWidth: Float,
    bitmapHeight: Float,
    cropSize: Float,
    zoom: Float,
    offset: Offset
): Offset {
    // Non-positive sizes give Offset.Zero, for example before the crop box is measured.
    if (cropSize <= 0f || bitmapWidth <= 0f || bitmapHeight <= 0f) return Offset.Zero
    // This cover scale makes the shorter side fill the crop box. For a 2000x1000 bitmap and a 500
    // px box it is max(0.25, 0.5) = 0.5, so at zoom 1 the image is drawn at 1000x500.
    val baseScale = max(cropSize / bitmapWidth, cropSize / bitmapHeight)
    val drawnWidth = bitmapWidth * baseScale * zoom
    val drawnHeight = bitmapHeight * baseScale * zoom
    // Half the overhang on each axis is the largest shift that keeps the circle covered. In the
    // same example maxX = 250 and maxY = 0, so Offset(300, 40) is clamped to (250, 0).
    val maxX = max(0f, (drawnWidth - cropSize) / 2f)
    val maxY = max(0f, (drawnHeight - cropSize) / 2f)
    return Offset(
        x = offset.x.coerceIn(-maxX, maxX),
        y = offset.y.coerceIn(-maxY, maxY)
    )
}

// Decodes via a file descriptor first and falls back to a plain input stream.
internal fun loadBitmapSafely(context: Context, uri: Uri): Bitmap {
    // Non-file URIs are first copied to a cache file. Both decode passes and both fallbacks then
    // read the same local copy, which can be reopened at will and is deleted once they are done.
    val safeUri = copyUriToCacheIfNeeded(context, uri)
    // If the descriptor decode throws, the stream decode is tried on the same URI. The cache copy
    // is deleted after both attempts, whatever the outcome. If both fail, the stream error is
    // rethrown as IllegalStateException, keeping its message or using a default one. An exception
    // from the copy step itself is not wrapped here.
    return runCatching { loadBitmapFromFileDescriptor(context, safeUri) }
        .recoverCatching { loadBitmapFromInputStream(context, safeUri) }
        .also { if (safeUri != uri) safeUri.path?.let { File(it).delete() } }
        .getOrElse { error ->
            throw IllegalStateException(
                error.message ?: "无法读取所选图片，请重新选择其他图片。",
                error
            )
        }
}

/**
 * File URIs are returned unchanged. Other URIs are streamed into a timestamped file under
 * cacheDir/avatar_source, and a null input stream from the resolver raises an error.
 */
private fun copyUriToCacheIfNeeded(context: Context, uri: Uri): Uri {
    if (uri.scheme == "file") return uri
    val sourceDir = File(context.cacheDir, "avatar_source")
    if (!sourceDir.exists()) sourceDir.mkdirs()
    val outputFile = File(sourceDir, "avatar_source_${System.currentTimeMillis()}.tmp")
    context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(outputFile).use { output ->
            input.copyTo(output)
        }
    } ?: throw IllegalStateException("无法打开所选图片。")
    return Uri.fromFile(outputFile)
}

private fun loadBitmapFromFileDescriptor(context: Context, uri: Uri): Bitmap {
    // The bounds-only pass fills outWidth and outHeight without allocating pixels. BitmapFactory
    // reports -1 when the header cannot be read, which the size check below turns into an error.
    val sourceOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    openReadableDescriptor(context, uri).use { descriptor ->
        BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, sourceOptions)
    }
    val sourceWidth = sourceOptions.outWidth
    val sourceHeight = sourceOptions.outHeight
    val sourceMaxSize = max(sourceWidth, sourceHeight)
    if (sourceMaxSize <= 0) {
        throw IllegalStateException("图片内容无效，请重新选择。")
    }
    val decodeOptions = BitmapFactory.Options().apply {
        inSampleSize = calculateInSampleSize(sourceMaxSize, 2048)
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    // A second descriptor is opened for the full decode. A null result, meaning undecodable
    // content, becomes an exception.
    return openReadableDescriptor(context, uri).use { descriptor ->
        BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, decodeOptions)
    } ?: throw IllegalStateException("图片内容无效，请重新选择。")
}

/**
 * This follows the same two passes as the descriptor path, but a stream cannot be rewound after
 * the bounds pass. That is why the real decode opens a new stream.
 */
private fun loadBitmapFromInputStream(context: Context, uri: Uri): Bitmap {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { input ->
        // A bounds-only decode always returns null, so only a missing stream is an error here.
        BitmapFactory.decodeStream(input, null, bounds)
        Unit
    } ?: throw IllegalStateException("无法读取所选图片。")
    val sourceMaxSize = max(bounds.outWidth, bounds.outHeight)
    if (sourceMaxSize <= 0) {
        throw IllegalStateException("图片内容无效，请重新选择。")
    }
    val decodeOptions = BitmapFactory.Options().apply {
        inSampleSize = calculateInSampleSize(sourceMaxSize, 2048)
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    return openReadableStream(context, uri).use { input ->
        BitmapFactory.decodeStream(input, null, decodeOptions)
    } ?: throw IllegalStateException("图片内容无效，请重新选择。")
}

/**
 * File URIs are opened read-only directly from their path, and other URIs go through the content
 * resolver. A missing path or a null descriptor is turned into an IllegalStateException.
 */
private fun openReadableDescriptor(context: Context, uri: Uri): ParcelFileDescriptor {
    if (uri.scheme == "file") {
        val path = uri.path ?: throw IllegalStateException("图片路径无效。")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }
    return context.contentResolver.openFileDescriptor(uri, "r")
        ?: throw IllegalStateException("无法读取所选图片。")
}

/**
 * Stream counterpart of openReadableDescriptor, with the same split between file and resolver URIs
 * and the same null handling.
 */
private fun openReadableStream(context: Context, uri: Uri): InputStream {
    if (uri.scheme == "file") {
        val path = uri.path ?: throw IllegalStateException("图片路径无效。")
        return java.io.FileInputStream(File(path))
    }
    return context.contentResolver.openInputStream(uri)
        ?: throw IllegalStateException("无法读取所选图片。")
}

/**
 * Halves until the remaining size fits, which gives a power of two. For 5000 and 2048: 5000
 * becomes 2500 (sample 2), then 1250 (sample 4), and the result is 4. A non-positive source is
 * treated as 1 and gives 1.
 */
private fun calculateInSampleSize(sourceMaxSize: Int, requestedMaxSize: Int): Int {
    var remainingSize = max(1, sourceMaxSize)
    var sampleSize = 1
    while (remainingSize > requestedMaxSize) {
        remainingSize /= 2
        sampleSize *= 2
    }
    return max(1, sampleSize)
}

internal fun renderCircularAvatar(
    source: Bitmap,
    cropSize: Float,
    zoom: Float,
    offset: Offset,
    outputSize: Int = 512
): Bitmap {
    val output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    // Converts crop-box pixels to output pixels. A 500 px box and 512 px output give 1.024, which
    // applies to both the image scale and the pan.
    val cropToOutput = outputSize.toFloat() / cropSize
    // Cover scale times zoom times the output factor. For 2000x1000, box 500 and zoom 1 it is 0.5
    // × 1.024 = 0.512, so the drawn size is 1024x512.
    val baseScale = max(cropSize / source.width, cropSize / source.height) * zoom * cropToOutput
    val drawnWidth = source.width * baseScale
    val drawnHeight = source.height * baseScale
    // The image is centred and then shifted by the scaled pan. In the example, with pan x = 250
    // (the clamp limit), left = (512 − 1024) / 2 + 250 × 1.024 = 0, so the image edge meets the
    // output edge exactly.
    val left = (outputSize.toFloat() - drawnWidth) / 2f + offset.x * cropToOutput
    val top = (outputSize.toFloat() - drawnHeight) / 2f + offset.y * cropToOutput
    val dest = RectF(left, top, left + drawnWidth, top + drawnHeight)
    // The circle is inscribed in the square output, so pixels outside it keep the new bitmap's
    // transparent fill.
    val clipPath = Path().apply {
        addCircle(outputSize / 2f, outputSize / 2f, outputSize / 2f, Path.Direction.CW)
    }
    // save and restore bracket the clip, so it applies only to this draw.
    canvas.save()
    canvas.clipPath(clipPath)
    canvas.drawARGB(0, 0, 0, 0)
    canvas.drawBitmap(source, null, dest, paint)
    canvas.restore()
    return output
}

internal fun saveAvatarBitmap(context: Context, bitmap: Bitmap): String {
    val outputDir = File(context.filesDir, "avatars")
    if (!outputDir.exists()) outputDir.mkdirs()
    val outputFile = File(outputDir, "avatar_${System.currentTimeMillis()}.png")
    FileOutputStream(outputFile).use { stream ->
        val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        if (!written) {
            throw IllegalStateException("头像文件保存失败。")
        }
    }
    return Uri.fromFile(outputFile).toString()
}
