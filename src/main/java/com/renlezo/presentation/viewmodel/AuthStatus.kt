/*
 * Names the stages of sign-in status carried by AuthUiState.
 */
package com.renlezo.presentation.viewmodel

enum class AuthStatus {
    CHECKING,
    UNAUTHENTICATED,
    AUTHORIZING,
    AUTHENTICATED,
    ERROR
}
