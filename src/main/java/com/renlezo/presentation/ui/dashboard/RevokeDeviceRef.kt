/*
 * Callback that takes a device id and forwards it to the account view model for revocation.
 */
package com.renlezo.presentation.ui.dashboard

import com.renlezo.presentation.viewmodel.AccountViewModel

private class RevokeDeviceRef(private val viewModel: AccountViewModel) : (String) -> Unit {
    override fun invoke(deviceId: String) = viewModel.revokeDevice(deviceId)
}
