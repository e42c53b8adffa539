/*
 * Pure unit tests of LocalStudyEngine and LocalMemoryCardStudyEngine: each call takes an entity,
 * an answer and a day start, and returns the updated entity together with a QueueDirective for the
 * session queue. Expected review dates are built by adding whole calendar days to a fixed local
 * midnight, so they can be compared as exact millisecond values. The word tests cover the choice
 * step, the recall walk up to stage 3 and interval-based review; the card test shows cards finish
 * learning at stage 2.
 */
package com.renlezo.domain

import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.domain.study.LocalMemoryCardStudyEngine
import com.renlezo.domain.study.LocalRecallDecision
import com.renlezo.domain.study.LocalStudyEngine
import com.renlezo.domain.study.QueueDirective
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Stage and next-review-date outcomes of each answer, in learning and in review. */
class StudyEngineTest {
    /**
     * A fixed local midnight keeps every expected date the same no matter when the test runs.
     */
    private val today = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, 2, 0, 0, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Adds calendar days rather than multiples of 24 hours, so a daylight-saving change between
     * the two days does not shift the expected value.
     */
    private fun daysLater(days: Int) = Calendar.getInstance().apply {
        timeInMillis = today; add(Calendar.DAY_OF_YEAR, days)
    }.timeInMillis

    /**
     * Only stage and reviewIntervalIndex vary between tests; the index picks the interval
     * applyReviewRecall schedules from.
     */
    private fun word(stage: Int, index: Int = 0) =
        VocabEntity(id = 7, bookId = 1, word = "aorta", meaning = "主动脉", memoryStage = stage, reviewIntervalIndex = index)

    @Test
    fun choiceMovesANewWordToStageOneOnlyWhenRight() {
        val right = LocalStudyEngine.applyLearningMultipleChoice(word(0), selectedIndex = 2, correctIndex = 2)
        val wrong = LocalStudyEngine.applyLearningMultipleChoice(word(0), selectedIndex = 1, correctIndex = 2)
        assertEquals(1, right.updated.memoryStage)
        assertEquals(0, wrong.updated.memoryStage)
        // A wrong choice keeps the word at stage 0 and sends it back into the queue with
        // Reinsert(5, 6), while a right one lifts it to stage 1.
        assertEquals(QueueDirective.Reinsert(5, 6), wrong.queueDirective)
    }

    @Test
    fun learningRecallWalksTheStages() {
        // Remember at stage 1 gives stage 2 and re-queues the word with Reinsert(8, 10) rather
        // than removing it.
        val stageTwo = LocalStudyEngine.applyLearningRecall(word(1), LocalRecallDecision.Remember, today)
        assertEquals(2, stageTwo.updated.memoryStage)
        assertEquals(QueueDirective.Reinsert(8, 10), stageTwo.queueDirective)

        // Remember at stage 2 finishes learning: stage 3, a first review one day after today, and
        // removal from the session queue.
        val learned = LocalStudyEngine.applyLearningRecall(word(2), LocalRecallDecision.Remember, today)
        assertEquals(3, learned.updated.memoryStage)
        assertEquals(daysLater(1), learned.updated.nextReviewDate)
        assertEquals(QueueDirective.Remove, learned.queueDirective)

        // From stage 2, Vague holds the stage while Forget drops it to 0 and leaves no review
        // date.
        assertEquals(2, LocalStudyEngine.applyLearningRecall(word(2), LocalRecallDecision.Vague, today).updated.memoryStage)
        val forgot = LocalStudyEngine.applyLearningRecall(word(2), LocalRecallDecision.Forget, today).updated
        assertEquals(0, forgot.memoryStage)
        assertNull(forgot.nextReviewDate)
    }

    @Test
    fun reviewRecallSchedulesFromTheCurrentInterval() {
        // With interval index 2, Remember schedules the next review four days on and advances the
        // index to 3.
        val remembered = LocalStudyEngine.applyReviewRecall(word(3, index = 2), LocalRecallDecision.Remember, today)
        assertEquals(daysLater(4), remembered.updated.nextReviewDate)
        assertEquals(3, remembered.updated.reviewIntervalIndex)

        val vague = LocalStudyEngine.applyReviewRecall(word(3, index = 2), LocalRecallDecision.Vague, today)
        assertEquals(3, vague.updated.memoryStage)
        // Vague keeps stage 3 and, at this index, gets the same four-day date as Remember.
        assertEquals(daysLater(4), vague.updated.nextReviewDate)

        val forgot = LocalStudyEngine.applyReviewRecall(word(3, index = 2), LocalRecallDecision.Forget, today)
        assertEquals(0, forgot.updated.memoryStage)
        // Forget in review sends the word back to stage 0 and re-queues it with the same directive
        // as a wrong choice.
        assertEquals(QueueDirective.Reinsert(5, 6), forgot.queueDirective)
    }

    @Test
    fun cardEngineNeedsTwoRemembersToLearnAndReviewMovesTheDateOn() {
        val card = MemoryCardEntity(id = 3, bookId = 1, term = "BP", definition = "血压")
        val once = LocalMemoryCardStudyEngine.applyLearningRecall(card, LocalRecallDecision.Remember, today)
        assertEquals(1, once.updated.memoryStage)
        val twice = LocalMemoryCardStudyEngine.applyLearningRecall(once.updated, LocalRecallDecision.Remember, today)
        assertEquals(2, twice.updated.memoryStage)
        assertEquals(daysLater(1), twice.updated.nextReviewDate)
        assertEquals(QueueDirective.Remove, twice.queueDirective)

        // A freshly learned card's first review with Remember moves its date to two days after
        // today, while Forget resets it to stage 0.
        val reviewed = LocalMemoryCardStudyEngine.applyReviewRecall(twice.updated, LocalRecallDecision.Remember, today)
        assertEquals(daysLater(2), reviewed.updated.nextReviewDate)
        assertEquals(0, LocalMemoryCardStudyEngine.applyReviewRecall(twice.updated, LocalRecallDecision.Forget, today).updated.memoryStage)
    }
}
