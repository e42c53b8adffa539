/*
 * Enters nickname editing. The text field is seeded with the current display nickname before the
 * editing flag is set.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

private class EditNicknameClick(
    private val displayNickname: String,
    private val nicknameFieldValue: MutableState<TextFieldValue>,
    private val isEditingNickname: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // TextRange(length) is a collapsed selection after the last character, so for a
        // 4-character nickname the cursor sits at index 4.
        nicknameFieldValue.value = TextFieldValue(displayNickname, TextRange(displayNickname.length))
        isEditingNickname.value = true
    }
}
