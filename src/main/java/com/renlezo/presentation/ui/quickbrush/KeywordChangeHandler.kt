/*
 * Writes each keyword it receives into the shared mutable state, so anything reading that state
 * recomposes.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class KeywordChangeHandler(val keywordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(keyword: String) {
        keywordState.value = keyword
    }
}
