/*
 * Copies the agreement checkbox's new checked state into the shared MutableState that the screen
 * reads.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class AgreementCheckedChange(
    private val hasAcceptedAgreement: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        hasAcceptedAgreement.value = checked
    }
}
