/*
 * Builds the send-code button label from the loading state and a countdown: a busy text while
 * sending, the seconds left while the countdown is positive, otherwise the default prompt.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.renlezo.presentation.viewmodel.AuthUiState

internal fun SendResetCodeButtonLabel(
    uiState: AuthUiState,
    resetCountdown: MutableIntState
): @Composable RowScope.() -> Unit = {
    Text(
        when {
            // Loading is checked first, so a countdown of 30 still shows the busy text while a
            // send is in flight; otherwise 30 reads "30s".
            uiState.isSendResetCodeLoading -> "发送中..."
            resetCountdown.intValue > 0 -> "${resetCountdown.intValue}s"
            else -> "发送验证码"
        }
    )
}
