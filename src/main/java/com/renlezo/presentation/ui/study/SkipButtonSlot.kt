package com.renlezo.presentation.ui.study

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.renlezo.presentation.viewmodel.StudyQuestion
import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Reads all four states during composition, so the button appears or disappears as they change.
 * Otherwise nothing is emitted.
 */
private class SkipButtonSlot(
    private val currentQuestion: State<StudyQuestion?>,
    private val feedback: State<String?>,
    private val isCompleted: State<Boolean>,
    private val selectedOptionIndex: State<Int?>,
    private val viewModel: StudyViewModel,
) {
    @Composable
    operator fun invoke() {
        // Skipping is only offered while the current question is still unanswered.
        if (currentQuestion.value != null &&
            feedback.value == null &&
            !isCompleted.value &&
            selectedOptionIndex.value == null
        ) {
            SkipButtonTopRight(SkipAction(viewModel))
        }
    }
}
