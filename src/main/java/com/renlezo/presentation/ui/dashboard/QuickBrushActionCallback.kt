/*
 * Function object that passes the QuickBrush action to the selection callback.
 */
package com.renlezo.presentation.ui.dashboard

internal class QuickBrushActionCallback(
    private val onSelect: (HomeLearningAction) -> Unit,
) : () -> Unit {
    override fun invoke() = onSelect(HomeLearningAction.QuickBrush)
}
