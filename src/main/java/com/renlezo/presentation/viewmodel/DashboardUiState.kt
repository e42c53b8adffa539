/*
 * Holds the dashboard's state; the defaults describe an idle, empty screen with no error.
 */
package com.renlezo.presentation.viewmodel

data class DashboardUiState(
    val isLoading: Boolean = false,
    val books: List<DashboardBookSummary> = emptyList(),
    val errorMessage: String? = null
)
