/*
 * Builds a Row-scoped label lambda for the reset button, showing a busy text while uiState reports
 * a password reset in progress and the reset text otherwise.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renlezo.presentation.viewmodel.AuthUiState

internal fun ResetPasswordButtonLabel(
    uiState: AuthUiState
): @Composable RowScope.() -> Unit = {
    Text(if (uiState.isResetPasswordLoading) "重置中..." else "重置密码")
}
