/*
 * Builds the app's singleton network stack for Hilt: a Cronet engine with HTTP/2 enabled and QUIC
 * disabled, an OkHttp client that routes every call through Cronet, and one Gson-backed Retrofit
 * on BASE_URL from which the three API interfaces are created. Each provider takes the previous
 * one as a parameter, so Hilt builds them in the order engine, client, Retrofit, APIs. All APIs
 * share that one client, its interceptors and the base URL.
 */
package com.renlezo.di

import android.content.Context
import android.util.Log

import com.google.gson.GsonBuilder
import com.google.net.cronet.okhttptransport.CronetInterceptor
import com.renlezo.auth.AuthApi
import com.renlezo.auth.DeviceHeaderInterceptor
import com.renlezo.online.OnlineLearningApi
import com.renlezo.update.UpdateApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.chromium.net.CronetEngine

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AuthModule {
    private const val TAG = "AuthModule"

    // The system property renlezo.apiBaseUrl points the app at another server (e.g. the one in stubs/).
    private val BASE_URL = System.getProperty("renlezo.apiBaseUrl") ?: "https://api.vocab-server.example:8443/"

    @Provides
    @Singleton
    fun provideCronetEngine(
        @ApplicationContext context: Context
    ): CronetEngine {
        Log.i(TAG, "provideCronetEngine embedded=true http2=true quic=false")
        return CronetEngine.Builder(context)
            .enableHttp2(true)
            .enableQuic(false)
            .build()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        cronetEngine: CronetEngine,
        deviceHeaderInterceptor: DeviceHeaderInterceptor
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val cronetInterceptor = CronetInterceptor.newBuilder(cronetEngine).build()
        Log.i(TAG, "provideOkHttpClient transport=Cronet baseUrl=$BASE_URL")
        // Interceptors run in the order added: device headers first, then logging of the request
        // line and response status, then Cronet. Cronet must stay last because it sends the
        // request itself instead of passing it down the chain, so any interceptor added after it
        // would never run.
        return OkHttpClient.Builder()
            .addInterceptor(deviceHeaderInterceptor)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(cronetInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        val gson = GsonBuilder().create()
        // Retrofit rejects a base URL whose path does not end in "/". The default satisfies this,
        // but a renlezo.apiBaseUrl value without the trailing slash makes build() throw.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    @Provides
    @Singleton
    fun provideOnlineLearningApi(retrofit: Retrofit): OnlineLearningApi {
        return retrofit.create(OnlineLearningApi::class.java)
    }

    @Provides
    @Singleton
    fun provideUpdateApi(retrofit: Retrofit): UpdateApi {
        return retrofit.create(UpdateApi::class.java)
    }
}
