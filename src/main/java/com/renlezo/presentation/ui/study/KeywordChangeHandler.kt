package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

/**
 * Stores every edit as-is into the keyword state, with no trimming or validation.
 */
private class KeywordChangeHandler(
    private val keyword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        keyword.value = value
    }
}
