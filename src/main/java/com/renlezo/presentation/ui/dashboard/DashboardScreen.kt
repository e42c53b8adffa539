/*
 * Builds the Study tab and sends the user to the study, review or quick brush screens for a chosen
 * book. Both ways of starting end in startAction. A tapped book card fills pendingTaskCard, and
 * the user then picks an action. An action button fills pendingAction, and the user then picks a
 * book. startAction sends card books to the card routes and plain word books straight to all
 * units. For an official word book it loads the units, sets scopedTarget and lets openWordBook run
 * after a unit is picked. Search keeps its own remembered state, which drives the result overlay
 * and the detail overlay above it.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.ui.components.LearningDetailsOverlay
import com.renlezo.presentation.ui.components.MeechoChoiceButton
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.components.SearchResultOverlay
import com.renlezo.presentation.ui.components.SearchTopBar
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.DashboardBookSummary
import com.renlezo.presentation.viewmodel.DashboardViewModel
import kotlinx.coroutines.launch

/**
 * Unit id handed to the study routes when no single unit is picked: "all units" of an official
 * word book, and every plain (non-official) word book.
 */
private const val ALL_UNITS = -1L

/**
 * The Study tab: profile header, library and stats shortcuts, word search and today's books. A
 * book is started either by tapping it and then picking study / review / quick brush, or by
 * picking the action first and then the book.
 */
@Composable
fun DashboardScreen(
    onNavigateToStudy: (bookId: Int, bookName: String, officialProductId: String, unitId: Long) -> Unit,
    onNavigateToReview: (bookId: Int, bookName: String, officialProductId: String, unitId: Long) -> Unit,
    onNavigateToQuickBrush: (bookId: Int, bookName: String, unitId: Long) -> Unit,
    onNavigateToCardStudy: (bookId: Int, bookName: String, isReviewMode: Boolean) -> Unit,
    onNavigateToCardQuickBrush: (bookId: Int, bookName: String) -> Unit,
    onOpenLibrary: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenStats: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel()
) {
    // Re-read on each emission from the view model; uiState.books feeds the task list and the book
    // picker, and uiState.isLoading matters only while that list is empty.
    val uiState by viewModel.uiState.collectAsState()
    // Gives the nickname, the avatar URI and the two user ids that decide whether the avatar is
    // shown.
    val localProfile by viewModel.localProfile.collectAsState()
    // The unit load and the search both run in this scope, so they are cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // The search text holder, read and written through .value by the top bar, by search() and by
    // the overlay's dismiss.
    val keyword = remember(calculation = KeywordStateFactory)
    // True from the first non-empty search until the overlay is dismissed; the overlay opens
    // before any results arrive.
    var showSearchResults by remember { mutableStateOf(false) }
    // Set before the search coroutine starts and cleared when it finishes or on dismiss, so the
    // overlay can show a loading state.
    var isSearchLoading by remember { mutableStateOf(false) }
    // Replaced wholesale by each finished search and emptied on dismiss.
    var searchResults by remember { mutableStateOf<List<VocabularySearchResultEntity>>(emptyList()) }
    // Non-null while the detail overlay for one tapped result is open.
    var searchResultDetail by remember { mutableStateOf<VocabularySearchResultEntity?>(null) }

    // A tapped book waits here for its action; an action picked first waits for its book.
    val pendingTaskCard = remember { mutableStateOf<DashboardBookSummary?>(null) }
    // Non-null while the "pick a book" dialog for this action is open; startAction clears it.
    var pendingAction by remember { mutableStateOf<HomeLearningAction?>(null) }
    // Set once an official book's units have arrived, which opens the unit list.
    var scopedTarget by remember { mutableStateOf<ScopedLearningTarget?>(null) }
    // True from the start of an official unit load until the units come back; while true, the
    // blocking spinner dialog is shown.
    var isLoadingUnits by remember { mutableStateOf(false) }

    // A null or blank nickname both fall back to the placeholder text, so a name of only spaces is
    // never shown.
    val nickname = localProfile.localNickname?.takeIf { it.isNotBlank() } ?: "未设置昵称"
    // Like the Me tab, the saved avatar shows only for the user it was saved for.
    val avatarUri = localProfile.localAvatarUri?.takeIf {
        // The non-null check matters. If both ids were null, the equality alone would be true and
        // would show an avatar that has no owner.
        localProfile.localAvatarOwnerUserId != null && localProfile.localAvatarOwnerUserId == localProfile.currentUserId
    }

    // Turns the chosen action into one of the three word book routes; only quick brush leaves out
    // the product id.
    fun openWordBook(summary: DashboardBookSummary, action: HomeLearningAction, unitId: Long) {
        // The study route needs a non-empty path segment, and "-" means no official product.
        val productId = summary.officialProductId?.takeIf { it.isNotBlank() } ?: "-"
        when (action) {
            HomeLearningAction.Study -> onNavigateToStudy(summary.bookId, summary.bookName, productId, unitId)
            HomeLearningAction.Review -> onNavigateToReview(summary.bookId, summary.bookName, productId, unitId)
            HomeLearningAction.QuickBrush -> onNavigateToQuickBrush(summary.bookId, summary.bookName, unitId)
        }
    }

    // Shared end point of both dialog paths; clearing both pending values first closes whichever
    // dialog led here before any navigation or unit load.
    fun startAction(summary: DashboardBookSummary, action: HomeLearningAction) {
        pendingTaskCard.value = null
        pendingAction = null
        val productId = summary.officialProductId
        // The branches are checked in order. A card book goes to the card routes even if it has an
        // official product id, and only word books reach the product id test.
        when {
            // Card books have no units and open their own screens.
            !summary.isWordBook -> when (action) {
                HomeLearningAction.Study -> onNavigateToCardStudy(summary.bookId, summary.bookName, false)
                HomeLearningAction.Review -> onNavigateToCardStudy(summary.bookId, summary.bookName, true)
                HomeLearningAction.QuickBrush -> onNavigateToCardQuickBrush(summary.bookId, summary.bookName)
            }
            // A null, empty or blank product id (for example "  ") means a plain word book, which
            // opens straight on all units with no unit list.
            productId.isNullOrBlank() -> openWordBook(summary, action, ALL_UNITS)
            // An official book's units come from the server; a failed load gives an empty list,
            // which still offers all units.
            else -> {
                // Set before the launch so the spinner dialog shows on the very next frame, before
                // the suspend call has returned.
                isLoadingUnits = true
                scope.launch {
                    val units = viewModel.getOfficialBookUnits(productId)
                    // Cleared before scopedTarget is set, so the spinner closes and the unit list
                    // opens in the same state change.
                    isLoadingUnits = false
                    scopedTarget = ScopedLearningTarget(action, summary, units)
                }
            }
        }
    }

    // Trims the query and starts a search. Input like "   " trims to empty and returns without
    // opening the overlay or launching anything.
    fun search() {
        val query = keyword.value.trim()
        if (query.isEmpty()) return
        showSearchResults = true
        isSearchLoading = true
        scope.launch {
            // Any exception from the search becomes an empty list, so a failed search shows as no
            // results, not a crash.
            searchResults = runCatching { viewModel.searchVocabulary(query) }.getOrDefault(emptyList())
            isSearchLoading = false
        }
    }

    // The Box stacks the search overlay over the column; the dialogs below are drawn outside it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Typing writes straight into keyword; submitting calls search(), which reads and
            // trims it.
            SearchTopBar(
                keyword = keyword.value,
                onKeywordChange = { keyword.value = it },
                onSearch = ::search,
                placeholder = "查词: ( 英文/ 中文 )"
            )
            // Fixed items come first (header, action row, title), then one spinner item, one
            // empty-state item or one item per book.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The header gets the account callback wrapped in NavigateToAccount; library and
                // stats are passed through unchanged.
                item {
                    DashboardHeader(
                        nickname = nickname,
                        avatarUri = avatarUri,
                        onOpenAccount = NavigateToAccount(onOpenAccount),
                        onOpenLibrary = onOpenLibrary,
                        onOpenStats = onOpenStats
                    )
                }
                // The action-first path: each button records its action in pendingAction, which
                // opens the book picker dialog.
                item {
                    // One setter is shared by all three buttons; each callback object is handed
                    // this setter.
                    val selectAction: (HomeLearningAction) -> Unit = { pendingAction = it }
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        MeechoChoiceButton(text = "去学习", onClick = StudyActionCallback(selectAction), modifier = Modifier.weight(1f))
                        MeechoChoiceButton(text = "去复习", onClick = ReviewActionCallback(selectAction), modifier = Modifier.weight(1f))
                        MeechoChoiceButton(text = "去快刷", onClick = QuickBrushActionCallback(selectAction), modifier = Modifier.weight(1f))
                    }
                }
                item {
                    Text(
                        text = "今日任务",
                        color = MeechoColors.VioletInk,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // Read once per composition, and this one list drives all three branches. Keys
                // come from the kind and id: a word book with id 3 gets "book-3" and a card book
                // with id 3 gets "card-3", so the two never clash.
                val books = uiState.books
                when {
                    // The spinner shows only while loading with nothing to show; a reload that
                    // already has books keeps the list on screen.
                    uiState.isLoading && books.isEmpty() -> item {
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = MeechoColors.LavenderDeep)
                        }
                    }
                    // Reached when loading has finished and there are no books, so the user sees a
                    // hint to import or download one.
                    books.isEmpty() -> item {
                        MeechoGlassCard(modifier = Modifier.fillMaxWidth(), cornerRadius = 20.dp) {
                            Text(
                                text = "还没有词书，点击 Manage Library 导入或下载词书。",
                                color = MeechoColors.MutedText,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // Word and card books may share an id, so the key carries the kind too.
                    else -> items(
                        count = books.size,
                        key = BookItemKeyLookup(
                            { item -> (item as DashboardBookSummary).let { "${if (it.isWordBook) "book" else "card"}-${it.bookId}" } },
                            books
                        ),
                        contentType = BookItemContentTypeLookup(BookItemDefaultContentType, books)
                    ) { index ->
                        BookItemContent(books, pendingTaskCard).invoke(this, index)
                    }
                }
            }
        }

        // Dismissing resets every piece of search state, the keyword included, so the next search
        // starts from an empty bar. Tapping a result only sets searchResultDetail.
        SearchResultOverlay(
            visible = showSearchResults,
            loading = isSearchLoading,
            results = searchResults,
            onDismiss = {
                showSearchResults = false
                isSearchLoading = false
                keyword.value = ""
                searchResults = emptyList()
                searchResultDetail = null
            },
            onResultClick = { searchResultDetail = it }
        )
    }

    // Drawn after the Box, so it sits above the result overlay; closing it clears only the detail
    // and leaves the results open.
    searchResultDetail?.let { detail ->
        LearningDetailsOverlay(
            word = detail.english,
            pronunciation = detail.pronunciation,
            meaning = detail.chinese,
            rootAffix = detail.rootAffix,
            termDefinition = detail.termDefinition,
            note = detail.note,
            example = detail.example,
            exampleTranslation = detail.exampleTranslation,
            onDismiss = { searchResultDetail = null }
        )
    }

    // Filled when a book card is tapped, since the state holder itself is handed to
    // BookItemContent. Any choice in this dialog goes through startAction, which clears it again.
    pendingTaskCard.value?.let { summary ->
        val selectAction: (HomeLearningAction) -> Unit = { startAction(summary, it) }
        // A tap outside or the back key only clears the pending book; no action starts.
        Dialog(onDismissRequest = { pendingTaskCard.value = null }) {
            MeechoGlassCard(modifier = Modifier.fillMaxWidth(), cornerRadius = 24.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        text = summary.bookName,
                        color = MeechoColors.VioletInk,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The same counts as on the book card, shown so the user can choose between
                    // study and review.
                    Text(
                        text = "新词 ${summary.newWords} · 待复习 ${summary.toReview}",
                        color = MeechoColors.MutedText,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The three buttons reuse the action callback objects, but here they call
                    // startAction for this book instead of setting pendingAction.
                    MeechoChoiceButton(text = "学习", onClick = StudyActionCallback(selectAction))
                    MeechoChoiceButton(text = "复习", onClick = ReviewActionCallback(selectAction))
                    MeechoChoiceButton(text = "快刷", onClick = QuickBrushActionCallback(selectAction))
                    // Same effect as dismissing the dialog.
                    TextButton(
                        onClick = { pendingTaskCard.value = null },
                        modifier = Modifier.align(Alignment.End)
                    ) {
                        Text("取消")
                    }
                }
            }
        }
    }

    // Open while an action waits for its book; picking a book calls startAction with that action,
    // which closes this dialog.
    pendingAction?.let { action ->
        Dialog(onDismissRequest = { pendingAction = null }) {
            // The height cap keeps a long book list scrolling inside the dialog instead of growing
            // past the screen.
            MeechoGlassCard(modifier = Modifier.fillMaxWidth().heightIn(max = 560.dp), cornerRadius = 24.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = "选择要${action.label}的书",
                        color = MeechoColors.VioletInk,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Can be reached even when the task list is empty, because the action buttons
                    // are shown whatever the book count.
                    if (uiState.books.isEmpty()) {
                        Text("还没有词书", color = MeechoColors.MutedText)
                    } else {
                        // Each entry built from uiState.books hands its book to startAction
                        // together with the action captured above.
                        LazyColumn(content = TargetListContent(uiState.books) { startAction(it, action) })
                    }
                }
            }
        }
    }

    // Open once the units of an official book have loaded. Both choices clear scopedTarget before
    // opening the book, so the list closes even after navigation starts.
    scopedTarget?.let { target ->
        Dialog(onDismissRequest = { scopedTarget = null }) {
            MeechoGlassCard(modifier = Modifier.fillMaxWidth().heightIn(max = 560.dp), cornerRadius = 24.dp) {
                LazyColumn(
                    content = UnitSelectListContent(
                        target = target,
                        onSelectAll = {
                            scopedTarget = null
                            openWordBook(target.summary, target.action, ALL_UNITS)
                        },
                        onSelectUnit = { unit ->
                            scopedTarget = null
                            openWordBook(target.summary, target.action, unit.id)
                        }
                    )
                )
            }
        }
    }

    // The unit list is on its way from the server; the dialog blocks other taps until it arrives.
    if (isLoadingUnits) {
        // An empty dismiss handler means neither back nor an outside tap closes the spinner; only
        // isLoadingUnits turning false removes it.
        Dialog(onDismissRequest = {}) {
            CircularProgressIndicator(color = MeechoColors.LavenderDeep)
        }
    }
}

/**
 * Fills the dialog titles; Review, for example, gives the picker title "选择要复习的书" and the unit list
 * title "选择单元 · 复习".
 */
private val HomeLearningAction.label: String
    get() = when (this) {
        HomeLearningAction.Study -> "学习"
        HomeLearningAction.Review -> "复习"
        HomeLearningAction.QuickBrush -> "快刷"
    }

/**
 * Profile and shortcut card at the top of the list; the whole profile row, not only the avatar,
 * opens the account screen.
 */
@Composable
private fun DashboardHeader(
    nickname: String,
    avatarUri: String?,
    onOpenAccount: () -> Unit,
    onOpenLibrary: () -> Unit,
    onOpenStats: () -> Unit
) {
    MeechoGlassCard(modifier = Modifier.fillMaxWidth(), cornerRadius = 24.dp) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onOpenAccount),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(MeechoColors.GlassStrong),
                    contentAlignment = Alignment.Center
                ) {
                    // avatarUri is null when no avatar is saved or it belongs to another user;
                    // both cases show the default icon.
                    if (avatarUri != null) {
                        AsyncImage(
                            model = avatarUri,
                            contentDescription = "头像",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Filled.AccountCircle,
                            contentDescription = "头像",
                            modifier = Modifier.size(44.dp),
                            tint = MeechoColors.LavenderDeep.copy(alpha = 0.72f)
                        )
                    }
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = nickname,
                        color = MeechoColors.VioletInk,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = "点击查看账户",
                        color = MeechoColors.MutedText,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                MeechoChoiceButton(text = "Manage Library", onClick = onOpenLibrary, modifier = Modifier.weight(1f))
                MeechoChoiceButton(text = "学习统计", onClick = onOpenStats, modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * One entry in the task list; the kind label, counts and progress bar all come from the same
 * summary.
 */
@Composable
internal fun DashboardBookCard(summary: DashboardBookSummary, onClick: () -> Unit) {
    MeechoGlassCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        cornerRadius = 20.dp
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = summary.bookName,
                    modifier = Modifier.weight(1f),
                    color = MeechoColors.VioletInk,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Only two kinds exist here: anything that is not a word book is labelled as a
                // card library.
                Text(
                    text = if (summary.isWordBook) "词书" else "记忆库",
                    color = MeechoColors.TealDeep,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("新词 ${summary.newWords}", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
                Text("待复习 ${summary.toReview}", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
                Text("已学 ${summary.learnedCount}/${summary.totalCount}", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
            }
            // Progress is learned over total; 30 learned of 120 gives 0.25, and a total of 0 gives
            // 0 rather than dividing by zero.
            LinearProgressIndicator(
                progress = { if (summary.totalCount > 0) summary.learnedCount.toFloat() / summary.totalCount else 0f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = MeechoColors.LavenderDeep,
                trackColor = MeechoColors.Lavender
            )
        }
    }
}

/**
 * One book in the action-first picker; it shows only the name and the new and review counts, with
 * no progress bar.
 */
@Composable
internal fun TargetRow(summary: DashboardBookSummary, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp)
    ) {
        Text(summary.bookName, color = MeechoColors.VioletInk, fontWeight = FontWeight.SemiBold)
        Text(
            text = "新词 ${summary.newWords} · 待复习 ${summary.toReview}",
            color = MeechoColors.MutedText,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Title of the unit list; the whole-book choice sits under it, above the server's units.
 */
@Composable
internal fun LazyItemScope.UnitSelectHeader(target: ScopedLearningTarget, onSelectAll: () -> Unit) {
    // The title row names the chosen action; the all-units entry always follows it, whether or not
    // any units came back.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "选择单元 · ${target.action.label}",
            color = MeechoColors.VioletInk,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // An empty unit list, as a failed load gives, shows this notice, yet the user can still
        // open the whole book.
        if (target.units.isEmpty()) {
            Text("未获取到单元目录", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
        }
        // Called with this item scope as its receiver so it draws inside this same column, under
        // the title.
        AllUnitsItem(target, onSelectAll).invoke(this@UnitSelectHeader)
    }
}

/**
 * A plain two-line row used for both the all-units entry and each unit, so they look alike in the
 * list.
 */
@Composable
internal fun UnitRow(title: String, subtitle: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp)
    ) {
        Text(title, color = MeechoColors.VioletInk, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
    }
}
