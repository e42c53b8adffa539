/*
 * Wraps the view model's call that marks the current card as a favorite, so it can be used as a
 * click callback.
 */
package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.CardStudyViewModel

internal class CardStudyFavoriteAction(
    private val viewModel: CardStudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.favoriteCurrent()
    }
}
