package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

/**
 * Opens the details overlay. ClearDetailsAction closes it again.
 */
private class ShowDetailsAction(
    private val showDetailsOverlay: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDetailsOverlay.value = true
    }
}
