/*
 * Function object that calls the account navigation callback when invoked.
 */
package com.renlezo.presentation.ui.dashboard

internal class NavigateToAccount(
    private val onNavigateToAccount: () -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigateToAccount()
}
