/*
 * Wraps each remote learning endpoint in a suspend call that attaches a bearer header, so callers
 * get plain DTOs without handling tokens. Every public method goes through authenticatedCall,
 * which gets a header from authorizationHeader, runs the request, and on a 401 forces a token
 * refresh and runs it one more time. A failed refresh, a missing access token or any non-401 HTTP
 * error reaches the caller as an exception.
 */
package com.renlezo.online

import com.renlezo.auth.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

@Singleton
class OnlineLearningRepository @Inject constructor(
    private val api: OnlineLearningApi,
    private val authRepository: AuthRepository
) {
    suspend fun listBookProducts(): List<OnlineBookDto> =
        authenticatedCall { authorization -> api.listBookProducts(authorization) }

    suspend fun listCardBookProducts(): List<OnlineCardBookDto> =
        authenticatedCall { authorization -> api.listCardBookProducts(authorization) }

    /**
     * The flag maps to the mode string: true sends "review", false sends "study".
     */
    suspend fun startStudySession(productId: String, isReviewMode: Boolean): StartStudySessionResponseDto =
        authenticatedCall { authorization ->
            api.startStudySession(
                authorization = authorization,
                request = StartStudySessionRequest(product_id = productId, mode = if (isReviewMode) "review" else "study")
            )
        }

    /**
     * Unlike startStudySession, the mode string is passed through unchanged; unitId defaults to
     * null and is passed positionally as the request's third argument.
     */
    suspend fun checkStudyAccess(productId: String, mode: String, unitId: Long? = null): StudyAccessCheckResponseDto =
        authenticatedCall { authorization ->
            api.checkStudyAccess(
                authorization = authorization,
                request = StudyAccessCheckRequest(product_id = productId, mode = mode, unitId)
            )
        }

    suspend fun getNextQuestion(sessionId: Long): NextQuestionResponseDto =
        authenticatedCall { authorization -> api.getNextQuestion(authorization, sessionId) }

    suspend fun submitAnswer(sessionId: Long, request: SubmitAnswerRequest): SubmitAnswerResponseDto =
        authenticatedCall { authorization -> api.submitAnswer(authorization, sessionId, request) }

    suspend fun unlockFreeProduct(productId: String): FreeUnlockResponseDto =
        authenticatedCall { authorization ->
            api.unlockFreeProduct(
                authorization = authorization,
                request = FreeUnlockRequest(product_id = productId)
            )
        }

    suspend fun downloadBook(productId: String, unitId: Long? = null): BookDownloadResponseDto =
        authenticatedCall { authorization -> api.downloadBook(authorization, productId, unitId) }

    suspend fun listBookUnits(productId: String): List<BookUnitDto> =
        authenticatedCall { authorization -> api.listBookUnits(authorization, productId) }

    suspend fun downloadCardBook(productId: String): CardBookDownloadResponseDto =
        authenticatedCall { authorization -> api.downloadCardBook(authorization, productId) }

    suspend fun submitContentFeedback(request: ContentFeedbackRequest): ContentFeedbackResponseDto =
        authenticatedCall { authorization -> api.submitContentFeedback(authorization, request) }

    // Retries the call once with a force-refreshed token when the server answers 401.
    private suspend fun <T> authenticatedCall(
        block: suspend (authorization: String) -> T
    ): T {
        // The header is built outside the try, so a failed first refresh throws
        // IllegalStateException at once and gets no retry.
        val authorization = authorizationHeader(forceRefresh = false)
        return try {
            block(authorization)
        } catch (error: HttpException) {
            if (error.code() != 401) {
                throw error
            }
            // The second attempt is not wrapped, so a repeated 401 or any other error from it
            // propagates to the caller.
            block(authorizationHeader(forceRefresh = true))
        }
    }

    private suspend fun authorizationHeader(forceRefresh: Boolean): String {
        // A forced refresh always asks for a new token, while the normal path refreshes only when
        // the auth repository decides it is needed.
        val hasValidSession = if (forceRefresh) {
            authRepository.refreshAccessToken()
        } else {
            authRepository.refreshAccessTokenIfNeeded()
        }
        if (!hasValidSession) {
            throw IllegalStateException("登录已过期，请重新登录。")
        }
        // Takes the first value the snapshot flow emits; a null access token throws even when the
        // session check passed.
        val accessToken = authRepository.tokenSnapshotFlow.first().accessToken
            ?: throw IllegalStateException("登录已过期，请重新登录。")
        return "Bearer $accessToken"
    }
}
