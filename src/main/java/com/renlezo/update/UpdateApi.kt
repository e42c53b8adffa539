/*
 * Declares the Retrofit GET update check; platform and channel have defaults, so only the current
 * version code is required.
 */
package com.renlezo.update

import retrofit2.http.GET
import retrofit2.http.Query

interface UpdateApi {
    @GET("api/v1/app/update/check")
    suspend fun checkAppUpdate(
        @Query("platform") platform: String = "android",
        @Query("channel") channel: String = "official",
        @Query("current_version_code") currentVersionCode: Int
    ): AppUpdateCheckResponseDto
}
