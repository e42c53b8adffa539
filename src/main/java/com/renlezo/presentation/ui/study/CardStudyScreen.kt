/*
 * Runs one card-study session as a Compose screen backed by CardStudyViewModel. It collects the
 * view model's state flows and starts the session from an effect keyed on book and mode. It then
 * shows a spinner, a completion message, or the current question, either as multiple choice or as
 * a three-button recall prompt, and after an answer or feedback acknowledgeFeedback moves to the
 * next card. Remembered local state drives a vocabulary search overlay, two detail overlays and a
 * content-report dialog, which are drawn alongside the Scaffold rather than inside the view model.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.renlezo.presentation.ui.components.IconBackButton
import com.renlezo.presentation.ui.components.SearchTopBar
import com.renlezo.presentation.ui.components.LearningDetailsOverlay
import com.renlezo.presentation.ui.components.MeechoChoiceButton
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.components.SearchResultOverlay
import com.renlezo.presentation.ui.components.StudyProgressBar
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.ui.theme.LocalMeechoGlassAesthetics
import com.renlezo.presentation.viewmodel.CardStudyViewModel
import com.renlezo.presentation.viewmodel.ChoiceOption
import com.renlezo.presentation.viewmodel.RecallDecision
import com.renlezo.presentation.viewmodel.StudyQuestion
import kotlinx.coroutines.launch

/**
 * bookId and isReviewMode are the keys of the initialization effect, so changing either one calls
 * initialize again; bookName is passed along but does not restart the session by itself. viewModel
 * defaults to the Hilt-provided instance.
 */
@Composable
fun CardStudyScreen(
    bookId: Int,
    bookName: String,
    isReviewMode: Boolean,
    onNavigateBack: () -> Unit,
    viewModel: CardStudyViewModel = hiltViewModel()
) {
    val aesthetics = LocalMeechoGlassAesthetics.current
    val currentQuestion by viewModel.currentQuestion.collectAsState()
    val isCompleted by viewModel.isCompleted.collectAsState()
    val feedback by viewModel.feedback.collectAsState()
    val selectedOptionIndex by viewModel.selectedOptionIndex.collectAsState()
    val showOptionBilingual by viewModel.showOptionBilingual.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val canReportCurrentContent by viewModel.canReportCurrentContent.collectAsState()
    val reportSubmitting by viewModel.reportSubmitting.collectAsState()
    val reportMessage by viewModel.reportMessage.collectAsState()
    val isCurrentFavorited by viewModel.isCurrentFavorited.collectAsState()
    val progress by viewModel.progress.collectAsState()
    // Set once any question has appeared and never cleared here, so the completion branch can tell
    // a review session that never had a card apart from a finished one; it is only remembered, so
    // it resets if the screen leaves composition.
    var hasShownAnyQuestion by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    var keyword by remember { mutableStateOf("") }
    var showSearchOverlay by remember { mutableStateOf(false) }
    var searchLoading by remember { mutableStateOf(false) }
    // Replaced as a whole by each search and emptied only when the search overlay is dismissed.
    var searchResults by remember { mutableStateOf<List<VocabularySearchResultEntity>>(emptyList()) }
    var searchDetail by remember { mutableStateOf<VocabularySearchResultEntity?>(null) }
    var showReportDialog by remember { mutableStateOf(false) }
    var optionDetails by remember { mutableStateOf<ChoiceOption?>(null) }

    // Runs on first composition and again only when bookId or isReviewMode changes, not on
    // ordinary recomposition.
    LaunchedEffect(bookId, isReviewMode) {
        viewModel.initialize(bookId, bookName, isReviewMode)
    }

    // Keyed on the question itself, so moving to a new card always closes an open option-detail
    // overlay, and details from the previous card's options cannot stay on screen.
    LaunchedEffect(currentQuestion) {
        if (currentQuestion != null) {
            hasShownAnyQuestion = true
        }
        optionDetails = null
    }

    // Restarts on every new message, and a null message returns at once. The dialog closes first,
    // then showSnackbar suspends until the snackbar goes away, and only then is the message
    // cleared. If a new message arrives meanwhile, this run is cancelled and the new run shows and
    // clears the newer one.
    LaunchedEffect(reportMessage) {
        val message = reportMessage ?: return@LaunchedEffect
        showReportDialog = false
        snackbarHostState.showSnackbar(message)
        viewModel.clearReportMessage()
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent,
        topBar = {
            SearchTopBar(
                keyword = keyword,
                onKeywordChange = { keyword = it },
                onSearch = {
                    val query = keyword.trim()
                    if (query.isEmpty()) return@SearchTopBar
                    coroutineScope.launch {
                        // The overlay opens in its loading state before the suspend call, and the
                        // results replace the old list only when searchVocabulary returns. A query
                        // that is blank after trimming, e.g. "  ", never reaches this point.
                        searchLoading = true
                        showSearchOverlay = true
                        searchResults = viewModel.searchVocabulary(query)
                        searchLoading = false
                    }
                },
                placeholder = "查词: ( 英文/ 中文 )",
                navigationIcon = { IconBackButton(onClick = onNavigateBack) },
                actions = {
                    // Skipping is only offered while the current card is still unanswered
                    if (currentQuestion != null && !isCompleted && feedback == null && selectedOptionIndex == null) {
                        // Skipping stores the card as skipped and moves on; no answer is recorded.
                        CardSkipButtonTopRight(onSkip = { viewModel.skipCurrentQuestion() })
                    }
                }
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            // Always composed; the column below reserves space for it only when there is a count
            // to show.
            StudyProgressBar(
                progress = progress,
                modifier = Modifier.align(Alignment.TopCenter),
            )

            // With totalCount 0 the top padding is 0dp; with e.g. 20 it is 56dp. The 72dp bottom
            // padding keeps content clear of ContentBottomActions, which is aligned to the bottom
            // of the same Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = if (progress.totalCount > 0) 56.dp else 0.dp,
                        bottom = 72.dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Branch order matters: the spinner needs loading with no question and no
                // completion, and completion wins over a non-null question. When not loading, not
                // completed and no question exists, nothing is drawn in the column.
                when {
                    isLoading && currentQuestion == null && !isCompleted -> {
                        CircularProgressIndicator()
                    }

                    isCompleted -> {
                        // The first text is used only in review mode when no card was ever shown;
                        // a review session that showed cards, or any non-review session, gets the
                        // completion text.
                        Text(
                            text = if (isReviewMode && !hasShownAnyQuestion) "当前没有复习任务。" else "太棒了！该任务已全部完成！",
                            style = MaterialTheme.typography.headlineMedium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        Button(onClick = onNavigateBack) {
                            Text("返回")
                        }
                    }

                    currentQuestion != null -> {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // currentQuestion is a delegated property, so Kotlin cannot smart-cast
                            // it; the assertion relies on the branch condition just checked.
                            val question = currentQuestion!!
                            Text(
                                text = question.word,
                                style = MaterialTheme.typography.headlineLarge,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 32.dp)
                            )

                            // Pending feedback replaces both the options and the recall buttons,
                            // and the skip action is hidden while it is set, so this button is the
                            // way forward from here.
                            if (feedback != null) {
                                MeechoGlassCard(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 24.dp),
                                    contentPadding = PaddingValues(20.dp)
                                ) {
                                    Text(feedback!!)
                                }

                                Button(
                                    onClick = { viewModel.acknowledgeFeedback() },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(48.dp)
                                ) {
                                    Text("下一题")
                                }
                            } else if (question.isMultipleChoice) {
                                question.options.forEachIndexed { index, option ->
                                    if (index > 0) {
                                        Spacer(modifier = Modifier.height(8.dp))
                                    }
                                    // Before any answer every option shares the neutral style.
                                    // After an answer the correct option is checked before the
                                    // selected one, so a correct pick gets the correct styling.
                                    // E.g. with correctIndex 2 and selection 0, option 2 gets the
                                    // correct style, option 0 the selected style and the rest
                                    // fade.
                                    val isCorrect = index == question.correctIndex
                                    val isSelected = selectedOptionIndex == index
                                    val containerColor = when {
                                        selectedOptionIndex == null -> Color.White.copy(alpha = aesthetics.choiceButtonOpacity)
                                        isCorrect -> Color(0xFFD1E7DD).copy(alpha = 0.82f)
                                        isSelected -> Color(0xFFF8D7DA).copy(alpha = 0.82f)
                                        else -> Color.White.copy(alpha = 0.06f)
                                    }
                                    val borderColor = when {
                                        selectedOptionIndex == null -> Color.White.copy(alpha = 0.65f)
                                        isCorrect -> Color(0xFF34A853).copy(alpha = 0.9f)
                                        isSelected -> Color(0xFFEA4335).copy(alpha = 0.9f)
                                        else -> Color.White.copy(alpha = 0.15f)
                                    }
                                    val contentColor = when {
                                        selectedOptionIndex == null -> MeechoColors.VioletInk
                                        isCorrect -> Color(0xFF0F5132)
                                        isSelected -> Color(0xFF842029)
                                        else -> MeechoColors.VioletInk.copy(alpha = 0.35f)
                                    }
                                    // The label is always two lines: meaning then word, or meaning
                                    // then a single space, so buttons keep the same height whether
                                    // or not bilingual text is shown. enabled stays true after
                                    // answering so taps can still open details.
                                    MeechoChoiceButton(
                                        text = if (showOptionBilingual) {
                                            "${option.meaning}\n${option.word}"
                                        } else {
                                            "${option.meaning}\n "
                                        },
                                        enabled = true,
                                        onClick = {
                                            // First tap answers; once answered, tapping opens the option details
                                            if (selectedOptionIndex == null) {
                                                viewModel.submitMultipleChoice(index)
                                            } else {
                                                optionDetails = option
                                            }
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        height = 58.dp,
                                        containerColor = containerColor,
                                        contentColor = contentColor,
                                        strokeColor = borderColor
                                    )
                                }

                                // After an answer the next button appears; before that, a spacer
                                // of the same 48dp height holds its place so the options do not
                                // shift when it appears.
                                Spacer(modifier = Modifier.height(8.dp))

                                if (selectedOptionIndex != null) {
                                    Button(
                                        onClick = { viewModel.acknowledgeFeedback() },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(48.dp)
                                    ) {
                                        Text("下一题")
                                    }
                                } else {
                                    Spacer(modifier = Modifier.height(48.dp))
                                }
                            } else {
                                // Recall cards have no options; each button below passes its
                                // RecallDecision straight to submitRecall.
                                Text(
                                    text = "你是否能回忆出释义？",
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = MaterialTheme.colorScheme.outline,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth()
                                )
                                Spacer(modifier = Modifier.height(24.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The button order Forget, Vague, Remember matches the colors
                                    // chosen by cardRecallButtonColors for the same decision.
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Forget) },
                                        colors = cardRecallButtonColors(RecallDecision.Forget)
                                    ) {
                                        Text("忘记")
                                    }
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Vague) },
                                        colors = cardRecallButtonColors(RecallDecision.Vague)
                                    ) {
                                        Text("模糊")
                                    }
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Remember) },
                                        colors = cardRecallButtonColors(RecallDecision.Remember)
                                    ) {
                                        Text("记得")
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Composed after the question column in the same Box, so it sits above it. It closes
            // either by its own dismiss or when the question changes.
            optionDetails?.let { detail ->
                LearningDetailsOverlay(
                    word = detail.word,
                    pronunciation = detail.pronunciation,
                    meaning = detail.meaning,
                    rootAffix = detail.rootAffix,
                    termDefinition = detail.termDefinition,
                    note = detail.note,
                    example = detail.example,
                    exampleTranslation = detail.exampleTranslation,
                    onDismiss = { optionDetails = null }
                )
            }

            // Favorite and report actions exist only while a card is on screen and the session is
            // not complete; the report button also depends on canReportCurrentContent.
            if (currentQuestion != null && !isCompleted) {
                ContentBottomActions(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp),
                    showFeedbackButton = canReportCurrentContent,
                    isFavorited = isCurrentFavorited,
                    onFavoriteClick = { viewModel.favoriteCurrent() },
                    onFeedbackClick = { showReportDialog = true }
                )
            }
        }
    }

    // Visibility comes only from showSearchOverlay. Dismissing resets every piece of search state,
    // including the typed keyword and any open search detail, so the next search starts empty.
    SearchResultOverlay(
        visible = showSearchOverlay,
        loading = searchLoading,
        results = searchResults,
        onDismiss = {
            showSearchOverlay = false
            searchLoading = false
            keyword = ""
            searchResults = emptyList()
            searchDetail = null
        },
        onResultClick = { result -> searchDetail = result }
    )

    // Maps the search entity's english and chinese fields onto the overlay's word and meaning. It
    // is shown whenever a result is chosen, independent of the option-detail overlay.
    searchDetail?.let { detail ->
        LearningDetailsOverlay(
            word = detail.english,
            pronunciation = detail.pronunciation,
            meaning = detail.chinese,
            rootAffix = detail.rootAffix,
            termDefinition = detail.termDefinition,
            note = detail.note,
            example = detail.example,
            exampleTranslation = detail.exampleTranslation,
            onDismiss = { searchDetail = null }
        )
    }

    // The dialog needs both a current question and the flag; the flag is cleared by dismiss or by
    // the reportMessage effect, not by submitting, so the dialog stays open while reportSubmitting
    // is shown.
    currentQuestion?.let { question ->
        if (showReportDialog) {
            ContentFeedbackDialog(
                previewTitle = "当前卡片",
                previewBody = "术语：${question.word}\n解释：${question.meaning}",
                isSubmitting = reportSubmitting,
                onDismiss = { showReportDialog = false },
                onSubmit = viewModel::submitContentFeedback
            )
        }
    }
}

/**
 * Holds no state; the caller decides when it is shown and what a skip does.
 */
@Composable
internal fun CardSkipButtonTopRight(
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) {
    TextButton(
        onClick = onSkip,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text("跳过")
    }
}

@Composable
private fun cardRecallButtonColors(decision: RecallDecision): ButtonColors {
    return when (decision) {
        RecallDecision.Forget -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Rose,
            contentColor = Color(0xFF5F3432)
        )
        RecallDecision.Vague -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Mauve,
            contentColor = Color(0xFF4F3B72)
        )
        RecallDecision.Remember -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Sage,
            contentColor = Color(0xFF2E5640)
        )
    }
}
