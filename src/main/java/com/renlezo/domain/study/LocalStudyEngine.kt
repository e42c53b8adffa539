/*
 * Turns a vocabulary entry into a study question and maps each answer to an updated copy of the
 * entry plus a queue instruction, without touching storage. In Learning mode, new words at
 * memoryStage 0 get a multiple-choice question, and a correct pick moves them to stage 1. After
 * that, recall answers move stage 1 to 2 and stage 2 to 3, where a review date is set and the word
 * is removed from the queue. Forget resets the word to stage 0, and answers that do not reach
 * stage 3 reinsert it after a gap.
 */
package com.renlezo.domain.study

import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.domain.algorithm.WindowsSrsAlgorithm
import kotlin.math.max

object LocalStudyEngine {
    /**
     * Gap range attached to most Reinsert directives; the queue owner decides how to apply it.
     */
    private const val NORMAL_REINSERT_MIN = 5
    private const val NORMAL_REINSERT_MAX = 6
    /**
     * Wider gap used only when a stage-one word is remembered, so the confirming stage-two recall
     * comes later than a normal retry.
     */
    private const val FINAL_CONFIRM_REINSERT_MIN = 8
    private const val FINAL_CONFIRM_REINSERT_MAX = 10

    fun buildQuestion(
        current: VocabEntity,
        distractors: List<VocabEntity>,
        sessionMode: StudySessionMode,
    ): LocalStudyQuestion {
        // Review mode, or any word already past stage 0, gets a recall prompt, so options stay
        // empty and correctIndex stays -1.
        if (sessionMode == StudySessionMode.Review || current.memoryStage > 0) {
            return LocalStudyQuestion(
                id = current.id.toLong(),
                word = current.word,
                meaning = current.meaning,
                isMultipleChoice = false,
            )
        }

        // Distractors never share the answer's id or its whitespace-insensitive meaning, and two
        // with the same normalized meaning count once; for example "to run" and "torun" collapse
        // into one option, and at most three survive.
        val wrongOptions = distractors
            .asSequence()
            .filter { it.id != current.id }
            .filter { normalizeMeaning(it.meaning) != normalizeMeaning(current.meaning) }
            .distinctBy { normalizeMeaning(it.meaning) }
            .take(3)
            .map { it.toChoiceOption() }
            .toList()

        // With fewer than three usable distractors the question simply has fewer options; padding
        // with copies of the answer would make a correct pick score as wrong.
        val options = (listOf(current.toChoiceOption()) + wrongOptions).shuffled()
        return LocalStudyQuestion(
            id = current.id.toLong(),
            word = current.word,
            meaning = current.meaning,
            isMultipleChoice = true,
            options = options,
            correctIndex = options.indexOfFirst {
                // `current` is in `options` exactly once, so the index is 0..3.
                it.meaning == current.meaning && it.word == current.word
            },
        )
    }

    /**
     * Any selectedIndex other than correctIndex, including an out-of-range one, counts as wrong; a
     * right pick gives stage 1, a wrong one stage 0, and both reinsert with the normal gap.
     */
    fun applyLearningMultipleChoice(
        current: VocabEntity,
        selectedIndex: Int,
        correctIndex: Int,
    ): StudyTransition<VocabEntity> {
        val updated = if (selectedIndex == correctIndex) {
            current.copy(
                memoryStage = 1,
                reviewIntervalIndex = 0,
                learnTag = 1,
                forgetLevel = 0,
                nextReviewDate = null,
            )
        } else {
            current.copy(
                memoryStage = 0,
                reviewIntervalIndex = 0,
                learnTag = 0,
                forgetLevel = 0,
                nextReviewDate = null,
            )
        }

        return StudyTransition(
            updated = updated,
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    /**
     * Stages 1 and 2 dispatch directly; any other stage is first treated as stage 1, so a Vague
     * answer on a stage-0 word yields stage 1.
     */
    fun applyLearningRecall(
        current: VocabEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<VocabEntity> = when (current.memoryStage) {
        1 -> handleStageOneRecall(current, decision)
        2 -> handleStageTwoRecall(current, decision, todayStartMillis)
        else -> handleStageOneRecall(
            current.copy(
                memoryStage = 1,
            ),
            decision,
        )
    }

    /**
     * Unlike the learning handlers, memoryStage is not consulted here; the answer alone picks the
     * branch.
     */
    fun applyReviewRecall(
        current: VocabEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<VocabEntity> = when (decision) {
        LocalRecallDecision.Remember -> {
            // The stored index advances, capped at 6, while the date comes from the index before
            // the increment; for example, index 2 stores 3 and dates from 2.
            val nextInterval = (current.reviewIntervalIndex + 1).coerceAtMost(6)
            StudyTransition(
                updated = current.copy(
                    reviewIntervalIndex = nextInterval,
                    memoryStage = 3,
                    learnTag = 3,
                    forgetLevel = 0,
                    nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(
                        intervalIndex = current.reviewIntervalIndex,
                        todayStartMillis = todayStartMillis,
                    ),
                ),
                queueDirective = QueueDirective.Remove,
            )
        }

        // Vague keeps the stage and interval but recomputes the date from the current index, and
        // it also reinserts the word.
        LocalRecallDecision.Vague -> StudyTransition(
            updated = current.copy(
                nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(
                    intervalIndex = current.reviewIntervalIndex,
                    todayStartMillis = todayStartMillis,
                ),
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )

        // Forget clears the schedule and interval and drops the word back to stage 0.
        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                reviewIntervalIndex = 0,
                memoryStage = 0,
                learnTag = 0,
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    /**
     * Returns only the entity with no queue directive; memoryStage is left unchanged, while
     * forgetLevel becomes 3 and rememberLevel becomes 0.
     */
    fun skip(current: VocabEntity): VocabEntity = current.copy(
        learnTag = 3,
        forgetLevel = 3,
        rememberLevel = 0,
        nextReviewDate = null,
        reviewIntervalIndex = 0,
        suspendedUntilToday = 0,
    )

    private fun handleStageOneRecall(
        current: VocabEntity,
        decision: LocalRecallDecision,
    ): StudyTransition<VocabEntity> = when (decision) {
        // Remember moves the word to stage 2 and uses the wider final-confirm gap.
        LocalRecallDecision.Remember -> StudyTransition(
            updated = current.copy(
                memoryStage = 2,
                reviewIntervalIndex = 0,
                learnTag = 2,
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = FINAL_CONFIRM_REINSERT_MIN,
                maxGap = FINAL_CONFIRM_REINSERT_MAX,
            ),
        )

        // Vague keeps stage 1 and never lowers learnTag; reviewIntervalIndex is left unchanged in
        // this branch only.
        LocalRecallDecision.Vague -> StudyTransition(
            updated = current.copy(
                memoryStage = 1,
                learnTag = max(current.learnTag, 1),
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )

        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                memoryStage = 0,
                reviewIntervalIndex = 0,
                learnTag = 0,
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    private fun handleStageTwoRecall(
        current: VocabEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<VocabEntity> = when (decision) {
        // Remember graduates the word to stage 3: the first review date comes from interval 0 and
        // the stored index is 1, so a later review Remember dates from interval 1.
        LocalRecallDecision.Remember -> StudyTransition(
            updated = current.copy(
                reviewIntervalIndex = 1,
                memoryStage = 3,
                learnTag = 3,
                forgetLevel = 0,
                nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(
                    intervalIndex = 0,
                    todayStartMillis = todayStartMillis,
                ),
            ),
            queueDirective = QueueDirective.Remove,
        )

        // Vague stays at stage 2 with the normal gap, not the final-confirm one, and learnTag is
        // kept at 2 or above.
        LocalRecallDecision.Vague -> StudyTransition(
            updated = current.copy(
                memoryStage = 2,
                reviewIntervalIndex = 0,
                learnTag = max(current.learnTag, 2),
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )

        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                memoryStage = 0,
                reviewIntervalIndex = 0,
                learnTag = 0,
                forgetLevel = 0,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    /**
     * Trims and strips all inner whitespace, so meanings that differ only in spacing compare
     * equal.
     */
    private fun normalizeMeaning(meaning: String): String = meaning.trim().replace("\\s+".toRegex(), "")

    /**
     * The option carries no id, which is why correctIndex is found by matching meaning and word.
     */
    private fun VocabEntity.toChoiceOption(): LocalChoiceOption = LocalChoiceOption(
        meaning = meaning,
        word = word,
        pronunciation = pronunciation,
        rootAffix = rootAffix,
        termDefinition = termDefinition,
        note = note,
        example = example,
        exampleTranslation = exampleTranslation,
    )
}
