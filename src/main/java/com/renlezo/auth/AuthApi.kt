/*
 * Declares the Retrofit endpoints for login, email registration and password reset, token refresh
 * and logout, the user profile and activation, and device listing and removal. Each method is a
 * suspend function that Retrofit turns into an HTTP call whose path is resolved against its base
 * URL, with bodies serialized by the configured converter. The auth endpoints send only a request
 * body. The user and device endpoints also need an Authorization header from the caller.
 */
package com.renlezo.auth

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @POST("api/v1/auth/wechat/login")
    suspend fun wechatLogin(
        @Body request: WechatLoginRequest
    ): LoginResponseDto

    @POST("api/v1/auth/email/register/send-code")
    suspend fun sendRegisterEmailCode(
        @Body request: SendEmailCodeRequest
    ): SendEmailCodeResponseDto

    @POST("api/v1/auth/email/register")
    suspend fun emailRegister(
        @Body request: EmailRegisterRequest
    ): LoginResponseDto

    @POST("api/v1/auth/email/password-reset/send-code")
    suspend fun sendPasswordResetEmailCode(
        @Body request: SendEmailCodeRequest
    ): SendEmailCodeResponseDto

    @POST("api/v1/auth/email/password-reset")
    suspend fun resetPassword(
        @Body request: PasswordResetRequest
    ): PasswordResetResponseDto

    @POST("api/v1/auth/email/login")
    suspend fun emailLogin(
        @Body request: EmailLoginRequest
    ): LoginResponseDto

    /**
     * The refresh token travels in the request body, not in an Authorization header.
     */
    @POST("api/v1/auth/refresh")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): RefreshResponseDto

    @POST("api/v1/auth/logout")
    suspend fun logout(
        @Body request: LogoutRequest
    ): LogoutResponseDto

    /**
     * The caller passes the full header value, including any scheme prefix, because nothing here
     * adds one.
     */
    @GET("api/v1/users/me")
    suspend fun getProfile(
        @Header("Authorization") authorization: String
    ): UserProfileResponseDto

    @PATCH("api/v1/users/me/nickname")
    suspend fun updateNickname(
        @Header("Authorization") authorization: String,
        @Body request: UpdateNicknameRequest
    ): UserProfileResponseDto

    @POST("api/v1/users/activate")
    suspend fun activateCode(
        @Header("Authorization") authorization: String,
        @Body request: ActivateCodeRequest
    ): UserProfileResponseDto

    @GET("api/v1/devices")
    suspend fun listDevices(
        @Header("Authorization") authorization: String
    ): DeviceListResponseDto

    /**
     * Retrofit substitutes deviceId into the {deviceId} path segment and URL-encodes it.
     */
    @DELETE("api/v1/devices/{deviceId}")
    suspend fun revokeDevice(
        @Header("Authorization") authorization: String,
        @Path("deviceId") deviceId: String
    ): DeviceRevokeResponseDto
}
