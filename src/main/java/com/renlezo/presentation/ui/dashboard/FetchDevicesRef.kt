/*
 * Callback that forwards to the account view model to reload the device list.
 */
package com.renlezo.presentation.ui.dashboard

import com.renlezo.presentation.viewmodel.AccountViewModel

private class FetchDevicesRef(private val viewModel: AccountViewModel) : () -> Unit {
    override fun invoke() = viewModel.fetchDevices()
}
