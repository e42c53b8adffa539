package com.renlezo.presentation.viewmodel

import com.renlezo.domain.study.LocalRecallDecision
import com.renlezo.domain.study.LocalStudyQuestion

/**
 * Copies every option field one-to-one. correctIndex passes through unchanged, so it still indexes
 * the same options list.
 */
private fun LocalStudyQuestion.toCardPresentationQuestion(): StudyQuestion = StudyQuestion(
    id = id,
    word = word,
    meaning = meaning,
    multipleChoice = isMultipleChoice,
    options = options.map { option ->
        ChoiceOption(
            meaning = option.meaning,
            word = option.word,
            pronunciation = option.pronunciation,
            rootAffix = option.rootAffix,
            termDefinition = option.termDefinition,
            note = option.note,
            example = option.example,
            exampleTranslation = option.exampleTranslation
        )
    },
    correctIndex = correctIndex
)

/**
 * A null decision maps to Forget, so a missing recall answer counts as forgotten.
 */
private fun RecallDecision?.toCardLocalDecision(): LocalRecallDecision = when (this) {
    RecallDecision.Remember -> LocalRecallDecision.Remember
    RecallDecision.Vague -> LocalRecallDecision.Vague
    RecallDecision.Forget -> LocalRecallDecision.Forget
    null -> LocalRecallDecision.Forget
}
