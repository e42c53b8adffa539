/*
 * Switch callback that keeps the new detail-card gradient on/off value in temporary state until
 * the dialog is saved.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class DetailCardGradientChange(
    private val tempDetailCardGradientEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        tempDetailCardGradientEnabled.value = value
    }
}
