// Stand-in for cronet-okhttp's CronetInterceptor, not the real library: with no Cronet on this
// machine it hands every request on to OkHttp's own transport (chain.proceed).
package com.google.net.cronet.okhttptransport

import okhttp3.Interceptor
import okhttp3.Response
import org.chromium.net.CronetEngine

class CronetInterceptor private constructor(val engine: CronetEngine) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())

    class Builder(private val engine: CronetEngine) {
        fun build(): CronetInterceptor = CronetInterceptor(engine)
    }

    companion object {
        fun newBuilder(engine: CronetEngine): Builder = Builder(engine)
    }
}
