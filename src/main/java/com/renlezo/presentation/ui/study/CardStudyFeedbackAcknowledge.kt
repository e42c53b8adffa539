/*
 * Also forwards to the view model's feedback acknowledgement, so invoking it does the same as
 * CardStudyAcknowledgeAction.
 */
package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.CardStudyViewModel

internal class CardStudyFeedbackAcknowledge(
    private val viewModel: CardStudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.acknowledgeFeedback()
    }
}
