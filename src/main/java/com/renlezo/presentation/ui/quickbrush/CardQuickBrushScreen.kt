/*
 * Renders a screen for running through one book's cards one at a time, driven by state flows
 * collected from the injected view model. When the screen opens or bookId changes, it asks the
 * view model to load the book, then shows one of four things: an empty-book message, a completion
 * message, a loading text, or the current card with its buttons. Each card has two phases: before
 * the definition is shown the user picks forget or remember, and afterwards the buttons only
 * advance, or optionally undo a remember. Local remembered state controls the search overlay, the
 * search result detail, and the report dialog. A report message from the view model closes the
 * dialog, shows a snackbar, and is then cleared.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.ui.components.ContentBottomActions
import com.renlezo.presentation.ui.components.ContentFeedbackDialog
import com.renlezo.presentation.ui.components.LearningDetailsOverlay
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.components.SearchResultOverlay
import com.renlezo.presentation.ui.components.SearchTopBar
import com.renlezo.presentation.ui.components.StudyProgressBar
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

import kotlinx.coroutines.launch

// ----------------------- 卡片速通主界面容器 -----------------------
@Composable
fun CardQuickBrushScreen(
    bookId: Int,
    bookName: String,
    onNavigateBack: () -> Unit,
    viewModel: CardQuickBrushViewModel = hiltViewModel()
) {
    // Each collectAsState subscribes to one view model flow, so an emission on any of them
    // recomposes this screen with the new value.
    val currentCard by viewModel.currentCard.collectAsState()
    val showDefinition by viewModel.showDefinition.collectAsState()
    val isCompleted by viewModel.isCompleted.collectAsState()
    val emptyBook by viewModel.emptyBook.collectAsState()
    val canReportCurrentContent by viewModel.canReportCurrentContent.collectAsState()
    val canUndoRememberDecision by viewModel.canUndoRememberDecision.collectAsState()
    val reportSubmitting by viewModel.reportSubmitting.collectAsState()
    val reportMessage by viewModel.reportMessage.collectAsState()
    val isCurrentFavorited by viewModel.isCurrentFavorited.collectAsState()
    val progress by viewModel.progress.collectAsState()
    
    // This scope is tied to the composition, so a search still running when the screen leaves
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // These values use remember, so they survive recomposition but are reset after a configuration
    // change.
    var searchKeyword by remember { mutableStateOf("") }
    var isSearchActive by remember { mutableStateOf(false) }
    var searchResultLoading by remember { mutableStateOf(false) }
    var globalSearchResults by remember { mutableStateOf<List<VocabularySearchResultEntity>>(emptyList()) }
    var searchResultDetail by remember { mutableStateOf<VocabularySearchResultEntity?>(null) }
    var showReportDialog by remember { mutableStateOf(false) }

    // 💡 进页面拉取数据！
    LaunchedEffect(bookId) {
        // The effect is keyed only on bookId, so a new bookName with the same bookId does not
        // trigger reloading.
        viewModel.initialize(bookId, bookName)
    }

    // The dialog is closed first, and the message is cleared only after showSnackbar returns,
    // which happens when the snackbar is dismissed or times out. Until then the same message is
    // not shown twice.
    LaunchedEffect(reportMessage) {
        if (reportMessage != null) {
            showReportDialog = false
            snackbarHostState.showSnackbar(requireNotNull(reportMessage))
            viewModel.clearReportMessage()
        }
    }

    Scaffold(
        topBar = {
            SearchTopBar(
                keyword = searchKeyword,
                onKeywordChange = { searchKeyword = it },
                onSearch = {
                    val q = searchKeyword.trim()
                    if (q.isNotEmpty()) {
                        // The trimmed query must be non-empty, so a blank keyword does nothing.
                        // The overlay opens in a loading state, and the results replace the old
                        // list only when the suspending searchVocabulary call returns.
                        scope.launch {
                            searchResultLoading = true
                            isSearchActive = true
                            globalSearchResults = viewModel.searchVocabulary(q)
                            searchResultLoading = false
                        }
                    }
                },
                placeholder = "\u67e5\u8bcd: ( \u82f1\u6587/ \u4e2d\u6587 )",
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent 
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // 顶部横着的“详细进度”大算盘！
            StudyProgressBar(progress = progress, modifier = Modifier.align(Alignment.TopCenter))

            // The 56.dp top padding clears the progress bar only when there is something to count,
            // with totalCount above 0. The 72.dp bottom padding keeps the card clear of the bottom
            // actions.
            Column(
                modifier = Modifier.fillMaxSize().padding(top = if (progress.totalCount > 0) 56.dp else 0.dp, bottom = 72.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Branch order matters: emptyBook wins over isCompleted, and a null card counts as
                // still loading only when neither flag is set.
                if (emptyBook) {
                    Text("当前记忆库暂无可刷卡片。", style = MaterialTheme.typography.headlineSmall)
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) { Text("返回") }
                } else if (isCompleted) {
                    Text("已速通当前记忆库", style = MaterialTheme.typography.headlineSmall)
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) { Text("返回记忆库") }
                } else if (currentCard == null) {
                    Text("加载中...")
                } else {
                    // currentCard is a delegated property, so Kotlin cannot smart-cast it.
                    // requireNotNull does not throw here because this branch runs only when
                    // currentCard is non-null.
                    Text(
                        text = requireNotNull(currentCard).term,
                        style = MaterialTheme.typography.headlineLarge,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(28.dp))
                    // In the second phase the definition is visible, and the buttons below only
                    // move on or revise the answer.
                    if (showDefinition) {
                        MeechoGlassCard(
                            modifier = Modifier.fillMaxWidth(),
                            cornerRadius = 20.dp
                        ) {
                            Text(
                                text = currentCard?.definition ?: "",
                                style = MaterialTheme.typography.bodyLarge,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.fillMaxWidth().padding(18.dp)
                            )
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                        // If the last decision was remember and can be undone, "忘记" calls
                        // markRememberedAsForgotten and "记住" just advances with nextCard.
                        // Otherwise a single "下一个" button advances.
                        if (canUndoRememberDecision) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                Button(onClick = { viewModel.markRememberedAsForgotten() }, modifier = Modifier.weight(1f).height(56.dp), colors = cardQuickBrushForgetButtonColors()) { Text("忘记", style = MaterialTheme.typography.titleMedium) }
                                Button(onClick = { viewModel.nextCard() }, modifier = Modifier.weight(1f).height(56.dp)) { Text("记住", style = MaterialTheme.typography.titleMedium) }
                            }
                        } else {
                            Button(onClick = { viewModel.nextCard() }, modifier = Modifier.fillMaxWidth().height(56.dp)) { Text("下一个") }
                        }
                    } else {
                        // In the first phase only the term is visible. The user records forget or
                        // remember here, and the view model decides what is shown next.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                            Button(onClick = { viewModel.forgetCurrent() }, colors = cardQuickBrushForgetButtonColors()) { Text("忘记") }
                            Button(onClick = { viewModel.rememberCurrent() }, colors = cardQuickBrushRememberButtonColors()) { Text("记住") }
                        }
                    }
                }
            }
            // Favorite and feedback actions appear only while a card is shown and the run is not
            // finished. The feedback button also depends on canReportCurrentContent.
            if (currentCard != null && !isCompleted) {
                ContentBottomActions(
                    showFeedbackButton = canReportCurrentContent,
                    isFavorited = isCurrentFavorited,
                    onFavoriteClick = { viewModel.favoriteCurrent() },
                    onFeedbackClick = { showReportDialog = true },
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 4.dp)
                )
            }
        }
    }

    // The overlay is always composed, and visibility comes from isSearchActive. Dismissing it
    // resets the keyword, results, loading flag and any open detail together, so the next search
    // starts clean.
    SearchResultOverlay(
        visible = isSearchActive, loading = searchResultLoading, results = globalSearchResults,
        onDismiss = { isSearchActive = false; searchResultLoading = false; searchKeyword = ""; globalSearchResults = emptyList(); searchResultDetail = null },
        onResultClick = { searchResultDetail = it }
    )

    // The detail overlay takes its fields from the chosen search result. Closing it clears only
    // searchResultDetail, so the result list stays open.
    searchResultDetail?.let { item ->
        LearningDetailsOverlay(item.english, item.pronunciation, item.chinese, item.rootAffix, item.termDefinition, item.note, item.example, item.exampleTranslation, { searchResultDetail = null })
    }

    // The dialog also needs a current card because its preview is built from that card's term and
    // definition. Submission goes straight to submitContentFeedback, and reportSubmitting shows
    // its progress.
    if (showReportDialog && currentCard != null) {
        ContentFeedbackDialog(
            previewTitle = "当前卡片",
            previewBody = "术语：${requireNotNull(currentCard).term}\n解释：${requireNotNull(currentCard).definition}",
            isSubmitting = reportSubmitting,
            onDismiss = { showReportDialog = false },
            onSubmit = viewModel::submitContentFeedback
        )
    }
}

/**
 * The forget colors are shared by both phases, so the forget button looks the same before and
 * after the definition is revealed.
 */
@Composable
private fun cardQuickBrushForgetButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(containerColor = MeechoColors.Rose, contentColor = Color(0xFF5F3432))

/**
 * The remember colors are applied only to the first-phase "记住" button. The second-phase "记住" keeps
 * the default button colors.
 */
@Composable
private fun cardQuickBrushRememberButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(containerColor = MeechoColors.Sage, contentColor = Color(0xFF2E5640))
