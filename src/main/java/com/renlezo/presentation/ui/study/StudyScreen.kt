/*
 * Renders one study session as a function of the state flows exposed by StudyViewModel. The view
 * model is started once through a LaunchedEffect. After that, every answer, skip, favourite or
 * report is a call back into it, and the new flow values recompose the screen. Search, the detail
 * overlays and the report dialog keep their own remembered local state beside those flows.
 * executeSearch bridges the top bar to viewModel.searchVocabulary through setter lambdas. The
 * search overlay, search-result detail and report dialog are composed after the Scaffold, so they
 * draw above it.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import com.renlezo.presentation.ui.components.MeechoChoiceButton
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.components.SearchResultOverlay
import com.renlezo.presentation.ui.components.SearchTopBar
import com.renlezo.presentation.ui.components.StudyProgressBar
import com.renlezo.presentation.ui.theme.LocalMeechoGlassAesthetics
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.ChoiceOption
import com.renlezo.presentation.viewmodel.RecallDecision
import com.renlezo.presentation.viewmodel.StudyViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 学习页面：Compose 的核心逻辑是“状态驱动 UI”
// 也就是说：你不去手动“改页面控件”，而是改状态（比如 viewModel 的 currentQuestion），Compose 自动重新画界面。
@Composable
fun StudyScreen(
    bookId: Int,
    bookName: String,
    officialProductId: String?,
    isReviewMode: Boolean,
    officialUnitId: Long? = null,
    onNavigateBack: () -> Unit,
    viewModel: StudyViewModel = hiltViewModel()
) {
    // Only choiceButtonOpacity is read from this composition local. It sets the fill of options
    // that are not yet answered.
    val aesthetics = LocalMeechoGlassAesthetics.current
    // Each collectAsState subscribes for as long as this composable is in composition. Any
    // emission recomposes the parts that read the value.
    val currentQuestion by viewModel.currentQuestion.collectAsState()
    val isCompleted by viewModel.isCompleted.collectAsState()
    val feedback by viewModel.feedback.collectAsState()
    val selectedOptionIndex by viewModel.selectedOptionIndex.collectAsState()
    val showOptionBilingual by viewModel.showOptionBilingual.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val canReportCurrentContent by viewModel.canReportCurrentContent.collectAsState()
    val reportSubmitting by viewModel.reportSubmitting.collectAsState()
    val reportMessage by viewModel.reportMessage.collectAsState()
    val isCurrentFavorited by viewModel.isCurrentFavorited.collectAsState()
    val progress by viewModel.progress.collectAsState()
    // Local UI flag. It is cleared by the dialog's own dismiss and also by the reportMessage
    // effect once a submit result arrives.
    var showReportDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Search state lives only in this composition, held with remember rather than
    // rememberSaveable. It survives recomposition but not a configuration change.
    var searchKeyword by remember { mutableStateOf("") }
    var showSearchResultsOverlay by remember { mutableStateOf(false) }
    var isSearchLoading by remember { mutableStateOf(false) }
    var searchResults by remember { mutableStateOf<List<VocabularySearchResultEntity>>(emptyList()) }
    // Kept separate from selectedChoiceDetail. A search result's detail has its own overlay,
    // composed after SearchResultOverlay so it sits on top.
    var searchResultDetail by remember { mutableStateOf<VocabularySearchResultEntity?>(null) }
    var showCurrentContentDetails by remember { mutableStateOf(false) }
    var selectedChoiceDetail by remember { mutableStateOf<ChoiceOption?>(null) }
    // Only ever set to true, never reset. It stays true for the rest of this composition once any
    // question has appeared. The completion text uses it to tell "nothing to review" apart from
    // "finished".
    var hasShownAnyQuestion by remember { mutableStateOf(false) }

    // initialize(...) 是学习页启动入口。
    // 关键词：LaunchedEffect（副作用），viewModel.initialize（初始化）
    LaunchedEffect(bookId, officialProductId, isReviewMode, officialUnitId) {
        // Reruns whenever any of the four keys changes. bookName is not a key, so a change to
        // bookName alone does not reinitialise the session.
        viewModel.initialize(bookId, bookName, officialProductId, isReviewMode, officialUnitId)
    }

    // 当题目切换时：
    // - 关闭当前内容详情浮层（避免跨题残留）
    // - 清空选项释义（避免跨题残留）
    LaunchedEffect(currentQuestion) {
        // The effect also runs on first composition with a null question. In that case it only
        // clears the overlay state and leaves the flag untouched.
        if (currentQuestion != null) {
            hasShownAnyQuestion = true
        }
        // Both overlays are tied to the question on screen. Leaving either set would show the
        // previous word's detail over the new one.
        showCurrentContentDetails = false
        selectedChoiceDetail = null
    }

    // A null message returns at once. showSnackbar suspends until the snackbar is gone, so
    // clearReportMessage runs only afterwards. If a new message arrives first, the effect is
    // cancelled and restarted, and the old message's clear call never runs.
    LaunchedEffect(reportMessage) {
        val message = reportMessage ?: return@LaunchedEffect
        showReportDialog = false
        snackbarHostState.showSnackbar(message)
        viewModel.clearReportMessage()
    }

    // The container is transparent so whatever is drawn behind this screen shows through.
    Scaffold(
        topBar = {
            SearchTopBar(
                keyword = searchKeyword,
                onKeywordChange = { searchKeyword = it },
                onSearch = {
                    executeSearch(
                        scope = scope,
                        keyword = searchKeyword,
                        viewModel = viewModel,
                        setLoading = { isSearchLoading = it },
                        setShowOverlay = { showSearchResultsOverlay = it },
                        setResults = { searchResults = it }
                    )
                },
                placeholder = "查词: ( 英文/ 中文 )",
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    if (currentQuestion != null && !isCompleted && feedback == null && selectedOptionIndex == null) {
                        // Skip appears only before any answer: a question is showing, the session
                        // is not complete, and there is neither feedback nor a chosen option.
                        SkipButtonTopRight(
                            onSkip = { viewModel.skipCurrentQuestion() }
                        )
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = Color.Transparent
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 总进度条：totalCount > 0 时为其在顶部预留空间
            val progressBarSpace = if (progress.totalCount > 0) 56.dp else 0.dp
            // The bar is always composed, but the column below reserves 56dp for it only when
            // progress.totalCount is above zero.
            StudyProgressBar(
                progress = progress,
                modifier = Modifier.align(Alignment.TopCenter)
            )

            // The 72dp bottom padding keeps scrolled content clear of ContentBottomActions, which
            // is aligned to the bottom of the same Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = progressBarSpace, bottom = 72.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Branch order sets priority. The spinner shows only while no question exists yet.
                // An error message then hides both the question and the completion state.
                if (isLoading && currentQuestion == null && !isCompleted) {
                    CircularProgressIndicator()
                } else if (errorMessage != null) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer
                        )
                    ) {
                        // errorMessage is a delegated property, so Kotlin cannot smart-cast it to
                        // non-null here. The elvis supplies the non-null String that Text needs.
                        Text(
                            errorMessage ?: ""
                        )
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) {
                        Text("返回")
                    }
                } else if (!isCompleted) {
                    // 进行中
                    val q = currentQuestion
                    // Copying the flow value into the local val q allows a smart cast. It also
                    // keeps one question snapshot for the whole block.
                    if (q != null) {
                        // 作答后（有反馈或已选择选项）才可查看详情
                        val hasAnswered = feedback != null || selectedOptionIndex != null
                        // 有题目：显示英文单词等
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // 单词：始终显示
                            Text(
                                text = q.word,
                                style = MaterialTheme.typography.headlineLarge,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 32.dp),
                                textAlign = TextAlign.Center
                            )

                            // 音标：有内容时显示
                            if (!q.pronunciation.isNullOrBlank()) {
                                Text(
                                    text = q.pronunciation,
                                    style = MaterialTheme.typography.titleMedium,
                                    color = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 12.dp),
                                    textAlign = TextAlign.Center
                                )
                            }

                            // The fixed 40dp box reserves the button's space even before
                            // answering. The word and options therefore do not jump down when
                            // "查看详情" appears.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // 作答后可查看当前内容详情
                                if (hasAnswered) {
                                    TextButton(
                                        onClick = {
                                            showCurrentContentDetails = true
                                        }
                                    ) {
                                        Text("查看详情")
                                    }
                                }
                            }

                            // Feedback takes precedence over the question type. While feedback is
                            // set, neither options nor recall buttons are drawn. "下一个" hands
                            // control back through acknowledgeFeedback.
                            if (feedback != null) {
                                // 有反馈：显示释义
                                MeechoGlassCard(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 24.dp),
                                    cornerRadius = 20.dp
                                ) {
                                    Text(
                                        text = feedback ?: ""
                                    )
                                }
                                Button(
                                    onClick = {
                                        viewModel.acknowledgeFeedback()
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(48.dp)
                                ) {
                                    Text("下一个")
                                }
                            } else if (q.isMultipleChoice) {
                                // 选择题：中文释义（可选附带英文）
                                q.options.forEachIndexed { index, option ->
                                    if (index > 0) Spacer(modifier = Modifier.height(8.dp))
                                    // Example: correctIndex 2 with the user picking 0 colours
                                    // option 2 green, option 0 red, and the rest faded. Picking 2
                                    // itself makes it green, because isCorrectOption is checked
                                    // before isSelectedOption.
                                    val isCorrectOption = index == q.correctIndex
                                    val isSelectedOption = selectedOptionIndex == index
                                    // Before any selection, all options share this one fill. The
                                    // three when blocks below change colour only after
                                    // selectedOptionIndex becomes non-null.
                                    val baseFill = Color.White.copy(alpha = aesthetics.choiceButtonOpacity)
                                    val fill = when {
                                        selectedOptionIndex == null -> baseFill
                                        isCorrectOption -> Color(0xFFD1E7DD).copy(alpha = 0.82f)
                                        isSelectedOption -> Color(0xFFF8D7DA).copy(alpha = 0.82f)
                                        else -> Color.White.copy(alpha = 0.06f)
                                    }
                                    val borderColor = when {
                                        selectedOptionIndex == null -> Color.White.copy(alpha = 0.65f)
                                        isCorrectOption -> Color(0xFF34A853).copy(alpha = 0.9f)
                                        isSelectedOption -> Color(0xFFEA4335).copy(alpha = 0.9f)
                                        else -> Color.White.copy(alpha = 0.15f)
                                    }
                                    val textColor = when {
                                        selectedOptionIndex == null -> MeechoColors.VioletInk
                                        isCorrectOption -> Color(0xFF0F5132)
                                        isSelectedOption -> Color(0xFF842029)
                                        else -> MeechoColors.VioletInk.copy(alpha = 0.35f)
                                    }
                                    // The button stays enabled after answering. A second tap on
                                    // any option opens that option's detail instead of submitting
                                    // again.
                                    MeechoChoiceButton(
                                        onClick = {
                                            // 未作答时选择该项；作答后点击查看该选项释义
                                            if (selectedOptionIndex == null) {
                                                viewModel.submitMultipleChoice(index)
                                            } else {
                                                selectedChoiceDetail = option
                                            }
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        text = if (showOptionBilingual) "${option.meaning}\n${option.word}" else "${option.meaning}\n ",
                                        enabled = true,
                                        height = 58.dp,
                                        containerColor = fill,
                                        strokeColor = borderColor,
                                        contentColor = textColor
                                    )
                                }

                                // "不认识" is offered only before a choice. It reports the question
                                // as unknown through submitUnknownMultipleChoice instead of
                                // picking an option index.
                                if (selectedOptionIndex == null) {
                                    Spacer(modifier = Modifier.height(8.dp))
                                    MeechoChoiceButton(
                                        onClick = { viewModel.submitUnknownMultipleChoice() },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(48.dp),
                                        text = "不认识",
                                        height = 48.dp,
                                        containerColor = MeechoColors.Lavender.copy(alpha = 0.35f),
                                        strokeColor = MeechoColors.LavenderDeep.copy(alpha = 0.6f),
                                        contentColor = MeechoColors.LavenderDeep
                                    )
                                }
                                // After a choice, "下一题" calls acknowledgeFeedback, the same method
                                // the feedback path uses to move on.
                                if (selectedOptionIndex != null) {
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Button(
                                        onClick = {
                                            viewModel.acknowledgeFeedback()
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(48.dp)
                                    ) {
                                        Text("下一题")
                                    }
                                }
                            } else {
                                // 回忆题：按记忆程度选择
                                Text(
                                    text = "你是否能回忆出中文释义？",
                                    color = MaterialTheme.colorScheme.outline,
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Spacer(modifier = Modifier.height(24.dp))
                                // Each of the three buttons submits one RecallDecision. Its
                                // colours come from lowSaturationRecallButtonColors for that same
                                // decision.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Forget) },
                                        colors = lowSaturationRecallButtonColors(RecallDecision.Forget)
                                    ) {
                                        Text("忘记")
                                    }
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Vague) },
                                        colors = lowSaturationRecallButtonColors(RecallDecision.Vague)
                                    ) {
                                        Text("模糊")
                                    }
                                    Button(
                                        onClick = { viewModel.submitRecall(RecallDecision.Remember) },
                                        colors = lowSaturationRecallButtonColors(RecallDecision.Remember)
                                    ) {
                                        Text("记得")
                                    }
                                }
                            }
                        }
                    } else {
                        // 正在加载题目或会话初始化：不展示任何文本
                    }
                } else {
                    // Example: opening review mode when the view model completes at once, before
                    // any question, gives "当前没有复习任务。". Completing after at least one question
                    // gives the congratulation text.
                    val completedText = if (isReviewMode && !hasShownAnyQuestion) {
                        "当前没有复习任务。"
                    } else {
                        "太棒了！该任务已全部完成！"
                    }
                    Text(
                        text = completedText,
                        style = MaterialTheme.typography.headlineMedium
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(onClick = onNavigateBack) {
                        Text("返回")
                    }
                }
            }

            // Because && binds tighter than ||, the overlay opens in two cases. One is when
            // details were requested for the current question. The other is whenever an option's
            // detail has been picked. A picked option's fields all come from that option; otherwise
            // they are the current question's own.
            if (showCurrentContentDetails && currentQuestion != null || selectedChoiceDetail != null) {
                val detail = selectedChoiceDetail
                // question is null whenever an option detail is picked. The optional fields then
                // come only from the option and never mix with the question's. When detail is
                // null, the condition above guarantees currentQuestion is non-null, so the !! on
                // word and meaning cannot fail.
                val question = currentQuestion.takeIf { detail == null }
                LearningDetailsOverlay(
                    word = detail?.word ?: currentQuestion!!.word,
                    pronunciation = detail?.pronunciation ?: question?.pronunciation,
                    meaning = detail?.meaning ?: currentQuestion!!.meaning,
                    rootAffix = detail?.rootAffix ?: question?.rootAffix,
                    termDefinition = detail?.termDefinition ?: question?.termDefinition,
                    note = detail?.note ?: question?.note,
                    example = detail?.example ?: question?.example,
                    exampleTranslation = detail?.exampleTranslation ?: question?.exampleTranslation,
                    onDismiss = {
                        showCurrentContentDetails = false
                        selectedChoiceDetail = null
                    }
                )
            }
            // Favourite and report actions apply to the current question. They are hidden once the
            // session is complete or before a question exists.
            if (currentQuestion != null && !isCompleted) {
                ContentBottomActions(
                    showFeedbackButton = canReportCurrentContent,
                    onFavoriteClick = { viewModel.favoriteCurrent() },
                    onFeedbackClick = { showReportDialog = true },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp),
                    isFavorited = isCurrentFavorited
                )
            }
        }
    }

    // Dismissing clears all search state, keyword included. Reopening then starts from an empty
    // box and an empty result list.
    SearchResultOverlay(
        visible = showSearchResultsOverlay,
        loading = isSearchLoading,
        results = searchResults,
        onDismiss = {
            showSearchResultsOverlay = false
            isSearchLoading = false
            searchKeyword = ""
            searchResults = emptyList()
            searchResultDetail = null
        },
        onResultClick = { searchResultDetail = it }
    )
    // Composed after SearchResultOverlay, so a chosen result's detail draws above the result list.
    // Dismissing it returns to the list.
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

    // The !! below relies on this check. currentQuestion is a delegated property and cannot be
    // smart-cast even after being tested for null.
    if (showReportDialog && currentQuestion != null) {
        ContentFeedbackDialog(
            previewTitle = "当前词条",
            previewBody = "英文：${currentQuestion!!.word}\n中文：${currentQuestion!!.meaning}",
            isSubmitting = reportSubmitting,
            onDismiss = { showReportDialog = false },
            onSubmit = { issueType, comment -> viewModel.submitContentFeedback(issueType, comment) }
        )
    }
}

/**
 * The three setters write into the caller's remembered state. This keeps the function free of
 * Compose state and lets it run outside a composable.
 */
internal fun executeSearch(
    scope: CoroutineScope,
    keyword: String,
    viewModel: StudyViewModel,
    setLoading: (Boolean) -> Unit,
    setShowOverlay: (Boolean) -> Unit,
    setResults: (List<VocabularySearchResultEntity>) -> Unit
) {
    // Example: "  apple " is searched as "apple". A blank or whitespace-only keyword returns
    // before launching anything, so the overlay does not open.
    val term = keyword.trim()
    if (term.isEmpty()) return
    // The coroutine runs in rememberCoroutineScope, so it is cancelled when StudyScreen leaves
    // composition. Loading and the overlay are switched on before the suspending search, so the
    // spinner shows while it runs.
    scope.launch {
        setLoading(true)
        setShowOverlay(true)
        val results = viewModel.searchVocabulary(term)
        // Results are stored before loading is turned off. The overlay therefore never shows a
        // finished state with the old list.
        setResults(results)
        setLoading(false)
    }
}

/**
 * The when is used as an expression with no else branch, so it must cover every RecallDecision. A
 * new decision would need its own colour pair here.
 */
@Composable
private fun lowSaturationRecallButtonColors(decision: RecallDecision): ButtonColors {
    return when (decision) {
        // 红色系（低饱和）：遗忘
        RecallDecision.Forget -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Rose,
            contentColor = Color(0xFF5F3432)
        )
        // 紫色系（低饱和）：模糊
        RecallDecision.Vague -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Mauve,
            contentColor = Color(0xFF4F3B72)
        )
        // 绿色系（轻微饱和）：记得
        RecallDecision.Remember -> ButtonDefaults.buttonColors(
            containerColor = MeechoColors.Sage,
            contentColor = Color(0xFF2E5640)
        )
    }
}

/**
 * 学习页：跳过按钮（始终靠右）
 */
@Composable
internal fun SkipButtonTopRight(
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The padding is set explicitly on this TextButton instead of its default content padding.
    TextButton(
        onClick = onSkip,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text(text = "跳过")
    }
}
