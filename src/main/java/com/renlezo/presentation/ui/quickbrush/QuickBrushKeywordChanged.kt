/*
 * A text-change callback that passes each new keyword string into the shared keyword state through
 * setKeyword.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class QuickBrushKeywordChanged(
    private val keywordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        setKeyword(keywordState, keyword)
    }
}
