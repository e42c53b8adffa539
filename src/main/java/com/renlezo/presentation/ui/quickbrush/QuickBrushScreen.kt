/*
 * Runs a quick flashcard review for one word book, optionally narrowed to an official unit, by
 * rendering state that QuickBrushViewModel exposes as flows and sending each button press back to
 * it. The view model is initialized once per book and unit pair, then drives the screen through
 * its current word, reveal flag, completion, empty and error flags. Each card has two phases: the
 * first asks whether the word is known, and the second shows the meaning with a way to move on. A
 * top-bar search, a details overlay, a search result overlay and a feedback dialog run alongside
 * the cards. Their visibility lives in remembered MutableState holders that the lambdas and
 * executeSearch share.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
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
import com.renlezo.presentation.viewmodel.QuickBrushViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the whole quick review screen for one book. officialUnitId is only passed through to
 * initialize, and the default view model comes from Hilt so it is scoped to the navigation
 * destination.
 */
@Composable
fun QuickBrushScreen(
    bookId: Int,
    bookName: String,
    officialUnitId: Long? = null,
    onNavigateBack: () -> Unit,
    viewModel: QuickBrushViewModel = hiltViewModel()
) {
    // Each flow is collected into Compose state, so any emission from the view model recomposes
    // the parts of the screen that read it.
    val currentWord by viewModel.currentWord.collectAsState()
    val showMeaning by viewModel.showMeaning.collectAsState()
    val isCompleted by viewModel.isCompleted.collectAsState()
    val emptyBook by viewModel.emptyBook.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val canReportCurrentContent by viewModel.canReportCurrentContent.collectAsState()
    val canUndoRememberDecision by viewModel.canUndoRememberDecision.collectAsState()
    val reportSubmitting by viewModel.reportSubmitting.collectAsState()
    val reportMessage by viewModel.reportMessage.collectAsState()
    val isCurrentFavorited by viewModel.isCurrentFavorited.collectAsState()
    val progress by viewModel.progress.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Search, detail and dialog flags are plain remembered state, so they survive recomposition
    // but are lost on configuration change.
    val keyword = remember { mutableStateOf("") }
    val showSearchOverlay = remember { mutableStateOf(false) }
    val searchLoading = remember { mutableStateOf(false) }
    val searchResults = remember { mutableStateOf<List<VocabularySearchResultEntity>>(emptyList()) }
    val searchDetail = remember { mutableStateOf<VocabularySearchResultEntity?>(null) }
    val showReportDialog = remember { mutableStateOf(false) }
    val showDetailsOverlay = remember { mutableStateOf(false) }

    // Keyed on bookId and officialUnitId only, so a change to bookName alone does not call
    // initialize again.
    LaunchedEffect(bookId, officialUnitId) {
        viewModel.initialize(bookId, bookName, officialUnitId)
    }

    // Closes the details overlay whenever the word changes, so details for the previous word never
    // stay open over the next card.
    LaunchedEffect(currentWord) {
        showDetailsOverlay.value = false
    }

    // showSnackbar suspends until the snackbar goes away, and only then is the message cleared.
    // Clearing sets the key back to null, so a later identical message still restarts this effect.
    // The dialog is closed here rather than in onSubmit, so it stays open until the view model
    // reports a result.
    LaunchedEffect(reportMessage) {
        reportMessage?.let { message ->
            showReportDialog.value = false
            snackbarHostState.showSnackbar(message)
            viewModel.clearReportMessage()
        }
    }

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            SearchTopBar(
                keyword = keyword.value,
                onKeywordChange = { keyword.value = it },
                onSearch = {
                    executeSearch(scope, keyword, viewModel, searchLoading, showSearchOverlay, searchResults)
                },
                placeholder = "查词: (英文/中文)",
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            // Leave room for the progress bar only when there is progress to show
            val topPadding = if (progress.totalCount > 0) 56.dp else 0.dp

            // Aligned to the top of the Box and drawn over the Column, which reserves 56.dp for it
            // only when totalCount is above zero.
            StudyProgressBar(
                progress = progress,
                modifier = Modifier.align(Alignment.TopCenter)
            )

            // The 72.dp bottom padding keeps the card buttons clear of ContentBottomActions, which
            // is aligned to the bottom of the same Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = topPadding, bottom = 72.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
            // Branch order sets precedence: an error wins over an empty book, which wins over
            // completion, which wins over showing a word. If isCompleted is true while currentWord
            // is still set, the completion message is shown instead of the card.
            when {
                errorMessage != null -> {
                    Text(
                        text = errorMessage ?: "快刷加载失败。",
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) { Text("返回") }
                }

                emptyBook -> {
                    Text(
                        text = "当前词书暂无可刷单词。",
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) { Text("返回") }
                }

                isCompleted -> {
                    Text(
                        text = "已速通当前词书",
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) { Text("返回") }
                }

                // The delegated property cannot be smart cast, so the checked value is read again
                // with !! in the lines below.
                currentWord != null -> {
                    Text(
                        text = currentWord!!.word,
                        style = MaterialTheme.typography.headlineLarge,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )

                    // A null or blank pronunciation adds no line at all, so the spacing under the
                    // word stays the same as without it.
                    if (!currentWord!!.pronunciation.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = currentWord!!.pronunciation ?: "",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.primary,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    Spacer(modifier = Modifier.height(28.dp))

                    // showMeaning switches the card from the question phase to the answer phase.
                    // The answer phase shows the meaning, a link to full details and the buttons
                    // that move on.
                    if (showMeaning) {
                        MeechoGlassCard(
                            modifier = Modifier.fillMaxWidth(),
                            cornerRadius = 20.dp
                        ) {
                            Text(
                                text = currentWord?.meaning.orEmpty(),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }

                        TextButton(
                            onClick = { showDetailsOverlay.value = true }
                        ) {
                            Text("查看详细", fontWeight = FontWeight.SemiBold)
                        }

                        Spacer(modifier = Modifier.height(24.dp))

                        // When the view model allows undoing a remember decision, the answer phase
                        // offers two choices. The left button calls markRememberedAsForgotten and
                        // the right one calls nextWord, which is the same call the single next
                        // button makes.
                        if (canUndoRememberDecision) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Button(
                                    onClick = { viewModel.markRememberedAsForgotten() },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(56.dp),
                                    colors = quickBrushForgetButtonColors()
                                ) {
                                    Text("不认识")
                                }

                                Button(
                                    onClick = { viewModel.nextWord() },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(56.dp)
                                ) {
                                    Text("认识")
                                }
                            }
                        } else {
                            Button(
                                onClick = { viewModel.nextWord() },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(56.dp)
                            ) {
                                Text("下一个")
                            }
                        }
                    } else {
                        // Question phase: forgetCurrent and rememberCurrent are the only ways to
                        // leave it. These buttons have no width modifier, so they are as wide as
                        // their labels, spaced evenly across the row.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            Button(
                                onClick = { viewModel.forgetCurrent() },

                                colors = quickBrushForgetButtonColors()
                            ) {
                                Text("不认识")
                            }

                            Button(
                                onClick = { viewModel.rememberCurrent() },

                                colors = quickBrushRememberButtonColors()
                            ) {
                                Text("认识")
                            }
                        }
                    }
                }

                else -> {
                    // Shown while no word, error, empty or completion state has arrived yet, for
                    // example before initialize has produced anything.
                    Text("加载中...")
                }
            }
            }

            // Declared after the Column inside the same Box, so it is drawn on top of the card. It
            // needs both the flag and a word to appear.
            if (showDetailsOverlay.value && currentWord != null) {
                currentWord?.let { word ->
                    LearningDetailsOverlay(
                        word = word.word,
                        pronunciation = word.pronunciation,
                        meaning = word.meaning,
                        rootAffix = word.rootAffix,
                        termDefinition = word.termDefinition,
                        note = word.note,
                        example = word.example,
                        exampleTranslation = word.exampleTranslation,
                        onDismiss = { showDetailsOverlay.value = false }
                    )
                }
            }

            // The favorite and feedback actions are hidden once the book is completed. The
            // feedback button also depends on canReportCurrentContent.
            if (currentWord != null && !isCompleted) {
                ContentBottomActions(
                    showFeedbackButton = canReportCurrentContent,
                    onFavoriteClick = { viewModel.favoriteCurrent() },
                    onFeedbackClick = { showReportDialog.value = true },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp),
                    isFavorited = isCurrentFavorited
                )
            }
        }
    }

    // Dismissing clears every piece of search state, including the keyword and any open result
    // detail, so the next search starts from an empty field.
    SearchResultOverlay(
        visible = showSearchOverlay.value,
        loading = searchLoading.value,
        results = searchResults.value,
        onDismiss = {
            showSearchOverlay.value = false
            searchLoading.value = false
            keyword.value = ""
            searchResults.value = emptyList()
            searchDetail.value = null
        },
        onResultClick = { searchDetail.value = it },
    )

    // Result details are tracked separately from showDetailsOverlay. Closing them only nulls
    // searchDetail, which leaves the result list open underneath.
    searchDetail.value?.let { entity ->
        LearningDetailsOverlay(
            word = entity.english,
            pronunciation = entity.pronunciation,
            meaning = entity.chinese,
            rootAffix = entity.rootAffix,
            termDefinition = entity.termDefinition,
            note = entity.note,
            example = entity.example,
            exampleTranslation = entity.exampleTranslation,
            onDismiss = { searchDetail.value = null },
        )
    }


    // The preview text is built from the current word and meaning, for example "英文：apple\n中文：苹果".
    // onSubmit only forwards to the view model, and the dialog stays open with isSubmitting until
    // reportMessage arrives.
    if (showReportDialog.value && currentWord != null) {
        val word = currentWord!!
        ContentFeedbackDialog(
            previewTitle = "当前词条",
            previewBody = "英文：${word.word}\n中文：${word.meaning}",

            isSubmitting = reportSubmitting,
            onDismiss = { showReportDialog.value = false },
            onSubmit = { issueType, comment ->
                viewModel.submitContentFeedback(issueType, comment)
            }
        )
    }

}

/**
 * Runs a search for the trimmed keyword, so "  apple " searches "apple". A blank keyword returns
 * before the overlay opens. The coroutine comes from rememberCoroutineScope, so it is cancelled
 * when the screen leaves composition. Loading and visibility are set before the suspending call,
 * so the overlay opens at once in its loading state, and each search replaces the earlier results.
 */
internal fun executeSearch(
    scope: CoroutineScope,
    keyword: MutableState<String>,
    viewModel: QuickBrushViewModel,
    searchLoading: MutableState<Boolean>,
    showSearchOverlay: MutableState<Boolean>,
    searchResults: MutableState<List<VocabularySearchResultEntity>>,
) {
    val value = keyword.value.trim()
    if (value.isEmpty()) return
    scope.launch {
        searchLoading.value = true
        showSearchOverlay.value = true
        searchResults.value = viewModel.searchVocabulary(value)
        searchLoading.value = false
    }
}

/**
 * Rose colors mark the forget action. They are shared by the question-phase button and the undo
 * button in the answer phase.
 */
@Composable
private fun quickBrushForgetButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        containerColor = MeechoColors.Rose,
        contentColor = Color(0xFF5F3432)
    )

/**
 * Sage colors are used only for the question-phase remember button. The answer-phase buttons keep
 * the default button colors.
 */
@Composable
private fun quickBrushRememberButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        containerColor = MeechoColors.Sage,
        contentColor = Color(0xFF2E5640)
    )
