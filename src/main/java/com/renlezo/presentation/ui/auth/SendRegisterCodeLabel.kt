/*
 * Composes the send-code button's text from the loading flag in uiState and the shared countdown.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.renlezo.presentation.viewmodel.AuthUiState

internal class SendRegisterCodeLabel(
    private val uiState: AuthUiState,
    private val registerCountdown: MutableIntState,
) {
    @Composable
    fun RowScope.invoke() {
        Text(
            when {
                // Loading wins over the countdown: with loading true and a countdown of 30, the
                // sending text is still shown.
                uiState.isSendRegisterCodeLoading -> "发送中..."
                // A countdown of 12 shows "12s". Zero or a negative value falls through to the
                // default send label.
                registerCountdown.intValue > 0 -> "${registerCountdown.intValue}s"
                else -> "发送验证码"
            },
        )
    }
}
