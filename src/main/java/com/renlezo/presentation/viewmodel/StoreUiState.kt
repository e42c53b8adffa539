/*
 * Holds store loading and message state; defaults mean idle, no messages.
 */
package com.renlezo.presentation.viewmodel

data class StoreUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val actionMessage: String? = null
)
