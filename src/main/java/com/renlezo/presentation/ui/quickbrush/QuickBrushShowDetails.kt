/*
 * A callback object that opens the details overlay by writing true into the shared state through
 * setShowDetailsOverlay.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class QuickBrushShowDetails(
    private val showDetailsOverlayState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDetailsOverlay(showDetailsOverlayState, true)
    }
}
