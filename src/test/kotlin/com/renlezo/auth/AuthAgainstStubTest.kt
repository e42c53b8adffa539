/*
 * Exercises the auth and online-learning repositories over real HTTP against the shared stub
 * server, built from the same AuthModule providers the app uses. Each test first registers an
 * account through register, which reads the mailed code back from the stub, so tokens are already
 * in the TokenStore before any later call. The tests then check login, the view model's error
 * text, token refresh with a retried 401, and the refusal of study access until a free product is
 * unlocked.
 */
package com.renlezo.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renlezo.TestServer
import com.renlezo.data.local.UserPreferencesStore
import com.renlezo.di.AuthModule
import com.renlezo.online.OnlineLearningRepository
import com.renlezo.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException

/** The repositories joined as AuthModule joins them (Retrofit, OkHttp, the Cronet stand-in) against stubs/. */
@RunWith(RobolectricTestRunner::class)
class AuthAgainstStubTest {
    private val server = TestServer.server
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val retrofit = AuthModule.provideRetrofit(
        AuthModule.provideOkHttpClient(AuthModule.provideCronetEngine(context), DeviceHeaderInterceptor(DeviceStore(context)))
    )
    private val tokens = TokenStore(context)
    private val auth = AuthRepository(AuthModule.provideAuthApi(retrofit), tokens, UserPreferencesStore(context))

    /**
     * The code exists on the stub only after the send-code call, so that call must come first;
     * lastCode then returns the code recorded for this address.
     */
    private suspend fun register(email: String, password: String = "secret-pass") {
        auth.sendRegisterEmailCode(email)
        auth.registerByEmail(email, server.lastCode(email), password)
    }

    @Test
    fun registerWithTheMailedCodeThenLogIn() = runBlocking {
        // The account is registered in mixed case but logged into in lower case, so the test
        // expects both forms to reach the same account.
        register("Reg@Example.com")
        // Clearing the store first means the assertion below can only pass if loginByEmail itself
        // saved the new access token.
        tokens.clear()
        val login = auth.loginByEmail("reg@example.com", "secret-pass")
        assertEquals(login.access_token, tokens.tokenSnapshotFlow.first().accessToken)
        assertEquals(login.user.id, auth.getProfile().id)
    }

    @Test
    fun wrongPasswordFailsWithTheAppsMessage() {
        runBlocking { register("wrong@example.com") }
        val viewModel = AuthViewModel(WechatAuthManager(context), auth)
        viewModel.loginByEmail("wrong@example.com", "not-the-password")
        // The view model's login finishes off the test thread, so the loop idles the main looper
        // every 20 ms until an error message appears or 10 seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.errorMessage == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("邮箱或密码错误", viewModel.uiState.value.errorMessage)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndA401IsRetriedOnce() = runBlocking {
        register("refresh@example.com")
        val refreshToken = tokens.tokenSnapshotFlow.first().refreshToken!!
        // Zero seconds of life marks the access token as already expired, so
        // refreshAccessTokenIfNeeded has to reach the server and return true.
        tokens.saveTokens("stale", refreshToken, accessTokenExpiresInSeconds = 0)
        assertTrue(auth.refreshAccessTokenIfNeeded())
        val refreshed = tokens.tokenSnapshotFlow.first()
        assertNotEquals("stale", refreshed.accessToken)
        assertTrue(refreshed.accessExpiresAtMillis > System.currentTimeMillis())

        // Unknown to the server but unexpired here: the call gets a 401, refreshes, and retries.
        tokens.updateAccessToken("revoked", 3600)
        // A single device is expected because only this test's registration has signed in to the
        // account.
        assertEquals(1, auth.listDevices().devices.size)
        assertNotEquals("revoked", tokens.tokenSnapshotFlow.first().accessToken)
    }

    @Test
    fun lockedProductIsRefusedUntilFreeUnlocked() = runBlocking {
        register("store@example.com")
        val online = OnlineLearningRepository(
            retrofit.create(com.renlezo.online.OnlineLearningApi::class.java), auth
        )
        // The first product priced "0.00" is taken, since the free unlock below is expected to
        // apply to it.
        val product = online.listBookProducts().first { it.price == "0.00" }.product_id
        val refused = runCatching { online.checkStudyAccess(product, "study") }.exceptionOrNull()
        // The refusal surfaces as a Retrofit HttpException carrying 403; any other exception, or
        // none, fails the cast.
        assertEquals(403, (refused as HttpException).code())
        online.unlockFreeProduct(product)
        assertTrue(online.checkStudyAccess(product, "study").can_study)
    }
}
