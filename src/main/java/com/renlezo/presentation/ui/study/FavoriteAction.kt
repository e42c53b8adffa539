package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Forwards the favourite tap for whatever item is current in the view model.
 */
private class FavoriteAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.favoriteCurrent()
    }
}
