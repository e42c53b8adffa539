/*
 * Composes the WeChat login button's text, switching to an authorizing label during loading or
 * authorization.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renlezo.presentation.viewmodel.AuthStatus
import com.renlezo.presentation.viewmodel.AuthUiState

internal class WechatButtonLabel(
    private val uiState: AuthUiState,
) {
    @Composable
    fun invoke() {
        Text(
            if (uiState.isWechatLoading || uiState.status == AuthStatus.AUTHORIZING) {
                "微信授权中..."
            } else {
                "微信登录"
            },
        )
    }
}
