/*
 * End-to-end job tests that drive MainActivity under Robolectric purely through its UI: signing in
 * against the stub server, downloading free products from the store, then using the dashboard,
 * book dialogs, search, the Me tab, appearance settings, devices and update checks.
 * DashboardJobsBase adds helpers on top of AppTest; each wait idles the main looper in a loop so
 * network answers reach Compose, and waitFor and see print every visible text and content
 * description before rethrowing a timeout. Tests needing book data call download right after
 * signIn, because book dialogs open only for downloaded books. DashboardUpdateJobsTest starts with
 * a newer server version, so its first screen carries the update prompt.
 */
package com.renlezo.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renlezo.AppTest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Product names as they appear in the store and on the dashboard; download and the book dialogs
 * find them by their text.
 */
private const val BOOK = "解剖学基础词汇"
private const val CARDS = "处方缩写卡片"
/**
 * The card terms and the two units' words let a test tell which book or unit a study screen is
 * showing.
 */
private val CARD_TERMS = listOf("b.i.d.", "t.i.d.", "q.d.", "p.o.", "p.r.n.")
private val UNIT_1_WORDS = listOf("femur", "vertebra", "clavicle", "scapula", "sternum")
private val UNIT_2_WORDS = listOf("myocardium", "tachycardia", "arrhythmia", "hypertension", "atrium")

/** Shared steps of the dashboard / Me-tab job tests: tabs, dialogs, the store, the system back key. */
abstract class DashboardJobsBase(newestVersionCode: Int = 11) : AppTest(newestVersionCode) {
    // nanoTime gives each test a new address, so registration never meets an account left on the
    // shared server by an earlier test.
    protected fun newEmail() = "dash-${System.nanoTime()}@example.com"

    // Runs pending main-looper work first, then waits for Compose to settle, so state posted by
    // callbacks is drawn before the next lookup.
    protected fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    // Works like waitForText but for any matcher; on a timeout it dumps the screen's texts and
    // descriptions, then rethrows the original failure.
    protected fun waitFor(matcher: SemanticsMatcher, timeoutMillis: Long = 15_000) = runCatching {
        compose.waitUntil(timeoutMillis) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
        }
    }.onFailure { println("SCREEN: " + texts() + " / " + descs()); throw it }.getOrThrow()

    protected fun see(text: String, substring: Boolean = false) =
        runCatching { waitForText(text, substring) }.onFailure { println("SCREEN: " + texts() + " / " + descs()) }.getOrThrow()

    // Walks every root level by level in the unmerged tree, so descriptions that merging would
    // fold into a parent are still listed.
    protected fun descs(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { root ->
        generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
    }.flatMap { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    protected fun clickNode(matcher: SemanticsMatcher) {
        waitFor(matcher)
        // Scrolls to the node when it can; a failed scroll is ignored so nodes outside a scrolling
        // container can still be clicked.
        compose.onAllNodes(matcher)[0].apply { runCatching { performScrollTo() } }.performClick()
        idle()
    }

    // Waits until no node contains the text even as a substring, so a partly matching label still
    // counts as present.
    protected fun gone(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()
    }

    // Requiring a selectable, clickable node picks the navigation tab over any other text with the
    // same label.
    protected fun tab(label: String) = clickNode(hasText(label) and hasClickAction() and isSelectable())

    // Limiting the match to nodes under a dialog avoids clicking the same label on the screen
    // behind it.
    protected fun inDialog(text: String) = clickNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))

    protected fun desc(text: String) = clickNode(hasContentDescription(text) and hasClickAction())

    protected fun back() {
        // Goes through the activity's back dispatcher, so any back handler the screens register
        // runs as it would for the system back key.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        idle()
    }

    // Texts from the merged tree, collected level by level; used for failure output and for
    // finding which word a study screen shows.
    protected fun texts(): List<String> = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
        generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
    }.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Unlocks a free product in the store (library top bar's cart) and downloads it; ends on the Study tab. */
    protected fun download(vararg products: String) {
        // The store is reached from the library tab through the cart button in its top bar.
        tab("词书")
        see("我的词库")
        desc("商城")
        see("官方商城")
        // Each product is unlocked for free, downloaded, and its completion dialog dismissed
        // before the next product is handled.
        products.forEach { name ->
            see(name)
            click("0元解锁")
            click("下载")
            see("$name 下载完成！")
            click("知道了")
        }
        // Leaving the store and returning to the Study tab, every downloaded product must be
        // listed there.
        desc("Back")
        tab("学习")
        products.forEach { see(it) }
    }

    /** Logs in over HTTP as this user from another device; answers the server's JSON. */
    protected fun httpLogin(email: String, deviceId: String, deviceName: String): JsonObject {
        // The device headers make the server treat this as another device's login, which the
        // device list then shows; the returned JSON also lets a test read the user's saved fields.
        val request = Request.Builder().url(server.baseUrl() + "api/v1/auth/email/login")
            .header("X-Device-Id", deviceId).header("X-Device-Name", deviceName)
            .header("X-Platform", "android").header("X-App-Version", "9.9.9")
            .post("""{"email":"$email","password":"secret-pass"}""".toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}

@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest : DashboardJobsBase() {

    /** Answers one new word's choice question with "不认识" and goes on, which writes the day's log. */
    private fun answerOne() {
        // Waiting for the "不认识" button again after "下一题" ensures the next question is showing
        // before the next answer is given.
        click("不认识")
        click("下一题")
        see("不认识")
    }

    private fun fontOf(text: String): FontFamily? {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's laid-out text, whose style holds the
        // font family actually in use.
        compose.onAllNodes(hasText(text))[0].performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
        return results.first().layoutInput.style.fontFamily
    }

    private fun shownWord(words: List<String>): String {
        // Waits until some known unit word is on screen, then asserts the first such word belongs
        // to the expected list.
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            texts().any { it in UNIT_1_WORDS + UNIT_2_WORDS }
        }
        return texts().first { it in UNIT_1_WORDS + UNIT_2_WORDS }.also { assertEquals(true, it in words) }
    }

    // Job 1
    @Test
    fun dashboardListsDownloadedWordAndCardBooksWithTheirCounts() {
        signIn(newEmail())
        see("今日任务")
        see("还没有词书", substring = true)
        // The word book holds 10 words and the card book 5; the rows below check both books'
        // counts after download.
        download(BOOK, CARDS)
        // Stage-0 words count as due (VocabDao.getVocabsToReview), so new words are also "to review".
        for (row in listOf("新词 10", "待复习 10", "已学 0/10", "新词 5", "待复习 5", "已学 0/5")) see(row)
    }

    // Job 2
    @Test
    fun bookActionsOpenTheirScreensWithTheServersUnits() {
        signIn(newEmail())
        download(BOOK, CARDS)
        // Tapping a book opens its action dialog; each action then asks for a unit, and the shown
        // word proves the chosen unit was loaded.
        click(BOOK)
        inDialog("学习")
        see("选择单元 · 学习")
        see("第一单元 骨骼系统")
        inDialog("第二单元 心血管系统")
        see("不认识")
        shownWord(UNIT_2_WORDS)
        // Going back returns to the dashboard so the next book action starts from the same place.
        back()
        click(BOOK)
        inDialog("快刷")
        see("选择单元 · 快刷")
        inDialog("第一单元 骨骼系统")
        see("认识")
        shownWord(UNIT_1_WORDS)
        back()
        click(BOOK)
        inDialog("复习")
        inDialog("全部单元")
        see("你是否能回忆出中文释义？")
        shownWord(UNIT_1_WORDS + UNIT_2_WORDS)
        back()
        click(CARDS)
        inDialog("学习")
        // For the card book the test only checks that one of its terms appears.
        compose.waitUntil(15_000) { idle(); texts().any { it in CARD_TERMS } }
    }

    // Job 3
    @Test
    fun searchAWordOnTheDashboardAndOpenItsDetails() {
        signIn(newEmail())
        download(BOOK)
        // The first text field on the dashboard is taken as the search box.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("femur")
        desc("搜索")
        see("搜索结果")
        see(BOOK)
        // Tapping the word's meaning in the results opens its detail view, which must show the
        // stored notes.
        click("股骨")
        see("释义")
        see("femur（拉丁语：大腿）")
    }

    // Job 4
    @Test
    fun headerShowsTheUserAndOpensMeLibraryAndStats() {
        val email = newEmail()
        signIn(email)
        download(BOOK)
        // Six answers each over five words: the first word comes back at the queue's end.
        click(BOOK)
        inDialog("学习")
        inDialog("第一单元 骨骼系统")
        // Unit 1 supplies the new words counted in the statistics below.
        repeat(6) { answerOne() }
        back()
        click(BOOK)
        inDialog("复习")
        inDialog("第二单元 心血管系统")
        // Each review answer is Forget; waiting for the reference meaning to vanish confirms the
        // next word is up before the next tap.
        repeat(6) {
            click("忘记")
            see("参考释义", substring = true)
            click("下一个")
            gone("参考释义")
        }
        back()
        // The header shows the email's local part, which is also the default nickname on the Me
        // tab.
        see(email.substringBefore('@'))
        click(email.substringBefore('@'))
        see("昵称：${email.substringBefore('@')}")
        tab("学习")
        click("Manage Library")
        see("我的词库")
        tab("学习")
        click("学习统计")
        see("Recent Study History")
        // Today's date in the yyyy-MM-dd pattern the history rows use.
        see(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
        // Six answers were given in each session, yet five of each are expected: one per distinct
        // word.
        see("New words: 5")
        see("Reviewed 5")
    }

    // Job 5
    @Test
    fun meShowsNicknameAndRoleAndANewNicknameIsSavedOnTheServer() {
        val email = newEmail()
        signIn(email)
        tab("我的")
        see("昵称：${email.substringBefore('@')}")
        see("身份：普通用户")
        desc("编辑昵称")
        // Clearing first leaves only the new nickname in the field.
        compose.onAllNodes(hasSetTextAction() and hasText("昵称"))[0].apply { performTextClearance(); performTextInput("新昵称") }
        click("保存")
        see("昵称：新昵称")
        // A separate HTTP login reads the nickname back from the server, showing the save reached
        // it and not only the screen.
        assertEquals("新昵称", httpLogin(email, "probe", "Probe").getAsJsonObject("user").get("nickname").asString)
        // Recreating the activity shows the new nickname is loaded again, on the Me tab and in the
        // dashboard header.
        compose.activityRule.scenario.recreate()
        see("昵称：新昵称")
        tab("学习")
        see("新昵称")
    }

    // Job 6
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun avatarPickedCroppedAndSavedShowsOnMeAndDashboard() {
        signIn(newEmail())
        tab("我的")
        desc("Default Avatar")
        // A 64×48 red PNG in the cache directory serves as the picked image.
        val png = File(compose.activity.cacheDir, "picked.png")
        png.outputStream().use { out ->
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        val shadow = shadowOf(compose.activity)
        // The avatar tap must have started an ACTION_OPEN_DOCUMENT request; answering it with the
        // file's URI passes the image to the cropper.
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        see("裁剪头像")
        // One pinch that spreads the fingers threefold, a frame after each step, zooms well past twofold.
        val preview = compose.onNode(hasContentDescription("头像裁剪预览"))
        // Both fingers start 50 px either side of the centre; each step below moves them 10 px
        // further out, up to 150.
        preview.performTouchInput { down(0, center - Offset(50f, 0f)); down(1, center + Offset(50f, 0f)) }
        for (spread in 60..150 step 10) {
            preview.performTouchInput {
                updatePointerTo(0, center - Offset(spread.toFloat(), 0f))
                updatePointerTo(1, center + Offset(spread.toFloat(), 0f))
                move()
            }
            idle()
        }
        preview.performTouchInput { up(0); up(1) }
        // The cropper exposes its zoom through ProgressBarRangeInfo, whose current value must end
        // above 2.
        val zoom = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNode()
            .config[SemanticsProperties.ProgressBarRangeInfo].current
        assertTrue("zoom $zoom", zoom > 2f)
        click("保存头像")
        waitFor(hasContentDescription("Avatar"))
        tab("学习")
        waitFor(hasContentDescription("头像"))
        // The dashboard's avatar is checked at 52 dp wide in the unmerged tree.
        compose.onAllNodes(hasContentDescription("头像"), useUnmergedTree = true)[0].assertWidthIsEqualTo(52.dp)
    }

    // Job 7. A text field in a dialog never idles under Robolectric with the project's size qualifiers
    // (robolectric/robolectric#8460), so this one test runs on the default screen.
    @Test
    @Config(qualifiers = "mdpi")
    fun activationCodeRefusedShowsTheFailureMessage() {
        signIn(newEmail())
        tab("我的")
        // Only this device is bound at the start.
        see("1/3 devices bound")
        click("激活")
        see("激活内测")
        // The test expects this code to be refused; the role must stay ordinary after the failure.
        compose.onAllNodes(hasSetTextAction() and hasText("请输入激活码"))[0].performTextInput("CODE-1234")
        inDialog("确认")
        see("激活失败", substring = true)
        see("身份：普通用户")
    }

    // Job 8
    @Test
    fun appearanceIsSavedUsedAfterARestartAndResetToDefaults() {
        signIn(newEmail())
        see("今日任务")
        // Before any setting is saved, the dashboard title uses the default font family.
        assertEquals(FontFamily.Default, fontOf("今日任务"))
        tab("我的")
        click("美学设置")
        inDialog("优雅衬线 Meecho")
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The three sliders are set to 0.5, 0.4 and 0.6, which must read back as 50%, 40% and 60%
        // after the restart.
        listOf(0.5f, 0.4f, 0.6f).forEachIndexed { i, v -> sliders[i].performSemanticsAction(SemanticsActions.SetProgress) { it(v) } }
        // The first toggle is clicked once; after the restart it must read Off, so its saved state
        // is checked as well.
        compose.onAllNodes(isToggleable())[0].performClick()
        inDialog("保存")
        compose.activityRule.scenario.recreate()
        tab("学习")
        see("今日任务")
        // Polls until the title is drawn in the serif family chosen in the dialog, since the saved
        // choice is read back after recreation.
        compose.waitUntil(15_000) { idle(); fontOf("今日任务") == FontFamily.Serif }
        tab("我的")
        click("美学设置")
        see("浮层详情卡片不透明度: 50%")
        see("选项按钮背景不透明度: 40%")
        see("背景遮罩遮光度: 60%")
        compose.onAllNodes(isToggleable())[0].fetchSemanticsNode().config
            .let { assertEquals(androidx.compose.ui.state.ToggleableState.Off, it[SemanticsProperties.ToggleableState]) }
        // Resetting and saving must bring back the defaults: the default font and 88%, 15% and
        // 100% opacities.
        inDialog("重置默认整体个性化设置")
        inDialog("保存")
        compose.activityRule.scenario.recreate()
        tab("学习")
        compose.waitUntil(15_000) { idle(); fontOf("今日任务") == FontFamily.Default }
        tab("我的")
        click("美学设置")
        see("浮层详情卡片不透明度: 88%")
        see("选项按钮背景不透明度: 15%")
        see("背景遮罩遮光度: 100%")
    }

    // Job 9
    @Test
    fun devicesListThisOneAsCurrentAndRemoveAnother() {
        val email = newEmail()
        signIn(email)
        // A login from a second device brings the count to two of three.
        httpLogin(email, "other-device-1", "Other Phone")
        tab("我的")
        see("Other Phone")
        see("· current", substring = true)
        see("2/3 devices bound")
        // Only an enabled Remove button is clicked; the other device disappearing and the count
        // returning to one show it removed that device.
        clickNode(hasContentDescription("Remove device") and hasClickAction() and isEnabled())
        see("Device removed")
        gone("Other Phone")
        see("1/3 devices bound")
    }
}

/**
 * The server's newest version is 100, so an update prompt appears as soon as the app starts.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardUpdateJobsTest : DashboardJobsBase(newestVersionCode = 100) {
    // Job 10
    @Test
    fun checkForUpdateByHandThenHelpOpensAndGoesBack() {
        // The start-up update prompt is dismissed before signing in.
        click("稍后再说")
        gone("稍后再说")
        signIn(newEmail())
        tab("我的")
        click("检查更新")
        see("立即下载")
        click("稍后再说")
        gone("立即下载")
        // Lowering the newest version to 11, the value AppTest treats as no update, makes the next
        // manual check report the app as up to date.
        server.setNewestVersion(11, "x")
        click("检查更新")
        see("当前已是最新版本")
        click("帮助")
        see("Learning Guide")
        // "<" is the help screen's back control; the Me tab's update entry must show again
        // afterwards.
        click("<")
        see("检查更新")
    }
}
