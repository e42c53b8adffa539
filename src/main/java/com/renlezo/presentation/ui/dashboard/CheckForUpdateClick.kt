/*
 * Click handler that asks the update view model to start an app update check.
 */
package com.renlezo.presentation.ui.dashboard

import com.renlezo.presentation.viewmodel.AppUpdateViewModel

private class CheckForUpdateClick(
    private val updateViewModel: AppUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        updateViewModel.checkForAppUpdate()
    }
}
