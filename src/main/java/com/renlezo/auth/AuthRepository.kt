/*
 * Wraps the auth API and two local stores. Successful sign-in and registration responses go
 * through persistLogin, which writes tokens and user data locally. Each authenticated call goes
 * through authenticatedCall, which gets a Bearer header from authorizationHeader, refreshing the
 * access token with the stored refresh token once it has expired, and retries once after a 401
 * with a forced refresh. Token state is read from the first emission of tokenSnapshotFlow at each
 * step, so every decision uses the currently stored snapshot. Email addresses are trimmed and
 * lowercased before every email request.
 */
package com.renlezo.auth

import android.util.Log
import com.renlezo.data.local.UserPreferencesStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

@Singleton
class AuthRepository @Inject constructor(
    private val authApi: AuthApi,
    private val tokenStore: TokenStore,
    private val userPrefs: UserPreferencesStore
) {
    companion object {
        private const val TAG = "AuthRepository"
    }

    val tokenSnapshotFlow: Flow<TokenSnapshot> = tokenStore.tokenSnapshotFlow

    /**
     * 微信码登录，失败时记录异常类型与信息后抛出，成功后写入登录态。
     */
    suspend fun loginByWechatCode(code: String): LoginResponseDto {
        // Only the first 8 characters of the code reach the log.
        Log.i(TAG, "loginByWechatCode request start codePreview=${code.take(8)}")
        // runCatching logs the failure and getOrThrow then rethrows it unchanged, so a failed
        // request never reaches persistLogin and stored state stays as it was.
        val response = runCatching { authApi.wechatLogin(request = WechatLoginRequest(code = code)) }
            .onFailure { error ->
                Log.e(
                    TAG,
                    "loginByWechatCode request failed type=${error::class.java.simpleName} message=${error.message}",
                    error
                )
            }
            .getOrThrow()
        Log.i(TAG, "loginByWechatCode request success userId=${response.user.id}")
        persistLogin(response)
        return response
    }

    /**
     * 邮箱登录：邮箱去空白并转小写后提交，成功后写入登录态。
     */
    suspend fun loginByEmail(
        email: String,
        password: String
    ): LoginResponseDto {
        // There is no catch here, so an API exception propagates before persistLogin and nothing
        // is stored.
        val response = authApi.emailLogin(
            request = EmailLoginRequest(
                email = email.trim().lowercase(),
                password = password
            )
        )
        persistLogin(response)
        return response
    }

    /**
     * 邮箱注册成功后立即写入登录态。
     */
    suspend fun registerByEmail(
        email: String,
        code: String,
        password: String
    ): LoginResponseDto {
        val response = authApi.emailRegister(
            request = EmailRegisterRequest(
                email = email.trim().lowercase(),
                code = code.trim(),
                password = password
            )
        )
        persistLogin(response)
        return response
    }

    /**
     * 发送注册验证码。
     */
    suspend fun sendRegisterEmailCode(email: String): SendEmailCodeResponseDto {
        return authApi.sendRegisterEmailCode(
            request = SendEmailCodeRequest(email = email.trim().lowercase())
        )
    }

    /**
     * 找回密码走独立的发码接口，不复用注册发码。
     */
    suspend fun sendPasswordResetEmailCode(email: String): SendEmailCodeResponseDto {
        return authApi.sendPasswordResetEmailCode(
            request = SendEmailCodeRequest(email = email.trim().lowercase())
        )
    }

    /**
     * 仅重置密码本身，不清除当前登录态。
     */
    suspend fun resetPassword(
        email: String,
        code: String,
        newPassword: String
    ): PasswordResetResponseDto {
        return authApi.resetPassword(
            request = PasswordResetRequest(
                email = email.trim().lowercase(),
                code = code.trim(),
                new_password = newPassword
            )
        )
    }

    /**
     * access token 仍有效时直接返回 true，否则使用 refresh token 换新；没有 refresh token 时返回 false。
     */
    suspend fun refreshAccessTokenIfNeeded(): Boolean {
        val snapshot = tokenStore.tokenSnapshotFlow.first()
        // Without a refresh token this returns false even when an access token is stored, so a
        // session counts as valid only if it can be renewed.
        val refreshToken = snapshot.refreshToken ?: return false
        // The expiry is compared with the wall clock. With an expiry of 1000 and a current time of
        // 999, this returns true without any network call. At 1000 it falls through to a refresh.
        if (
            snapshot.accessToken != null &&
            snapshot.accessExpiresAtMillis > System.currentTimeMillis()
        ) {
            return true
        }
        return refreshAccessToken(refreshToken)
    }

    /**
     * 使用已保存的 refresh token 强制换新 access token；没有 refresh token 时返回 false。
     */
    suspend fun refreshAccessToken(): Boolean {
        val refreshToken = tokenStore.tokenSnapshotFlow.first().refreshToken ?: return false
        return refreshAccessToken(refreshToken)
    }

    /**
     * This returns true or throws. A failed refresh request propagates as an exception and never
     * yields false.
     */
    private suspend fun refreshAccessToken(refreshToken: String): Boolean {
        val response = authApi.refreshToken(request = RefreshTokenRequest(refresh_token = refreshToken))
        tokenStore.updateAccessToken(response.access_token, response.expires_in)
        return true
    }

    suspend fun logout() {
        val refreshToken = tokenStore.tokenSnapshotFlow.first().refreshToken
        // The runCatching result is discarded, so a failed or rejected server logout still clears
        // local state. A null refresh token is still sent in the request.
        runCatching {
            authApi.logout(request = LogoutRequest(refresh_token = refreshToken))
        }
        // Tokens are cleared before the session preferences. Callers reading tokenSnapshotFlow
        // then see no refresh token, and refreshAccessTokenIfNeeded returns false.
        tokenStore.clear()
        userPrefs.clearSession()
    }

    /**
     * 读取账号资料并同步当前用户 id。
     */
    suspend fun getProfile(): UserProfileResponseDto {
        val profile = authenticatedCall { authorization ->
            authApi.getProfile(authorization = authorization)
        }
        // The current user id is taken from the fetched profile, so it follows the server even if
        // it differs from the id stored at login.
        userPrefs.setCurrentUser(profile.id)
        return profile
    }

    /**
     * 激活码交由服务端校验，客户端原样透传。
     */
    suspend fun activateCode(code: String): UserProfileResponseDto {
        return authenticatedCall { authorization ->
            authApi.activateCode(
                authorization = authorization,
                request = ActivateCodeRequest(code = code)
            )
        }
    }

    /**
     * 昵称原样转发，Repository 层不把空白字符串当成错误输入。
     */
    suspend fun updateNickname(nickname: String): UserProfileResponseDto {
        return authenticatedCall { authorization ->
            authApi.updateNickname(
                authorization = authorization,
                request = UpdateNicknameRequest(nickname = nickname)
            )
        }
    }

    suspend fun listDevices(): DeviceListResponseDto {
        return authenticatedCall { authorization ->
            authApi.listDevices(authorization = authorization)
        }
    }

    suspend fun revokeDevice(deviceId: String): DeviceRevokeResponseDto {
        return authenticatedCall { authorization ->
            authApi.revokeDevice(
                authorization = authorization,
                deviceId = deviceId
            )
        }
    }

    /**
     * 带鉴权头调用接口；遇到 401 时强制刷新 token 后重试一次。
     */
    private suspend fun <T> authenticatedCall(
        block: suspend (authorization: String) -> T
    ): T {
        // The header is obtained outside the try. A failure to get one, such as an expired
        // session, propagates without the 401 retry.
        val authorization = authorizationHeader(forceRefresh = false)
        return try {
            block(authorization)
        } catch (error: HttpException) {
            // Only a 401 triggers the retry. Exceptions from the second call propagate, so there
            // are at most two attempts.
            if (error.code() != 401) throw error
            block(authorizationHeader(forceRefresh = true))
        }
    }

    private suspend fun authorizationHeader(forceRefresh: Boolean): String {
        val hasValidSession = if (forceRefresh) {
            refreshAccessToken()
        } else {
            refreshAccessTokenIfNeeded()
        }
        if (!hasValidSession) {
            // error throws IllegalStateException with this message, which callers receive in place
            // of an HTTP error.
            error("登录已过期，请重新登录。")
        }
        // The snapshot is read again after any refresh so the header carries the token that was
        // just stored, not the one seen before refreshing.
        val snapshot = tokenSnapshotFlow.first()
        return "Bearer ${snapshot.accessToken ?: error("登录已过期，请重新登录。")}"
    }

    private suspend fun persistLogin(response: LoginResponseDto) {
        // Tokens are written before the user id. The expiry is passed as a relative number of
        // seconds, and tokenStore derives the stored expiry time from it.
        tokenStore.saveTokens(
            accessToken = response.access_token,
            refreshToken = response.refresh_token,
            accessTokenExpiresInSeconds = response.expires_in
        )
        userPrefs.setCurrentUser(response.user.id)
        // Every sign-in passes here; the server nickname fills the local profile only if it is blank.
        userPrefs.hydrateNicknameIfBlank(response.user.nickname)
    }
}
