/*
 * Drives the authentication screen through one AuthUiState flow. Each action sets its own loading
 * flag, calls AuthRepository inside viewModelScope, then writes back a state with a new status and
 * message. WeChat login happens in two steps. startWechatLogin only launches authorization through
 * WechatAuthManager, and the authorization code arrives later on WechatAuthEventCenter.events,
 * which the init block subscribes to. Repository failures from the login, registration and reset
 * calls are caught with runCatching and turned into user-facing text by mapAuthError. The clear
 * methods let the screen dismiss messages and leave the ERROR status.
 */
package com.renlezo.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.auth.AuthRepository
import com.renlezo.auth.WechatAuthEvent
import com.renlezo.auth.WechatAuthEventCenter
import com.renlezo.auth.WechatAuthManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 认证页面 ViewModel：
 * 1. 管理微信授权、密码登录、注册、找回密码。
 * 2. 监听微信回调结果并转换为 UI 状态。
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val wechatAuthManager: WechatAuthManager,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Single mutable source of UI state; every method writes here, either by copying the current
     * value or by replacing it wholesale.
     */
    private val _uiState = MutableStateFlow(AuthUiState())

    /**
     * Read-only view exposed to the UI so only this ViewModel can change the state.
     */
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Runs once per ViewModel instance: starts listening for WeChat results, then launches a token
     * check. Both coroutines live in viewModelScope and stop when the ViewModel is cleared.
     */
    init {
        observeWechatCallback()
        checkLoginState()
    }

    /**
     * Converts WeChat authorization results into state changes for as long as the ViewModel is
     * alive.
     */
    private fun observeWechatCallback() {
        viewModelScope.launch {
            // collectLatest cancels the block for an older event when a newer one arrives.
            // completeWechatLogin launches its own coroutine and returns at once, so a request
            // already sent is not cancelled by that.
            WechatAuthEventCenter.events.collectLatest { event ->
                when (event) {
                    is WechatAuthEvent.Success -> {
                        // Only the first eight characters of the code are logged.
                        Log.i(TAG, "received wechat success event codePreview=${event.code.take(8)}")
                        completeWechatLogin(event.code)
                    }

                    is WechatAuthEvent.Fail -> {
                        Log.e(TAG, "received wechat fail event message=${event.message}")
                        // Replaces the whole state rather than copying, so every other loading
                        // flag and message goes back to the AuthUiState defaults.
                        _uiState.value = AuthUiState(
                            status = AuthStatus.ERROR,
                            errorMessage = event.message,
                            isWechatLoading = false
                        )
                    }
                }
            }
        }
    }

    /**
     * Decides the starting status from the repository's token refresh; public so the UI can repeat
     * the check.
     */
    fun checkLoginState() {
        viewModelScope.launch {
            // Any exception during the refresh is treated the same as a false result, so the user
            // lands on UNAUTHENTICATED instead of seeing an error.
            val authenticated = runCatching {
                authRepository.refreshAccessTokenIfNeeded()
            }.getOrDefault(false)

            _uiState.value = if (authenticated) {
                AuthUiState(status = AuthStatus.AUTHENTICATED)
            } else {
                AuthUiState(status = AuthStatus.UNAUTHENTICATED)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread; only a failure to start authorization is handled
     * here.
     */
    fun startWechatLogin() {
        Log.i(TAG, "startWechatLogin apiBaseUrl=https://api.vocabapp.example:8443/")
        _uiState.value = _uiState.value.copy(
            status = AuthStatus.AUTHORIZING,
            errorMessage = null,
            infoMessage = null,
            isWechatLoading = true
        )

        // A success only means authorization was started. The outcome arrives later as a
        // WechatAuthEvent, and isWechatLoading stays set until then.
        val launchResult = wechatAuthManager.login()
        // On a launch failure the state is replaced with ERROR, using the exception message, or a
        // fixed fallback text when the message is null.
        if (launchResult.isFailure) {
            Log.e(TAG, "startWechatLogin failed message=${launchResult.exceptionOrNull()?.message}", launchResult.exceptionOrNull())
            _uiState.value = AuthUiState(
                status = AuthStatus.ERROR,
                errorMessage = launchResult.exceptionOrNull()?.message ?: "微信授权启动失败",
                isWechatLoading = false
            )
        }
    }

    /**
     * Exchanges the WeChat code for a session through the repository. Success becomes
     * AUTHENTICATED; any exception becomes ERROR carrying its raw message, without mapAuthError.
     */
    private fun completeWechatLogin(code: String) {
        viewModelScope.launch {
            Log.i(TAG, "completeWechatLogin start codePreview=${code.take(8)} apiBaseUrl=https://api.vocabapp.example:8443/")
            val result = runCatching {
                authRepository.loginByWechatCode(code)
            }

            _uiState.value = if (result.isSuccess) {
                Log.i(TAG, "completeWechatLogin success")
                AuthUiState(status = AuthStatus.AUTHENTICATED)
            } else {
                Log.e(TAG, "completeWechatLogin failed message=${result.exceptionOrNull()?.message}", result.exceptionOrNull())
                AuthUiState(
                    status = AuthStatus.ERROR,
                    errorMessage = result.exceptionOrNull()?.message ?: "登录失败",
                    isWechatLoading = false
                )
            }
        }
    }

    /**
     * Password login: locks the login button, clears both messages, calls the repository, then
     * replaces the state.
     */
    fun loginByEmail(email: String, password: String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    // 登录提交前先锁按钮并清理提示。
                    isEmailLoginLoading = true,
                    errorMessage = null,
                    infoMessage = null
                )
            }

            val result = runCatching {
                authRepository.loginByEmail(email = email, password = password)
            }

            // Assigning a fresh AuthUiState also resets isEmailLoginLoading to its default, so
            // no explicit unlock is needed on either branch.
            _uiState.value = if (result.isSuccess) {
                AuthUiState(status = AuthStatus.AUTHENTICATED)
            } else {
                // The error text comes from mapAuthError, so an HTTP 401 here yields the
                // wrong-credentials message instead of the fallback.
                AuthUiState(
                    status = AuthStatus.ERROR,
                    errorMessage = mapAuthError(
                        error = result.exceptionOrNull(),
                        fallback = "登录失败，请稍后重试"
                    )
                )
            }
        }
    }

    /**
     * Requests a registration code. Unlike login, the result is merged with copy, so other fields
     * the screen has set survive the call.
     */
    fun sendRegisterCode(email: String) {
        viewModelScope.launch {
            _uiState.update {
                // 仅锁定“发送验证码”按钮。
                it.copy(
                    isSendRegisterCodeLoading = true,
                    errorMessage = null,
                    infoMessage = null
                )
            }

            val result = runCatching {
                authRepository.sendRegisterEmailCode(email)
            }

            _uiState.update {
                if (result.isSuccess) {
                    // The server's own message is shown when the result carries one; otherwise a
                    // fixed sent-confirmation text is used.
                    val message = result.getOrNull()?.message ?: "验证码已发送"
                    it.copy(
                        status = AuthStatus.UNAUTHENTICATED,
                        // 注册验证码发送成功后清理发送按钮锁。
                        isSendRegisterCodeLoading = false,
                        infoMessage = message
                    )
                } else {
                    it.copy(
                        status = AuthStatus.ERROR,
                        isSendRegisterCodeLoading = false,
                        errorMessage = mapAuthError(
                            error = result.exceptionOrNull(),
                            fallback = "验证码发送失败，请稍后再试"
                        )
                    )
                }
            }
        }
    }

    /**
     * Registration succeeds straight into AUTHENTICATED; on failure, a 409 maps to the
     * already-registered message and a 400 to the invalid-or-expired-code message.
     */
    fun registerByEmail(email: String, code: String, password: String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    // 注册提交时锁定提交按钮。
                    isRegisterLoading = true,
                    errorMessage = null,
                    infoMessage = null
                )
            }

            val result = runCatching {
                authRepository.registerByEmail(email = email, code = code, password = password)
            }

            _uiState.value = if (result.isSuccess) {
                AuthUiState(status = AuthStatus.AUTHENTICATED)
            } else {
                AuthUiState(
                    status = AuthStatus.ERROR,
                    errorMessage = mapAuthError(
                        error = result.exceptionOrNull(),
                        fallback = "注册失败，请稍后重试"
                    )
                )
            }
        }
    }

    /**
     * Mirrors sendRegisterCode but drives the reset-code button flag, so both send buttons can be
     * locked independently.
     */
    fun sendPasswordResetCode(email: String) {
        viewModelScope.launch {
            _uiState.update {
                // 仅锁定找回密码的发送按钮。
                it.copy(
                    isSendResetCodeLoading = true,
                    errorMessage = null,
                    infoMessage = null
                )
            }

            val result = runCatching {
                authRepository.sendPasswordResetEmailCode(email)
            }

            _uiState.update {
                if (result.isSuccess) {
                    val message = result.getOrNull()?.message ?: "验证码已发送"
                    it.copy(
                        status = AuthStatus.UNAUTHENTICATED,
                        // 收口解锁发送验证码按钮。
                        isSendResetCodeLoading = false,
                        infoMessage = message
                    )
                } else {
                    it.copy(
                        status = AuthStatus.ERROR,
                        isSendResetCodeLoading = false,
                        errorMessage = mapAuthError(
                            error = result.exceptionOrNull(),
                            fallback = "验证码发送失败，请稍后再试"
                        )
                    )
                }
            }
        }
    }

    /**
     * Password reset does not sign the user in. On success it stays UNAUTHENTICATED and leaves a
     * hint to log in with the new password.
     */
    fun resetPassword(email: String, code: String, newPassword: String) {
        viewModelScope.launch {
            _uiState.update {
                // 重置密码提交中只锁提交按钮。
                it.copy(
                    isResetPasswordLoading = true,
                    errorMessage = null,
                    infoMessage = null
                )
            }

            val result = runCatching {
                authRepository.resetPassword(
                    email = email,
                    code = code,
                    newPassword = newPassword
                )
            }

            _uiState.update {
                if (result.isSuccess) {
                    // 重置成功后回到未登录页并提示用户使用新密码。
                    it.copy(
                        status = AuthStatus.UNAUTHENTICATED,
                        isResetPasswordLoading = false,
                        infoMessage = "密码已重置，请使用新密码登录"
                    )
                } else {
                    it.copy(
                        status = AuthStatus.ERROR,
                        isResetPasswordLoading = false,
                        errorMessage = mapAuthError(
                            error = result.exceptionOrNull(),
                            fallback = "重置密码失败，请稍后再试"
                        )
                    )
                }
            }
        }
    }

    /**
     * The state becomes UNAUTHENTICATED only after the repository call returns, and the call is
     * not wrapped in runCatching.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            _uiState.value = AuthUiState(status = AuthStatus.UNAUTHENTICATED)
        }
    }

    /**
     * Dismisses the error. ERROR falls back to UNAUTHENTICATED, while any other status, such as
     * AUTHENTICATED or AUTHORIZING, is kept.
     */
    fun clearError() {
        _uiState.update {
            it.copy(
                status = if (it.status == AuthStatus.ERROR) AuthStatus.UNAUTHENTICATED else it.status,
                errorMessage = null
            )
        }
    }

    /**
     * Clears only the info text; status and loading flags are untouched.
     */
    fun clearInfoMessage() {
        _uiState.update {
            it.copy(infoMessage = null)
        }
    }

    /**
     * Combines clearError and clearInfoMessage in one atomic update. For example, status ERROR
     * with both messages set becomes UNAUTHENTICATED with both null.
     */
    fun clearTransientMessages() {
        _uiState.update {
            it.copy(
                status = if (it.status == AuthStatus.ERROR) AuthStatus.UNAUTHENTICATED else it.status,
                errorMessage = null,
                infoMessage = null
            )
        }
    }

    /**
     * Picks user-facing text for a failure. HTTP 400, 401, 409, 422 and 429 each get a fixed
     * message, and other HTTP codes get the caller's fallback. A non-HTTP error shows its own
     * message, and a null error or null message also falls back. For example, a 500 during
     * registration yields the registration fallback text.
     */
    private fun mapAuthError(error: Throwable?, fallback: String): String {
        return when (error) {
            is HttpException -> when (error.code()) {
                400 -> "验证码错误或已过期"
                401 -> "邮箱或密码错误"
                409 -> "该邮箱已注册，请直接登录"
                422 -> "请检查输入内容是否完整且格式正确"
                429 -> "操作过于频繁，请稍后再试"
                else -> fallback
            }

            else -> error?.message ?: fallback
        }
    }

    companion object {
        /**
         * Log tag shared by all Log calls in this class.
         */
        private const val TAG = "AuthViewModel"
    }
}
