/*
 * Callback for text-field changes that writes each new value into the shared keyword state.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

internal class CardStudyKeywordUpdate(
    private val keyword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setKeyword(keyword, value)
    }
}
