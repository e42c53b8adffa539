/*
 * Builds a button label lambda that shows a busy text while uiState reports an email login in
 * progress, and the plain login text otherwise.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renlezo.presentation.viewmodel.AuthUiState

internal fun EmailLoginButtonLabel(
    uiState: AuthUiState
): @Composable () -> Unit = {
    Text(if (uiState.isEmailLoginLoading) "登录中..." else "登录")
}
