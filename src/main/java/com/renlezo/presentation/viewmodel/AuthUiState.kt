/*
 * Holds sign-in screen state: one status starting at CHECKING, optional error and info texts, and
 * a separate loading flag for each email, WeChat, registration and reset request.
 */
package com.renlezo.presentation.viewmodel

data class AuthUiState(
    val status: AuthStatus = AuthStatus.CHECKING,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val isEmailLoginLoading: Boolean = false,
    val isWechatLoading: Boolean = false,
    val isRegisterLoading: Boolean = false,
    val isSendRegisterCodeLoading: Boolean = false,
    val isResetPasswordLoading: Boolean = false,
    val isSendResetCodeLoading: Boolean = false
)
