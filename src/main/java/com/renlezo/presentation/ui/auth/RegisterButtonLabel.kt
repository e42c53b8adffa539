/*
 * Composes the register button's text from uiState, showing an in-progress label while
 * isRegisterLoading is true and the register-and-login label otherwise.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renlezo.presentation.viewmodel.AuthUiState

internal class RegisterButtonLabel(
    private val uiState: AuthUiState,
) {
    /**
     * As a RowScope extension, it can only be called where a RowScope receiver is in scope.
     */
    @Composable
    fun RowScope.invoke() {
        Text(
            if (uiState.isRegisterLoading) {
                "注册中..."
            } else {
                "注册并登录"
            },
        )
    }
}
