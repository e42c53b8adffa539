package com.renlezo

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Base of the job tests: the app as it starts (RenleZo → MainActivity) against the stub server.
 * The server answers "no update" unless a test asks for one before the activity starts.
 */
abstract class AppTest(newestVersionCode: Int = 11) {
    protected val server = TestServer.server.also { it.setNewestVersion(newestVersionCode, "x") }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Waits until a node with this text exists, letting network answers reach the main thread. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
        compose.waitUntil(timeoutMillis) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    fun click(text: String, substring: Boolean = false) {
        waitForText(text, substring)
        compose.onAllNodes(hasText(text, substring))[0].performScrollToIfScrollable().performClick()
        compose.waitForIdle()
    }

    fun type(label: String, value: String) {
        waitForText(label)
        compose.onAllNodes(hasSetTextAction() and hasText(label))[0].performScrollToIfScrollable().performTextInput(value)
    }

    private fun androidx.compose.ui.test.SemanticsNodeInteraction.performScrollToIfScrollable() =
        runCatching { performScrollTo() }.let { this }

    /** Signs in on the login screen as a user made on the server; ends on the main tabs. */
    fun signIn(email: String, password: String = "secret-pass", register: Boolean = true) {
        if (register) TestServer.registerUser(email, password)
        type("邮箱", email)
        type("密码", password)
        click("我已阅读并同意")
        click("登录")
        waitForText("学习")
    }
}
