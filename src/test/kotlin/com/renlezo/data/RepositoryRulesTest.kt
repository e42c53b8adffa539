/*
 * Checks the study rules kept by VocabRepository, CardRepository and GetTodayTasksUseCase against
 * an in-memory Room database that each test instance builds and closes after its test. The book
 * helper inserts a book and copies every word with the new book id, so the word helper's bookId of
 * zero is never stored. Tests cover which words enter the learning queue, what counts as due
 * today, what a reset clears, and how the quick-brush queue is ordered and shortened.
 */
package com.renlezo.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.renlezo.data.local.AppDatabase
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import com.renlezo.domain.usecase.GetTodayTasksUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the study jobs rest on, through the repositories on an in-memory Room database. */
@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    /**
     * allowMainThreadQueries lets the runBlocking tests call the DAOs directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val vocabs = VocabRepository(db.vocabDao(), db.vocabDistractorCacheDao(), db.bookLearningRoundStateDao(), db.studyLogDao())
    private val cards = CardRepository(db.cardDao(), db.cardLearningRoundStateDao())
    /**
     * Milliseconds in one day, used to put review dates one day back and two days ahead of now.
     */
    private val day = 24L * 60 * 60 * 1000

    @After
    fun close() = db.close()

    private suspend fun book(vararg words: VocabEntity): Int {
        val id = vocabs.insertBook(BookEntity(name = "Book")).toInt()
        vocabs.insertVocabs(words.map { it.copy(bookId = id) })
        return id
    }

    private fun word(word: String, stage: Int = 0, active: Int = 1, due: Long? = null, order: Long = 0) =
        VocabEntity(bookId = 0, word = word, meaning = "$word-cn", memoryStage = stage, isActive = active,
            nextReviewDate = due, quickBrushOrder = order)

    @Test
    fun learningQueueHoldsActiveWordsBelowStageThreeInAKeptRoundOrder() = runBlocking {
        // Of the five words only a, b and e are active and below stage three: c has reached stage
        // 3 and d is inactive.
        val id = book(word("a"), word("b", stage = 2), word("c", stage = 3), word("d", active = 0), word("e", stage = 1))
        val first = vocabs.getLearningQueueForSession(id).map { it.word }
        assertEquals(setOf("a", "b", "e"), first.toSet())
        // A second call giving the same order shows the round order is kept between calls rather
        // than drawn anew.
        assertEquals(first, vocabs.getLearningQueueForSession(id).map { it.word })
    }

    @Test
    fun reviewCountsWhatIsDueByTheEndOfTodayAndResetClearsProgress() = runBlocking {
        val now = System.currentTimeMillis()
        val id = book(word("new"), word("due", stage = 3, due = now - day), word("later", stage = 3, due = now + 2 * day))
        cards.insertCardBook(CardBookEntity(name = "Cards"))
        // A card book is inserted too, so the summary holds both kinds and single has to pick out
        // the one word book.
        val summary = GetTodayTasksUseCase(vocabs, cards)().first().single { it.isWordBook }
        // Two to review: the stage-0 word counts as due alongside the word due yesterday, while
        // the word due in two days is left out; all three count toward the total.
        assertEquals(2, summary.toReview)
        assertEquals(1, summary.newWords)
        assertEquals(3, summary.totalCount)

        vocabs.resetBookProgress(id)
        val reset = vocabs.getAllVocabs(id).first()
        assertEquals(listOf(0, 0, 0), reset.map { it.memoryStage })
        // After the reset every stage is 0 and no word keeps a review date.
        assertNull(reset.firstNotNullOfOrNull { it.nextReviewDate })
    }

    @Test
    fun cardBookResetAndLearningQueue() = runBlocking {
        val id = cards.insertCardBook(CardBookEntity(name = "Cards")).toInt()
        cards.insertCards(listOf(
            MemoryCardEntity(bookId = id, term = "BP", definition = "blood pressure"),
            MemoryCardEntity(bookId = id, term = "HR", definition = "heart rate", memoryStage = 2, nextReviewDate = 1L)
        ))
        // Only BP is in the learning queue; HR, at stage 2 with a review date, is left out.
        assertEquals(listOf("BP"), cards.getLearningQueueForSession(id).map { it.term })
        cards.resetCardBookProgress(id)
        // The reset puts HR back into the learning queue, so both cards are there.
        assertEquals(2, cards.getLearningQueueForSession(id).size)
    }

    @Test
    fun quickBrushQueueRunsInOrderAndMoveToTailSendsAWordLast() = runBlocking {
        val id = book(word("x", order = 2), word("y", order = 1), word("z", order = 3))
        // The queue follows quickBrushOrder ascending: y (1), x (2), z (3).
        assertEquals(listOf("y", "x", "z"), vocabs.getQuickBrushQueue(id).first().map { it.word })
        val y = vocabs.getQuickBrushQueue(id).first().first()
        // Moving y to the tail places it after z; marking it remembered afterwards drops it from
        // the queue entirely.
        vocabs.moveQuickBrushToTail(id, y.id)
        assertEquals(listOf("x", "z", "y"), vocabs.getQuickBrushQueue(id).first().map { it.word })
        vocabs.markQuickBrushRemembered(y.id)
        assertEquals(listOf("x", "z"), vocabs.getQuickBrushQueue(id).first().map { it.word })
    }
}
