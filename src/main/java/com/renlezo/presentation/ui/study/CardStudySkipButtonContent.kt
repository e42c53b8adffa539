/*
 * Decides whether the skip button appears in the top-right corner of the study card. It reads the
 * question, feedback, completion and selection states on every recomposition. When the button is
 * shown, tapping it asks the view model to skip the current question.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.renlezo.presentation.viewmodel.CardStudyViewModel
import com.renlezo.presentation.viewmodel.StudyQuestion

internal class CardStudySkipButtonContent(
    private val currentQuestion: State<StudyQuestion?>,
    private val feedback: State<String?>,
    private val isCompleted: State<Boolean>,
    private val selectedOptionIndex: State<Int?>,
    private val viewModel: CardStudyViewModel,
) {
    @Composable
    operator fun invoke() {
        // Skipping is only offered while an unanswered question is on screen.
        if ((getCurrentQuestion(currentQuestion) != null) &&
            (getFeedback(feedback) == null) &&
            (getIsCompleted(isCompleted) == false) &&
            (getSelectedOptionIndex(selectedOptionIndex) == null)
        ) {
            // The skip call goes straight to the view model here instead of through a separate
            // action class like the other buttons.
            CardSkipButtonTopRight(onSkip = { viewModel.skipCurrentQuestion() })
        }
    }
}
