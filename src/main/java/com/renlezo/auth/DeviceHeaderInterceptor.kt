/*
 * OkHttp interceptor that adds four device headers to every request it sees, using values read
 * from DeviceStore. Using header() replaces any earlier value with the same name instead of adding
 * a duplicate.
 */
package com.renlezo.auth

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class DeviceHeaderInterceptor @Inject constructor(
    private val deviceStore: DeviceStore
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking turns the suspend store read into a synchronous call, so the calling thread
        // waits until the headers are loaded.
        val headers = runBlocking { deviceStore.getDeviceHeaders() }
        val request = chain.request().newBuilder()
            .header("X-Device-Id", headers.deviceId)
            .header("X-Device-Name", headers.deviceName)
            .header("X-Platform", headers.platform)
            .header("X-App-Version", headers.appVersion)
            .build()
        return chain.proceed(request)
    }
}
