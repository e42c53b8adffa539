/*
 * Wraps the view model's feedback acknowledgement as a no-argument function object, so it can be
 * passed wherever a click callback is expected.
 */
package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.CardStudyViewModel

internal class CardStudyAcknowledgeAction(
    private val viewModel: CardStudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.acknowledgeFeedback()
    }
}
