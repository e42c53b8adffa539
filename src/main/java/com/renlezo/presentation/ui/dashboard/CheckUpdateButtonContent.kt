/*
 * Draws the row contents of the check-update button: an update icon, an 8 dp gap and a text label
 * that changes while a check is running.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlezo.presentation.viewmodel.AppUpdateUiState

private class CheckUpdateButtonContent(
    private val updateUiState: State<AppUpdateUiState>
) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(imageVector = Icons.Default.SystemUpdate, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        // Reading updateUiState.value during composition subscribes this content, so the label
        // recomposes whenever isCheckingUpdate flips. True shows the in-progress label and false
        // shows the idle one.
        Text(
            text = if (updateUiState.value.isCheckingUpdate) {
                "检查中..."
            } else {
                "检查更新"
            }
        )
    }
}
