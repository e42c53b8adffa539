package com.renlezo

import com.renlezo.stub.StubServer

/**
 * One stub API server per Robolectric sandbox, started before the app reads the base-URL setting.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("renlezo.apiBaseUrl", it.baseUrl()) }
    }
}
