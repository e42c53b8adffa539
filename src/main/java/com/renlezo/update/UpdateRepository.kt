/*
 * Wraps UpdateApi as one injected instance, forwarding the version code and channel while platform
 * keeps the API default.
 */
package com.renlezo.update

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UpdateRepository @Inject constructor(
    private val updateApi: UpdateApi
) {
    suspend fun checkAppUpdate(currentVersionCode: Int, channel: String = "official"): AppUpdateCheckResponseDto {
        return updateApi.checkAppUpdate(
            channel = channel,
            currentVersionCode = currentVersionCode
        )
    }
}
