/*
 * Function object that passes the Review action to the selection callback.
 */
package com.renlezo.presentation.ui.dashboard

internal class ReviewActionCallback(
    private val onSelect: (HomeLearningAction) -> Unit,
) : () -> Unit {
    override fun invoke() = onSelect(HomeLearningAction.Review)
}
