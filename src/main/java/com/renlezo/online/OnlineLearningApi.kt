/*
 * Declares the Retrofit endpoints for book and card-book products, free unlocks, content-error
 * feedback, study access checks and study sessions. Every method is a suspend function, so it must
 * be called from a coroutine. Each method takes the Authorization value as a nullable String, and
 * Retrofit leaves out a header whose value is null. Paths have no leading slash, so they resolve
 * against the base URL the Retrofit instance was built with.
 */
package com.renlezo.online

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OnlineLearningApi {
    @GET("api/v1/products/books")
    suspend fun listBookProducts(
        @Header("Authorization") authorization: String?
    ): List<OnlineBookDto>

    /**
     * productId fills the {productId} segment, and Retrofit URL-encodes it by default.
     */
    @GET("api/v1/products/books/{productId}/units")
    suspend fun listBookUnits(
        @Header("Authorization") authorization: String?,
        @Path("productId") productId: String
    ): List<BookUnitDto>

    @GET("api/v1/products/card-books")
    suspend fun listCardBookProducts(
        @Header("Authorization") authorization: String?
    ): List<OnlineCardBookDto>

    @GET("api/v1/products/card-books/{productId}/download")
    suspend fun downloadCardBook(
        @Header("Authorization") authorization: String?,
        @Path("productId") productId: String
    ): CardBookDownloadResponseDto

    @POST("api/v1/orders/free-unlock")
    suspend fun unlockFreeProduct(
        @Header("Authorization") authorization: String?,
        @Body request: FreeUnlockRequest
    ): FreeUnlockResponseDto

    @POST("api/v1/feedback/content-errors")
    suspend fun submitContentFeedback(
        @Header("Authorization") authorization: String?,
        @Body request: ContentFeedbackRequest
    ): ContentFeedbackResponseDto

    @POST("api/v1/study/access/check")
    suspend fun checkStudyAccess(
        @Header("Authorization") authorization: String?,
        @Body request: StudyAccessCheckRequest
    ): StudyAccessCheckResponseDto

    /**
     * unitId defaults to null, and Retrofit then drops the query parameter, so the URL carries
     * only the productId path value.
     */
    @GET("api/v1/products/books/{productId}/download")
    suspend fun downloadBook(
        @Header("Authorization") authorization: String?,
        @Path("productId") productId: String,
        @Query("unitId") unitId: Long? = null
    ): BookDownloadResponseDto

    @POST("api/v1/study/sessions")
    suspend fun startStudySession(
        @Header("Authorization") authorization: String?,
        @Body request: StartStudySessionRequest
    ): StartStudySessionResponseDto

    /**
     * No body is sent; the Long sessionId in the path is the only input besides the header.
     */
    @GET("api/v1/study/sessions/{sessionId}/next")
    suspend fun getNextQuestion(
        @Header("Authorization") authorization: String?,
        @Path("sessionId") sessionId: Long
    ): NextQuestionResponseDto

    /**
     * Uses the same sessionId path value as getNextQuestion, with the answer carried in the
     * JSON-converted request body.
     */
    @POST("api/v1/study/sessions/{sessionId}/answers")
    suspend fun submitAnswer(
        @Header("Authorization") authorization: String?,
        @Path("sessionId") sessionId: Long,
        @Body request: SubmitAnswerRequest
    ): SubmitAnswerResponseDto
}
