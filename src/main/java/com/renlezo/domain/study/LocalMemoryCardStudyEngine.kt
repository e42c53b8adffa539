/*
 * Turns a learner's recall decision on a memory card into an updated copy of the card plus a
 * directive for the session queue, and never changes the card it is given. Cards still in learning
 * go through applyLearningRecall, which routes on memoryStage to a stage-zero or stage-one
 * handler, and scheduled cards go through applyReviewRecall. Each returns a StudyTransition that
 * either removes the card from the queue or reinserts it with this object's fixed gap bounds.
 * Review dates come from WindowsSrsAlgorithm.getNextReviewDate, given an interval index and the
 * start of today. Saving the card and applying the directive are left to the caller.
 */
package com.renlezo.domain.study

import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.domain.algorithm.WindowsSrsAlgorithm

object LocalMemoryCardStudyEngine {
    /**
     * Minimum and maximum gap passed to every Reinsert directive built here.
     */
    private const val NORMAL_REINSERT_MIN = 5
    private const val NORMAL_REINSERT_MAX = 6

    /**
     * The question carries the card id widened to Long, its term and its definition, and the
     * fourth argument is always false.
     */
    fun buildQuestion(
        current: MemoryCardEntity,
        distractors: List<MemoryCardEntity>,
    ): LocalStudyQuestion = LocalStudyQuestion(
        current.id.toLong(),
        current.term,
        current.definition,
        false,
    )

    fun applyLearningRecall(
        current: MemoryCardEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<MemoryCardEntity> {
        // Any stage other than 0 or 1 is treated as stage 1, so a Remember moves it to stage 2
        // with interval index 1 instead of continuing its old interval.
        return when (current.memoryStage) {
            0 -> handleStageZeroRecall(current, decision)
            1 -> handleStageOneRecall(current, decision, todayStartMillis)
            else -> handleStageOneRecall(current.copy(memoryStage = 1), decision, todayStartMillis)
        }
    }

    fun applyReviewRecall(
        current: MemoryCardEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<MemoryCardEntity> = when (decision) {
        // Schedules from the current index, then advances the index capped at 6: index 3 gives a
        // date from index 3 and stores 4, and index 6 stays 6.
        LocalRecallDecision.Remember -> StudyTransition(
            updated = current.copy(
                memoryStage = 2,
                nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(current.reviewIntervalIndex, todayStartMillis),
                reviewIntervalIndex = (current.reviewIntervalIndex + 1).coerceAtMost(6),
            ),
            queueDirective = QueueDirective.Remove,
        )
        // Vague reschedules with the unchanged index and also reinserts the card for another
        // attempt this session.
        LocalRecallDecision.Vague -> StudyTransition(
            updated = current.copy(
                nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(current.reviewIntervalIndex, todayStartMillis),
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
        // Forget sends the card back to learning with no date and a zeroed interval.
        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                memoryStage = 0,
                nextReviewDate = null,
                reviewIntervalIndex = 0,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    /**
     * Unlike the recall functions, this returns no queue directive, and it also zeroes
     * reviewCount.
     */
    fun skip(current: MemoryCardEntity): MemoryCardEntity = current.copy(
        memoryStage = 0,
        reviewCount = 0,
        nextReviewDate = null,
        reviewIntervalIndex = 0,
    )

    private fun handleStageZeroRecall(
        current: MemoryCardEntity,
        decision: LocalRecallDecision,
    ): StudyTransition<MemoryCardEntity> = when (decision) {
        // A first Remember only reaches stage 1 and stays queued, so a second Remember at stage 1
        // is needed before the card gets a date.
        LocalRecallDecision.Remember -> StudyTransition(
            updated = current.copy(memoryStage = 1),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
        // At stage zero, Vague and Forget lead to the same reset.
        LocalRecallDecision.Vague,
        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                memoryStage = 0,
                nextReviewDate = null,
                reviewIntervalIndex = 0,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

    private fun handleStageOneRecall(
        current: MemoryCardEntity,
        decision: LocalRecallDecision,
        todayStartMillis: Long,
    ): StudyTransition<MemoryCardEntity> = when (decision) {
        // The first date is computed from index 0 while index 1 is stored, so the next review
        // Remember schedules from index 1.
        LocalRecallDecision.Remember -> StudyTransition(
            updated = current.copy(
                memoryStage = 2,
                nextReviewDate = WindowsSrsAlgorithm.getNextReviewDate(0, todayStartMillis),
                reviewIntervalIndex = 1,
            ),
            queueDirective = QueueDirective.Remove,
        )
        // Vague stays at stage 1 and clears any date, leaving the interval index as it was.
        LocalRecallDecision.Vague -> StudyTransition(
            updated = current.copy(
                memoryStage = 1,
                nextReviewDate = null,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
        // Forget drops the card back to stage 0 with a zeroed interval.
        LocalRecallDecision.Forget -> StudyTransition(
            updated = current.copy(
                memoryStage = 0,
                nextReviewDate = null,
                reviewIntervalIndex = 0,
            ),
            queueDirective = QueueDirective.Reinsert(
                minGap = NORMAL_REINSERT_MIN,
                maxGap = NORMAL_REINSERT_MAX,
            ),
        )
    }

}
