/*
 * Text field callback that stores the whole TextFieldValue, so both the typed text and the cursor
 * or selection position are kept.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class NicknameFieldChange(
    private val nicknameFieldValue: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        nicknameFieldValue.value = it
    }
}
