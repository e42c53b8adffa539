/*
 * Drives the library and the store end to end: each test signs in a freshly registered user,
 * optionally made a beta tester on the stub server first, then works through tabs, dialogs and the
 * store like a user would. Checks read the screen by flattening the semantics tree into ordered
 * texts, so a badge or button state is found as the first matching text after a book's name.
 * Spreadsheet imports write real workbooks with POI and answer the app's file-picker request with
 * that file. Results are also checked directly against the app's SQLite database.
 */
package com.renlezo.jobs

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.renlezo.AppTest
import com.renlezo.TestServer
import java.io.File
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Issue 6: the library (import, lists, reset, delete) and the store, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest : AppTest() {
    /**
     * Matches count badges such as "10 词", "5 张" or "2 本"; as the kind in waitForAfter, the first
     * match after a name is that book's or section's count.
     */
    private val count = Regex("\\d+ [词张本]")
    /**
     * The four labels a store product's button can show; whichever follows a product name is that
     * product's current state.
     */
    private val storeStates = Regex("已添加|下载|0元解锁|暂内测用户专属")

    private fun signInAs(beta: Boolean) {
        // nanoTime keeps each address unique, because the stub server is shared by every test in
        // the sandbox and an address can register only once.
        val email = "lib-${System.nanoTime()}@example.com"
        TestServer.registerUser(email)
        // The beta flag is set before signing in, so the profile the app fetches already carries
        // it; the account exists, hence register = false below.
        if (beta) server.makeBetaTester(email)
        signIn(email, register = false)
    }

    /** A bottom tab (not a section header or a dashboard card with the same text). */
    private fun openTab(label: String) {
        waitForText(label)
        // The Tab role picks the bottom-bar item even when a header or card shows the same text.
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitForIdle()
    }

    private fun clickInDialog(text: String) {
        waitForText(text)
        // Limiting matches to nodes under a dialog keeps a same-text node behind the dialog from
        // being clicked; the scroll fails harmlessly when the node is not in a scrollable
        // container.
        compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))[0]
            .also { runCatching { it.performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    /** Every text on screen in document order. */
    private fun texts(): List<String> {
        // Pre-order walk: a node's own texts come before its children's, which gives the on-screen
        // reading order.
        fun walk(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::walk)
        // The unmerged tree keeps each Text as its own entry instead of folding it into a parent
        // button's merged text.
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)
    }

    /** Waits until the first text matching [kind] after [name] is [expected] (a book's badge, a product's state). */
    private fun waitForAfter(name: String, kind: Regex, expected: String) {
        runCatching {
            compose.waitUntil(15_000) {
                shadowOf(android.os.Looper.getMainLooper()).idle()
                // indexOf gives -1 while the name is missing, so drop(0) would search from the
                // top; the name-in-list check keeps that case from passing. Example: ["自建词表", "2
                // 词", …] gives index 0, drop 1, first match "2 词".
                texts().let { t -> t.drop(t.indexOf(name) + 1).firstOrNull(kind::matches) == expected && name in t }
            }
        }.onFailure { throw AssertionError("$name → $expected; screen: ${texts()}", it) }
    }

    private fun waitForGone(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty()
    }

    private fun xlsx(vararg rows: List<String>): Uri {
        // The temp file goes in the activity's cache dir, where the app can open it through the
        // file Uri returned below.
        val file = File.createTempFile("import", ".xlsx", compose.activity.cacheDir)
        XSSFWorkbook().use { workbook ->
            val sheet = workbook.createSheet("sheet1")
            rows.forEachIndexed { r, cells ->
                val row = sheet.createRow(r)
                // An empty string creates no cell at all, so the import sees that column as
                // missing in the row, as in ("pear", "").
                cells.forEachIndexed { c, value -> if (value.isNotEmpty()) row.createCell(c).setCellValue(value) }
            }
            file.outputStream().use(workbook::write)
        }
        return Uri.fromFile(file)
    }

    /** Imports through the dialog: into a new book named [newName], or into the existing book [into]. */
    private fun import(file: Uri, wordBook: Boolean, newName: String? = null, into: String? = null, overwrite: Boolean = false) {
        // The beta flag comes with the profile, fetched when the tab opens: until then the button answers 内测功能.
        compose.waitUntil(15_000) {
            // Retries the whole open: while the profile lacks the beta flag the button shows the
            // 内测功能 notice instead of the dialog.
            click("从 Excel 导入")
            compose.waitUntil(15_000) { listOf("导入 Excel", "内测功能").any { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() } }
            // also returns the boolean itself, so the outer wait ends only on a pass where no
            // notice appeared and the import dialog is open; otherwise the notice is dismissed and
            // the loop tries again.
            compose.onAllNodes(hasText("内测功能")).fetchSemanticsNodes().isEmpty().also { if (!it) click("知道了") }
        }
        clickInDialog(if (wordBook) "导入为词书" else "导入为记忆库")
        if (newName != null) {
            clickInDialog("新建")
            val label = if (wordBook) "新词书名称" else "新记忆库名称"
            waitForText(label)
            // Replacement rather than input, so any default name in the field does not stay in
            // front of the new one.
            compose.onAllNodes(hasSetTextAction() and hasText(label))[0].performTextReplacement(newName)
        } else {
            clickInDialog("导入到已有")
            clickInDialog(into!!)
            clickInDialog(if (overwrite) "覆盖原内容" else "追加")
        }
        // After a file was picked once in this activity the button may read 已选择文件, so whichever
        // label is present is clicked.
        clickInDialog(if (compose.onAllNodes(hasText("已选择文件")).fetchSemanticsNodes().isEmpty()) "选择 .xlsx 文件" else "已选择文件")
        val activity = shadowOf(compose.activity)
        // Robolectric records the picker launch; answering it with RESULT_OK and the Uri stands in
        // for a user choosing the file.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        compose.waitForIdle()
        clickInDialog("开始导入")
    }

    private fun expectStatus(total: Int, imported: Int, skipped: Int) {
        // Total counts data rows only, not the header row.
        waitForText("导入完成。总行数: $total，成功: $imported，跳过: $skipped")
        click("关闭")
    }

    private fun openStore() {
        openTab("词书")
        waitForText("我的词库")
        compose.onNodeWithContentDescription("商城").performClick()
        waitForText("词书商城")
    }

    /** Downloads these products from the store (a beta tester sees every product unlocked). */
    private fun downloadFromStore(vararg names: String) {
        openStore()
        names.forEach { name ->
            waitForAfter(name, storeStates, "下载")
            val t = texts()
            // The number of 下载 texts before this product's name is taken as the index of its own
            // button among all 下载 nodes; e.g. with the first product still undownloaded, the
            // second product's button is index 1.
            compose.onAllNodes(hasText("下载"))[t.take(t.indexOf(name)).count { it == "下载" }].performClick()
            waitForAfter(name, storeStates, "已添加")
        }
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("我的词库")
    }

    /**
     * Opens the app's database read-only; each row becomes one string with columns joined by "|"
     * and nulls shown as empty.
     */
    private fun query(sql: String): List<String> =
        SQLiteDatabase.openDatabase(compose.activity.getDatabasePath("medical_vocab_db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { c ->
                generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it).orEmpty() } else null }.toList()
            }
        }

    // A text field in a dialog never lets Compose idle under Robolectric when the screen is wider than 320dp
    // (robolectric/robolectric#8460), so the import dialog is driven on a 320dp-wide screen.
    @Test
    @Config(qualifiers = "w320dp-h891dp-xhdpi")
    fun importSpreadsheetsIntoNewAndExistingBooks() {
        signInAs(beta = true)
        openTab("词书")
        import(xlsx(listOf("English", "中文"), listOf("apple", "苹果"), listOf("pear", ""), listOf("grape", "葡萄")), wordBook = true, newName = "自建词表")
        // Three data rows; "pear" lacks a Chinese meaning and is skipped, so 2 imported and the
        // new book shows "2 词".
        expectStatus(total = 3, imported = 2, skipped = 1)
        waitForAfter("自建词表", count, "2 词")

        import(xlsx(listOf("缩写", "全称", "中文"), listOf("BP", "blood pressure", "血压"), listOf("HR", "", "心率")), wordBook = false, newName = "自建卡片")
        expectStatus(total = 2, imported = 1, skipped = 1)
        waitForAfter("自建卡片", count, "1 张")
        // The abbreviation and full name become one term joined by a space; the HR row lacks a
        // full name and is skipped.
        assertEquals(listOf("BP blood pressure|血压"), query("SELECT term, definition FROM memory_cards"))

        import(xlsx(listOf("English", "中文"), listOf("kiwi", "猕猴桃")), wordBook = true, into = "自建词表")
        expectStatus(total = 1, imported = 1, skipped = 0)
        // Appending one word to the two already there gives "3 词".
        waitForAfter("自建词表", count, "3 词")

        import(xlsx(listOf("English", "中文"), listOf("lemon", "柠檬"), listOf("lime", "青柠"), listOf("", "")), wordBook = true, into = "自建词表", overwrite = true)
        // The all-empty row still counts toward the total but is skipped; overwrite drops the old
        // three, leaving 2.
        expectStatus(total = 3, imported = 2, skipped = 1)
        waitForAfter("自建词表", count, "2 词")
        assertEquals(listOf("lemon", "lime"), query("SELECT word_en FROM vocabularies ORDER BY word_en"))

        // A file that is no workbook fails the overwrite and leaves the book as it was.
        val broken = File.createTempFile("broken", ".xlsx", compose.activity.cacheDir).apply { writeText("not a workbook") }
        import(Uri.fromFile(broken), wordBook = true, into = "自建词表", overwrite = true)
        runCatching { waitForText("导入失败", substring = true) }.onFailure { throw AssertionError("导入失败; screen: ${texts()}", it) }
        // The failed overwrite left the book's words unchanged.
        assertEquals(listOf("lemon", "lime"), query("SELECT word_en FROM vocabularies ORDER BY word_en"))
    }

    @Test
    fun importIsForBetaTestersOnly() {
        signInAs(beta = false)
        openTab("词书")
        click("从 Excel 导入")
        waitForText("内测功能")
        click("知道了")
        waitForGone("内测功能")
        // The import dialog never opened for a non-beta user.
        assertTrue(compose.onAllNodes(hasText("导入 Excel")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun listsShowEachBookWithItsCount() {
        signInAs(beta = true)
        downloadFromStore("解剖学基础词汇", "药理学核心词汇", "处方缩写卡片")
        // The section header's count is the number of word books; the two word books give "2 本"
        // while the card book counts under 记忆库.
        waitForAfter("词书", count, "2 本")
        waitForAfter("解剖学基础词汇", count, "10 词")
        waitForAfter("药理学核心词汇", count, "9 词")
        waitForAfter("解剖学基础词汇", Regex("官方词书|自建词书"), "官方词书")
        waitForAfter("记忆库", count, "1 本")
        waitForAfter("处方缩写卡片", count, "5 张")
    }

    @Test
    fun resetBookAndCardBookProgress() {
        signInAs(beta = true)
        downloadFromStore("解剖学基础词汇", "处方缩写卡片")
        // Progress made by studying one card: it leaves stage 0.
        openTab("学习")
        click("处方缩写卡片")
        clickInDialog("学习")
        click("记得")
        click("下一题")
        // Counts cards that left stage 0; studying one card and answering 记得 should make it 1.
        val learned = "SELECT COUNT(*) FROM memory_cards WHERE memory_stage > 0"
        compose.waitUntil(15_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); query(learned) == listOf("1") }
        // Back runs on the UI thread to leave the study screen before switching tabs.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        openTab("词书")
        waitForText("我的词库")
        // Index 0 is taken as the word book's button and index 1 as the card book's; the dialog
        // titles confirm which one opened.
        compose.onAllNodes(hasText("重学"))[0].performClick()
        waitForText("重学词书")
        clickInDialog("确认重学")
        waitForText("词书已重学。")
        compose.onAllNodes(hasText("重学"))[1].performClick()
        waitForText("重学记忆库")
        clickInDialog("确认重学")
        waitForText("记忆库已重学。")
        // Resetting the card book returned the studied card to stage 0.
        assertEquals(listOf("0"), query(learned))
    }

    @Test
    fun deleteBookAndCardBook() {
        signInAs(beta = true)
        downloadFromStore("解剖学基础词汇", "处方缩写卡片")
        openTab("学习")
        waitForText("解剖学基础词汇")
        waitForText("处方缩写卡片")
        openTab("词书")
        waitForText("我的词库")
        click("删除")
        waitForText("删除词书")
        clickInDialog("确认删除")
        waitForGone("解剖学基础词汇")
        // With the word book gone, the first remaining 删除 is the card book's.
        compose.onAllNodes(hasText("删除"))[0].performClick()
        waitForText("删除记忆库")
        clickInDialog("确认删除")
        waitForGone("处方缩写卡片")
        openTab("学习")
        waitForText("今日任务")
        // With both books deleted, the study tab shows its empty-library hint.
        waitForText("还没有词书", substring = true)
        assertTrue(compose.onAllNodes(hasText("解剖学基础词汇")).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasText("处方缩写卡片")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun storeUnlocksAndDownloadsButNotLockedBooks() {
        signInAs(beta = false)
        openStore()
        waitForAfter("解剖学基础词汇", storeStates, "0元解锁")
        waitForAfter("药理学核心词汇", storeStates, "暂内测用户专属")
        waitForAfter("处方缩写卡片", storeStates, "0元解锁")
        // The beta-only product's button cannot be pressed by this user.
        compose.onNodeWithText("暂内测用户专属").assertIsNotEnabled()

        // The first 0元解锁 on screen is the anatomy book's.
        click("0元解锁")
        waitForText("解锁成功")
        waitForAfter("解剖学基础词汇", storeStates, "下载")
        click("下载")
        waitForText("解剖学基础词汇 下载完成！")
        waitForAfter("解剖学基础词汇", storeStates, "已添加")
        // Expects 10 words in 2 distinct units for the anatomy product, joined by the download
        // through official_product_id.
        assertEquals(
            listOf("10|2|第一单元 骨骼系统,第二单元 心血管系统"),
            query("SELECT COUNT(*), COUNT(DISTINCT v.unit_id), GROUP_CONCAT(DISTINCT v.unitName) FROM vocabularies v JOIN books b ON b.id = v.bookId WHERE b.official_product_id = 'stub_book_anatomy'")
        )
        assertEquals(
            listOf("股骨|femur（拉丁语：大腿）|An X-ray showed a fracture of the left femur.|X 光片显示左侧股骨骨折。"),
            query("SELECT word_cn, root_affix, example, example_translation FROM vocabularies WHERE word_en = 'femur'")
        )

        click("知道了")
        // After the anatomy book is unlocked, the only 0元解锁 left is the card book's.
        click("0元解锁")
        waitForAfter("处方缩写卡片", storeStates, "下载")
        click("下载")
        waitForText("处方缩写卡片 下载完成！")
        waitForAfter("处方缩写卡片", storeStates, "已添加")
        assertEquals(listOf("5"), query("SELECT COUNT(*) FROM memory_cards"))
        // Downloading the others does not unlock the beta-only product.
        waitForAfter("药理学核心词汇", storeStates, "暂内测用户专属")
    }

    @Test
    fun storeRetryRefetchesAfterAFailure() {
        // An honest failure: the server issues access tokens that are already expired, so the listing answers 401.
        server.setAccessTokenLifetimeSeconds(0)
        try {
            signInAs(beta = false)
            openTab("词书")
            compose.onNodeWithContentDescription("商城").performClick()
            waitForText("加载失败", substring = true)
            // Real lifetimes return before the retry so the refetch succeeds; finally restores
            // them even on failure, since the server outlives this test.
            server.setAccessTokenLifetimeSeconds(3600)
            click("重试")
            waitForAfter("解剖学基础词汇", storeStates, "0元解锁")
            waitForGone("加载失败", substring = true)
        } finally {
            server.setAccessTokenLifetimeSeconds(3600)
        }
    }
}
