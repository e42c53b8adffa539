/*
 * Saves the edited nickname by passing only the field's text to the view model, without the
 * selection, and then leaves edit mode.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.renlezo.presentation.viewmodel.AccountViewModel

private class SaveNicknameClick(
    private val viewModel: AccountViewModel,
    private val nicknameFieldValue: MutableState<TextFieldValue>,
    private val isEditingNickname: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.updateNickname(nicknameFieldValue.value.text)
        isEditingNickname.value = false
    }
}
