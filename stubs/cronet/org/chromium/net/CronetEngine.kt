// Stand-in for Cronet's CronetEngine (org.chromium.net), not the real library: Cronet is native
// code that can't run on this machine. It holds only the builder calls AuthModule makes; the
// requests themselves go through OkHttp (see CronetInterceptor).
package org.chromium.net

import android.content.Context

class CronetEngine private constructor(val http2Enabled: Boolean, val quicEnabled: Boolean) {
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var http2 = true
        private var quic = false

        fun enableHttp2(value: Boolean): Builder = apply { http2 = value }

        fun enableQuic(value: Boolean): Builder = apply { quic = value }

        fun build(): CronetEngine = CronetEngine(http2, quic)
    }
}
