/*
 * Function object that passes the Study action to the selection callback.
 */
package com.renlezo.presentation.ui.dashboard

internal class StudyActionCallback(
    private val onSelect: (HomeLearningAction) -> Unit,
) : () -> Unit {
    override fun invoke() = onSelect(HomeLearningAction.Study)
}
