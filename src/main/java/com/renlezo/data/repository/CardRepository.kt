/*
 * Wraps the card DAO and the learning-round state DAO in one singleton, passing most reads and
 * writes straight through and adding logic for deletion, favorites, trash and session ordering.
 * Each book can keep a round state: a shuffled list of its card ids stored as a comma-joined
 * string, so repeated session requests reuse one order until the book's set of card ids changes.
 * Deleting, clearing or resetting a book's cards also drops that round state. Favorites and trash
 * are ordinary books found by fixed names and created or restored on demand.
 */
package com.renlezo.data.repository

import com.renlezo.data.local.dao.CardDao
import com.renlezo.data.local.dao.CardLearningRoundStateDao
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.CardLearningRoundStateEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlin.random.Random

@Singleton
class CardRepository @Inject constructor(
    private val cardDao: CardDao,
    private val cardLearningRoundStateDao: CardLearningRoundStateDao
) {

    fun getAllCardBooks(): Flow<List<CardBookEntity>> = cardDao.getAllCardBooks()

    suspend fun insertCardBook(book: CardBookEntity): Long = cardDao.insertCardBook(book)

    suspend fun getCardBookById(bookId: Int): CardBookEntity? = cardDao.getCardBookById(bookId)

    /**
     * The round state is cleared before the book is flagged deleted and its cards removed, so no
     * stored order for this book remains.
     */
    suspend fun softDeleteCardBook(bookId: Int) {
        clearLearningRound(bookId)
        cardDao.softDeleteCardBook(bookId)
        cardDao.deleteCardsByBook(bookId)
    }

    suspend fun clearCardsByBook(bookId: Int) {
        clearLearningRound(bookId)
        cardDao.deleteCardsByBook(bookId)
    }

    /**
     * Progress is reset first, then the round is cleared, so the next session request builds a
     * fresh shuffle.
     */
    suspend fun resetCardBookProgress(bookId: Int) {
        cardDao.resetCardBookProgress(bookId)
        clearLearningRound(bookId)
    }

    fun getCardCountByBook(bookId: Int): Flow<Int> = cardDao.getCardCountByBook(bookId)

    fun getLearnedCountByBook(bookId: Int): Flow<Int> = cardDao.getLearnedCountByBook(bookId)

    fun getTotalCountByBookAll(bookId: Int): Flow<Int> = cardDao.getTotalCountByBookAll(bookId)

    fun getRecentStudyProxyByBook(bookId: Int): Flow<Long?> = cardDao.getRecentStudyProxyByBook(bookId)

    fun getCardsByBook(bookId: Int): Flow<List<MemoryCardEntity>> = cardDao.getCardsByBook(bookId)

    fun getCardsToReview(bookId: Int, currentDate: Long): Flow<List<MemoryCardEntity>> =
        cardDao.getCardsToReview(bookId, currentDate)

    fun getNewCards(bookId: Int): Flow<List<MemoryCardEntity>> =
        cardDao.getNewCards(bookId)

    /**
     * Reads the book's cards once as a plain list; an empty book also drops any stored round and
     * yields an empty queue.
     */
    suspend fun getLearningQueueForSession(bookId: Int): List<MemoryCardEntity> {
        val activeCards = cardDao.getCardsByBookOnce(bookId)
        if (activeCards.isEmpty()) {
            clearLearningRound(bookId)
            return emptyList()
        }

        val orderedIds = resolveLearningRoundOrder(
            bookId = bookId,
            activeIds = activeCards.map { it.id }
        )

        // Keep the round order and only cards still below memory stage 2
        val activeCardsById = activeCards.associateBy { it.id }
        // Example: cards 3, 5 and 8 with stages 0, 2 and 1 and a stored order of [8, 3, 5] give
        // [8, 3]; card 5 keeps its place in the round but is filtered out.
        return orderedIds
            .mapNotNull { activeCardsById[it] }
            .filter { it.memoryStage < 2 }
    }

    suspend fun insertCards(cards: List<MemoryCardEntity>) {
        cardDao.insertCards(cards)
    }

    suspend fun updateCard(card: MemoryCardEntity) {
        cardDao.updateCard(card)
    }

    suspend fun markCardActive(cardId: Int, isActive: Int) {
        cardDao.markCardActive(cardId, isActive)
    }

    suspend fun moveCardToTrash(cardId: Int) {
        // The trash book is created on first use.
        val trashBookId = cardDao.getCardBookByName(TRASH_CARD_BOOK_NAME)?.id
            ?: cardDao.insertCardBook(
                CardBookEntity(
                    name = TRASH_CARD_BOOK_NAME
                )
            ).toInt()
        // insertCardBook returns the new row id as a Long, so it is narrowed to Int before being
        // used as a book id.
        cardDao.moveCardToTrash(cardId, trashBookId)
    }

    /**
     * Membership is matched by term and definition rather than card id, because the favorite is a
     * separate copy in another book; with no active favorite book the answer is false.
     */
    suspend fun isFavorited(card: MemoryCardEntity): Boolean {
        val book = cardDao.getActiveCardBookByName(FAVORITE_CARD_BOOK_NAME)
            ?: return false
        return cardDao.getCardByBookTermAndDefinition(
            bookId = book.id,
            term = card.term,
            definition = card.definition
        ) != null
    }

    suspend fun isFavoriteBook(bookId: Int): Boolean {
        val book = cardDao.getCardBookById(bookId) ?: return false
        // A soft-deleted book with the favorite name does not count.
        return !book.isDeleted && book.name == FAVORITE_CARD_BOOK_NAME
    }

    suspend fun addToFavoriteBook(card: MemoryCardEntity): Boolean {
        // This may create or restore the favorite book even when the card turns out to be a
        // duplicate.
        val bookId = getOrCreateVisibleFavoriteBookId()
        val exists = cardDao.getCardByBookTermAndDefinition(
            bookId = bookId,
            term = card.term,
            definition = card.definition
        )
        // An existing card with the same term and definition makes this a no-op that returns
        // false.
        if (exists != null) {
            return false
        }

        // The favorite copy starts as a fresh, active card
        cardDao.insertCards(
            listOf(
                card.copy(
                    id = 0,
                    bookId = bookId,
                    isActive = 1,
                    memoryStage = 0,
                    reviewCount = 0,
                    createdAt = System.currentTimeMillis()
                )
            )
        )
        return true
    }

    /**
     * Returns false without deleting when there is no active favorite book or the card is not in
     * it.
     */
    suspend fun removeFromFavoriteBook(card: MemoryCardEntity): Boolean {
        val book = cardDao.getActiveCardBookByName(FAVORITE_CARD_BOOK_NAME)
            ?: return false

        if (!isFavorited(card)) {
            return false
        }

        cardDao.deleteCardByBookTermAndDefinition(
            bookId = book.id,
            term = card.term,
            definition = card.definition
        )
        return true
    }

    suspend fun toggleFavorite(card: MemoryCardEntity): Boolean {
        val currentlyFavorited = isFavorited(card)
        if (!currentlyFavorited) {
            addToFavoriteBook(card)
        } else {
            removeFromFavoriteBook(card)
        }
        // The result is the new state (true after adding, false after removing), not the result of
        // the add or remove call.
        return !currentlyFavorited
    }

    /**
     * Checks an active book first, then restores a soft-deleted one with the current time and
     * reuses its id, and inserts a new book only when neither exists.
     */
    private suspend fun getOrCreateVisibleFavoriteBookId(): Int {
        cardDao.getActiveCardBookByName(FAVORITE_CARD_BOOK_NAME)?.let { book ->
            return book.id
        }

        cardDao.getDeletedCardBookByName(FAVORITE_CARD_BOOK_NAME)?.let { book ->
            cardDao.restoreCardBook(book.id, System.currentTimeMillis())
            return book.id
        }

        return cardDao.insertCardBook(
            CardBookEntity(
                name = FAVORITE_CARD_BOOK_NAME
            )
        ).toInt()
    }

    suspend fun clearLearningRound(bookId: Int) {
        cardLearningRoundStateDao.deleteByBookId(bookId)
    }

    // Reuses the stored round order while the set of card ids is unchanged;
    // otherwise starts a new shuffled round and stores it.
    private suspend fun resolveLearningRoundOrder(
        bookId: Int,
        activeIds: List<Int>
    ): List<Int> {
        // Duplicates are removed so they cannot skew the set comparison or appear twice in a new
        // shuffle.
        val uniqueIds = activeIds.distinct()
        val existingState = cardLearningRoundStateDao.getByBookId(bookId)
        val existingIds = existingState?.orderedCardIds?.toOrderedIds()

        // Comparison is by set: a stored [8, 3, 5] is reused for active ids [3, 5, 8], but adding
        // card 9 or removing card 5 starts a new shuffle.
        if (existingIds != null && existingIds.toSet() == uniqueIds.toSet()) {
            return existingIds
        }

        val orderedIds = uniqueIds.shuffled(Random(System.currentTimeMillis()))
        cardLearningRoundStateDao.upsert(
            CardLearningRoundStateEntity(
                bookId = bookId,
                orderedCardIds = orderedIds.toSnapshot(),
                startedAt = existingState?.startedAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
        return orderedIds
    }

    companion object {
        const val FAVORITE_CARD_BOOK_NAME = "默认收藏记忆库"
        const val TRASH_CARD_BOOK_NAME = "__TRASH_CARD_BOOK__"
    }
}

/**
 * Parses a stored order such as "8, 3,5" into [8, 3, 5], skipping entries that are not integers
 * and dropping repeated ids; blank input gives an empty list.
 */
private fun String.toOrderedIds(): List<Int> = if (isBlank()) emptyList() else split(",")
    .mapNotNull { it.trim().toIntOrNull() }.distinct()

/**
 * Writes ids comma-joined with no spaces, in the form toOrderedIds reads back.
 */
private fun List<Int>.toSnapshot(): String = joinToString(",")
