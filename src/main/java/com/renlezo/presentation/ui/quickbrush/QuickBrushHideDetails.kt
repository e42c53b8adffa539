/*
 * A callback object that closes the details overlay by writing false into the shared state through
 * setShowDetailsOverlay.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class QuickBrushHideDetails(
    private val showDetailsOverlayState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDetailsOverlay(showDetailsOverlayState, false)
    }
}
