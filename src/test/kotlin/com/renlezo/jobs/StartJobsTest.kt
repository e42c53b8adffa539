package com.renlezo.jobs

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.renlezo.AppTest
import com.renlezo.MainActivity
import com.renlezo.TestServer
import com.renlezo.presentation.viewmodel.AuthViewModel
import com.renlezo.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.Build as WxBuild
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

private fun freshEmail(tag: String) = "$tag-${System.nanoTime()}@example.com"

/** Shared steps of the start's job tests. */
private fun AppTest.absent(text: String) =
    assertTrue("$text still shown", compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty())

/** Replaces a field's text (the base helper only appends). */
private fun AppTest.retype(label: String, value: String) {
    waitForText(label)
    compose.onAllNodes(hasSetTextAction() and hasText(label))[0].apply { performTextClearance(); performTextInput(value) }
}

/** Ends this activity and starts MainActivity again: fresh view models, the app's stored data kept. */
private fun AppTest.restart() {
    compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
    // A plain intent (not the rule's MAIN/LAUNCHER one), so the rule's scenario doesn't adopt the new activity.
    Robolectric.buildActivity(MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).setup()
}

/**
 * Asks for the mailed code. The app then counts 60 s down before a resend; Compose can't idle while
 * that delay waits, so the countdown is run out on the test clock once the answer is in.
 */
private fun AppTest.sendCode() {
    waitForText("发送验证码")
    compose.onAllNodes(hasText("发送验证码"))[0].performClick()
    awaitAuthAnswer()
    compose.mainClock.advanceTimeBy(61_000)
    waitForText("验证码已发送", substring = true)
}

/** Runs the main looper until the auth view model holds the server's answer (a message). */
private fun AppTest.awaitAuthAnswer() {
    val state = ViewModelProvider(compose.activity)[AuthViewModel::class.java].uiState
    val deadline = System.currentTimeMillis() + 15_000
    while (state.value.infoMessage == null && state.value.errorMessage == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartJobsTest : AppTest() {

    @Test
    fun firstStartShowsLoginAndAStoredSessionOpensTheTabsAfterRefreshing() {
        waitForText("邮箱")
        absent("学习")
        val email = freshEmail("stored")
        server.setAccessTokenLifetimeSeconds(1)
        try {
            signIn(email)
            Thread.sleep(1_500) // the stored access token is now expired
            restart()
            waitForText("学习")
            absent("邮箱")
            click("我的")
            waitForText("昵称：${email.substringBefore('@')}")
        } finally {
            server.setAccessTokenLifetimeSeconds(3600)
        }
    }

    // Text fields in a dialog never let Compose idle on screens wider than 320dp (robolectric#8460)
    @Config(qualifiers = "w320dp-h891dp-xhdpi")
    @Test
    fun registerWithTheMailedCodeRefusesABadPasswordThenLandsOnTheTabs() {
        val email = freshEmail("register")
        type("邮箱", email)
        click("我已阅读并同意")
        click("注册账号")
        waitForText("邮箱注册")
        sendCode()
        type("验证码", server.lastCode(email))
        type("密码（至少 8 位）", "short")
        type("确认密码", "short")
        click("注册并登录")
        waitForText("密码至少需要 8 位")
        retype("密码（至少 8 位）", "long-enough-1")
        retype("确认密码", "long-enough-2")
        click("注册并登录")
        waitForText("两次输入的密码不一致")
        retype("确认密码", "long-enough-1")
        click("注册并登录")
        waitForText("学习")
        absent("邮箱注册")
    }

    @Test
    fun emailLoginAndAWrongPasswordShowsTheAppsMessage() {
        val email = freshEmail("login")
        TestServer.registerUser(email)
        type("邮箱", email)
        type("密码", "wrong-password")
        compose.onNode(hasText("登录") and hasClickAction()).assertIsNotEnabled()
        click("我已阅读并同意")
        click("登录")
        waitForText("邮箱或密码错误")
        retype("密码", "secret-pass")
        click("登录")
        waitForText("学习")
    }

    @Config(qualifiers = "w320dp-h891dp-xhdpi")
    @Test
    fun resetPasswordWithTheMailedCodeThenTheNewPasswordLogsIn() {
        val email = freshEmail("reset")
        TestServer.registerUser(email, "old-password")
        type("邮箱", email)
        // Twice in one run: each reset's own outcome closes the dialog.
        for (newPassword in listOf("new-password", "newer-password")) {
            click("忘记密码？")
            waitForText("找回密码")
            sendCode()
            retype("验证码", server.lastCode(email))
            retype("密码（至少 8 位）", newPassword)
            retype("确认密码", newPassword)
            // No frame sees the reset in flight, as when the server answers before the next frame.
            compose.mainClock.autoAdvance = false
            click("重置密码")
            awaitAuthAnswer()
            compose.mainClock.autoAdvance = true
            waitForText("密码已重置，请使用新密码登录")
            compose.waitForIdle()
            absent("找回密码")
        }
        type("密码", "newer-password")
        click("我已阅读并同意")
        click("登录")
        waitForText("学习")
    }

    @Test
    fun wechatLoginWithoutWechatSaysSoAndTheSdkCallbackSignsIn() {
        click("我已阅读并同意")
        click("微信登录")
        waitForText("未检测到微信客户端")
        // WeChat answers the way its SDK sends: the response bundle plus the channel's content, checksum and token.
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val extras = Bundle().also { SendAuth.Resp().apply { code = "wx-code-${System.nanoTime()}"; errCode = 0 }.toBundle(it) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity::class.java)
            .putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", WxBuild.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, WxBuild.SDK_INT, "com.tencent.mm"))
        val callback = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        assertTrue(callback.isFinishing)
        waitForText("学习")
        click("我的")
        waitForText("昵称：微信用户", substring = true)
    }

    @Test
    fun logoutFromTheMeTabReturnsToLoginAndClearsTheSession() {
        signIn(freshEmail("logout"))
        click("我的")
        click("退出登录")
        waitForText("邮箱")
        absent("学习")
        restart()
        waitForText("邮箱")
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the stored-session check settles
        compose.waitForIdle()
        absent("学习")
    }

    @Test
    fun legalPagesOpenAndGoBackAndThePlazaTabShowsItsPlaceholder() {
        for ((link, title) in listOf("《用户协议》" to "用户协议", "《隐私政策》" to "隐私政策")) {
            click(link)
            waitForText(title)
            compose.onNodeWithContentDescription("返回").performClick()
            waitForText(link)
            absent(title)
        }
        signIn(freshEmail("plaza"))
        click("广场")
        waitForText("即将上线", substring = true)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartUpdateJobsTest : AppTest(newestVersionCode = 100) {

    @Test
    fun updateOnLaunchShowsTheDialogLaterDismissesAndDownloadOpensTheBrowser() {
        waitForText("发现新版本")
        click("稍后再说")
        absent("发现新版本")
        restart()
        waitForText("立即下载")
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        while (app.nextStartedActivity != null) Unit // the activity starts so far
        click("立即下载")
        val view = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(server.baseUrl() + "downloads/app.apk", view.dataString)
        absent("发现新版本")
    }
}
