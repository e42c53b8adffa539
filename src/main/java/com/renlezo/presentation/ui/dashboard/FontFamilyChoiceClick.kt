/*
 * Each font option has its own instance holding its key, and a click writes that key as the
 * temporary font choice.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class FontFamilyChoiceClick(
    private val key: String,
    private val tempFontFamilyChoice: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        tempFontFamilyChoice.value = key
    }
}
