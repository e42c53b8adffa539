/*
 * Submits a Remember recall decision for the current card through the view model when it is
 * invoked as a callback.
 */
package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.CardStudyViewModel
import com.renlezo.presentation.viewmodel.RecallDecision

internal class CardStudyRememberAction(
    private val viewModel: CardStudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submitRecall(RecallDecision.Remember)
    }
}
