/*
 * Renders the crop confirm button's content from a shared saving flag: a small spinner while
 * saving, otherwise the confirm text.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Confirm button label: a progress indicator while saving, otherwise the text. */
internal class CropButtonLabel(
    private val isSaving: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading isSaving.value inside the composable makes Compose recompose this label whenever
        // the flag changes, so the label switches between spinner and text without extra wiring.
        if (isSaving.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Text("确认")
        }
    }
}
