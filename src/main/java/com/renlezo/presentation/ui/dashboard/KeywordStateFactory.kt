/*
 * Singleton factory: each call returns a new, separate mutable string state holding an empty
 * string.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object KeywordStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
