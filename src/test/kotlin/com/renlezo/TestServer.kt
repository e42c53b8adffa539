package com.renlezo

import com.renlezo.stub.StubServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One stub API server per Robolectric sandbox, started before the app reads the base-URL setting.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("renlezo.apiBaseUrl", it.baseUrl()) }
    }

    private fun post(path: String, json: String) {
        val request = Request.Builder().url(server.baseUrl() + "api/v1/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "$path: ${it.code}" } }
    }

    /** An account made on the server the way the app makes one: a mailed code, then register. */
    fun registerUser(email: String, password: String = "secret-pass") {
        post("auth/email/register/send-code", """{"email":"$email"}""")
        post("auth/email/register", """{"email":"$email","code":"${server.lastCode(email)}","password":"$password"}""")
    }
}
