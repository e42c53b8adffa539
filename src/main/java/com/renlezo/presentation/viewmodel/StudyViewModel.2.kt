package com.renlezo.presentation.viewmodel

import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.domain.study.LocalRecallDecision
import com.renlezo.domain.study.LocalStudyQuestion

/**
 * Word, meaning and options come from the local question, but the detail fields come from the
 * current entity, so they describe the asked word rather than any option.
 */
private fun LocalStudyQuestion.toPresentationQuestion(current: VocabEntity): StudyQuestion {
    return StudyQuestion(
        id = id,
        word = word,
        meaning = meaning,
        pronunciation = current.pronunciation,
        rootAffix = current.rootAffix,
        termDefinition = current.termDefinition,
        note = current.note,
        example = current.example,
        exampleTranslation = current.exampleTranslation,
        isMultipleChoice = isMultipleChoice,
        options = options.map {
            ChoiceOption(
                meaning = it.meaning,
                word = it.word,
                pronunciation = it.pronunciation,
                rootAffix = it.rootAffix,
                termDefinition = it.termDefinition,
                note = it.note,
                example = it.example,
                exampleTranslation = it.exampleTranslation
            )
        },
        correctIndex = correctIndex
    )
}

/**
 * A null decision maps to Forget, the same as an explicit forget.
 */
private fun RecallDecision?.toLocalDecision(): LocalRecallDecision = when (this) {
    RecallDecision.Remember -> LocalRecallDecision.Remember
    RecallDecision.Vague -> LocalRecallDecision.Vague
    RecallDecision.Forget -> LocalRecallDecision.Forget
    null -> LocalRecallDecision.Forget
}
