/*
 * Sits between callers and four DAOs: books and words, the distractor cache, learning-round state
 * and study logs. Most methods pass straight through, and they switch to a unit-filtered query
 * when a unit id is given. A learning session's word order is shuffled once and stored per round
 * id as a comma-separated id string, then reused for as long as the set of words stays the same.
 * Book-level changes keep the stores in step: deleting or clearing removes cache and round rows,
 * and resetting progress clears the round and rebuilds the cache. The favourite and trash books
 * are ordinary books found by reserved name and created on first use.
 */
package com.renlezo.data.repository

import com.renlezo.data.local.dao.BookLearningRoundStateDao
import com.renlezo.data.local.dao.StudyLogDao
import com.renlezo.data.local.dao.VocabDao
import com.renlezo.data.local.dao.VocabDistractorCacheDao
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.BookLearningRoundStateEntity
import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.data.local.entity.VocabDistractorCacheEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.domain.study.DistractorEngine
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlin.random.Random

@Singleton
class VocabRepository @Inject constructor(
    private val vocabDao: VocabDao,
    private val vocabDistractorCacheDao: VocabDistractorCacheDao,
    private val bookLearningRoundStateDao: BookLearningRoundStateDao,
    private val studyLogDao: StudyLogDao
) {

    /**
     * Both reserved books are looked up by these exact names and inserted on demand when no book
     * with that name exists.
     */
    companion object {
        const val FAVORITE_WORD_BOOK_NAME = "默认收藏词书"
        const val TRASH_WORD_BOOK_NAME = "__TRASH_WORD_BOOK__"
    }

    // Unit-scoped rounds get a negative id so they never collide with a plain book id
    private fun scopedRoundId(bookId: Int, unitId: Long?): Int {
        if (unitId == null) {
            return bookId
        }
        // The unary minus applies after coerceAtLeast, so the result is always -1 or lower; bookId
        // 5 with unitId 2 gives 5*31+2 = 157 and returns -157, while a negative remainder is
        // raised to 1 and yields -1.
        return -((bookId * 31L + unitId) % 2147483646L).toInt().coerceAtLeast(1)
    }

    // BookEntity related
    fun getAllBooks(): Flow<List<BookEntity>> = vocabDao.getAllBooks()
    suspend fun insertBook(book: BookEntity) = vocabDao.insertBook(book)
    /**
     * Cache entries and round state keyed by this book id are removed before the words and then
     * the book row.
     */
    suspend fun deleteBook(bookId: Int) {
        deleteDistractorCache(bookId)
        clearLearningRound(bookId)
        vocabDao.deleteVocabsByBook(bookId)
        vocabDao.deleteBook(bookId)
    }
    /**
     * Same cleanup as deleteBook, but the book row itself stays.
     */
    suspend fun clearBookVocabs(bookId: Int) {
        deleteDistractorCache(bookId)
        clearLearningRound(bookId)
        vocabDao.deleteVocabsByBook(bookId)
    }
    /**
     * The round is dropped so the next session reshuffles, and the cache is rebuilt from the words
     * now in the book.
     */
    suspend fun resetBookProgress(bookId: Int) {
        vocabDao.resetBookProgress(bookId)
        clearLearningRound(bookId)
        rebuildDistractorCache(bookId)
    }
    fun getVocabCountByBook(bookId: Int) = vocabDao.getVocabCountByBook(bookId)
    fun getLearnedCountByBook(bookId: Int) = vocabDao.getLearnedCountByBook(bookId)
    fun getTotalCountByBookAll(bookId: Int): Flow<Int> = vocabDao.getTotalCountByBookAll(bookId)
    fun getRecentStudyProxyByBook(bookId: Int): Flow<Long?> = vocabDao.getRecentStudyProxyByBook(bookId)

    // VocabEntity related
    fun getAllVocabs(bookId: Int) = vocabDao.getAllVocabs(bookId)
    
    fun getVocabsToReview(bookId: Int, currentDate: Long) = vocabDao.getVocabsToReview(bookId, currentDate)
    fun getVocabsToReview(bookId: Int, unitId: Long?, currentDate: Long): Flow<List<VocabEntity>> {
        return if (unitId == null) {
            vocabDao.getVocabsToReview(bookId, currentDate)
        } else {
            vocabDao.getVocabsToReviewByUnit(bookId, unitId, currentDate)
        }
    }
    fun getNewVocabs(bookId: Int) = vocabDao.getNewVocabs(bookId)
    /**
     * Loads the words once, gets a stable order from resolveLearningRoundOrder under the scoped
     * round id, then maps the ids back to entities.
     */
    suspend fun getLearningQueueForSession(bookId: Int, unitId: Long? = null): List<VocabEntity> {
        val activeVocabs = if (unitId != null) {
            vocabDao.getAllVocabsOnceByUnit(bookId, unitId)
        } else {
            vocabDao.getAllVocabsOnce(bookId)
        }
        val roundId = scopedRoundId(bookId, unitId)
        // With no words there is nothing to order, so any stored round for this scope is dropped
        // rather than left stale.
        if (activeVocabs.isEmpty()) {
            clearLearningRound(roundId)
            return emptyList()
        }

        val orderedIds = resolveLearningRoundOrder(
            bookId = roundId,
            activeIds = activeVocabs.map { it.id }
        )

        val vocabsById = activeVocabs.associateBy { it.id }
        // The stored order covers every loaded word, and words at memoryStage 3 or above are only
        // filtered out here, so the id set still matches the snapshot as words advance and the
        // saved order survives.
        return orderedIds
            .mapNotNull { vocabsById[it] }
            .filter { it.memoryStage < 3 }
    }
    fun getQuickBrushQueue(bookId: Int): Flow<List<VocabEntity>> = vocabDao.getQuickBrushQueue(bookId)
    fun getQuickBrushQueue(bookId: Int, unitId: Long?): Flow<List<VocabEntity>> {
        return if (unitId == null) {
            vocabDao.getQuickBrushQueue(bookId)
        } else {
            vocabDao.getQuickBrushQueueByUnit(bookId, unitId)
        }
    }
    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> {
        val normalized = keyword.trim()
        if (normalized.isEmpty()) return emptyList()
        // Blank input returns early without a query; otherwise the trimmed keyword is wrapped in
        // the SQL LIKE wildcard on both sides, so " ab " becomes "%ab%".
        return vocabDao.searchVocabulary("%$normalized%")
    }

    suspend fun insertVocabs(vocabs: List<VocabEntity>) { vocabDao.insertVocabs(vocabs) }
    suspend fun getBookById(bookId: Int) = vocabDao.getBookById(bookId)
    suspend fun getBookByOfficialProductId(productId: String): BookEntity? {
        return vocabDao.getBookByOfficialProductId(productId)
    }
    /**
     * Old entries are deleted first; if DistractorEngine yields nothing the book is left with no
     * cache, hasDistractorCache stays false, and ensureDistractorCache will try again on its next
     * call.
     */
    suspend fun rebuildDistractorCache(bookId: Int) {
        val vocabs = vocabDao.getAllVocabsOnce(bookId)
        vocabDistractorCacheDao.deleteByBook(bookId)
        val entries = DistractorEngine.buildCacheEntries(vocabs)
        if (entries.isEmpty()) return
        vocabDistractorCacheDao.insertAll(entries)
    }
    /**
     * A single existing entry counts as a built cache, so partial caches are not topped up here.
     */
    suspend fun ensureDistractorCache(bookId: Int) {
        if (hasDistractorCache(bookId)) return
        rebuildDistractorCache(bookId)
    }
    suspend fun hasDistractorCache(bookId: Int): Boolean {
        return vocabDistractorCacheDao.getCountByBook(bookId) > 0
    }
    suspend fun deleteDistractorCache(bookId: Int) { vocabDistractorCacheDao.deleteByBook(bookId) }
    suspend fun clearLearningRound(bookId: Int) { bookLearningRoundStateDao.deleteByBookId(bookId) }
    /**
     * At most DistractorEngine.CANDIDATE_POOL_SIZE cached candidates are fetched for the target
     * word and returned as their vocab entities.
     */
    suspend fun getDistractorCandidates(bookId: Int, targetVocabId: Int): List<VocabEntity> {
        return vocabDistractorCacheDao.getCandidatesForWord(bookId, targetVocabId, DistractorEngine.CANDIDATE_POOL_SIZE).map { it.vocab }
    }
    suspend fun updateVocab(vocab: VocabEntity) { vocabDao.updateVocab(vocab) }
    suspend fun markVocabActive(vocabId: Int, isActive: Int) { vocabDao.markVocabActive(vocabId, isActive) }
    suspend fun getActiveVocabCount(bookId: Int): Int = vocabDao.getActiveVocabCount(bookId)
    suspend fun getActiveVocabCount(bookId: Int, unitId: Long?): Int {
        return if (unitId == null) {
            vocabDao.getActiveVocabCount(bookId)
        } else {
            // For a unit, the count is taken by loading that unit's words and measuring the list.
            vocabDao.getAllVocabsOnceByUnit(bookId, unitId).size
        }
    }
    suspend fun getQuickBrushPendingCount(bookId: Int): Int = vocabDao.getQuickBrushPendingCount(bookId)
    suspend fun markQuickBrushRemembered(vocabId: Int) { vocabDao.markQuickBrushRemembered(vocabId) }
    suspend fun moveQuickBrushToTail(bookId: Int, vocabId: Int) {
        // The tail slot is one past the book's current maximum, e.g. a maximum of 12 puts the word
        // at 13.
        val nextOrder = vocabDao.getMaxQuickBrushOrder(bookId) + 1
        vocabDao.moveQuickBrushToTail(vocabId, nextOrder)
    }
    suspend fun resetQuickBrushState(bookId: Int) { resetQuickBrushState(bookId, null) }
    suspend fun resetQuickBrushState(bookId: Int, unitId: Long?) {
        if (unitId == null) {
            vocabDao.resetQuickBrushState(bookId)
        } else {
            vocabDao.resetQuickBrushStateByUnit(bookId, unitId)
        }
        // The DAO reset clears the flag the same way a remember does, so the words are queued
        // again here; otherwise the next pass would find an empty queue.
        val words = if (unitId == null) vocabDao.getAllVocabsOnce(bookId) else vocabDao.getAllVocabsOnceByUnit(bookId, unitId)
        // Each move re-reads the maximum, so words A, B, C with a prior maximum of 12 get 13, 14
        // and 15 in list order; with a unit given, the maximum is still taken over the whole book.
        words.forEach { moveQuickBrushToTail(bookId, it.id) }
    }
    suspend fun moveVocabToTrash(vocabId: Int) {
        val trashBook = vocabDao.getBookByName(TRASH_WORD_BOOK_NAME)
        // The DAO's Long row id from the insert is narrowed to Int for use as the book id.
        val trashBookId = trashBook?.id ?: vocabDao.insertBook(BookEntity(name = TRASH_WORD_BOOK_NAME)).toInt()
        vocabDao.moveVocabToTrash(vocabId, trashBookId)
    }
    
    suspend fun isFavorited(vocab: VocabEntity): Boolean {
        val favBook = vocabDao.getBookByName(FAVORITE_WORD_BOOK_NAME) ?: return false
        // Matching is by word and meaning, not by id, because the favourite entry is a copy with
        // its own id.
        val dup = vocabDao.getVocabByBookWordAndMeaning(favBook.id, vocab.word, vocab.meaning)
        return dup != null
    }
    
    suspend fun isFavoriteBook(bookId: Int): Boolean {
        val book = vocabDao.getBookById(bookId)
        return book?.name == FAVORITE_WORD_BOOK_NAME
    }

    suspend fun addToFavoriteBook(vocab: VocabEntity): Boolean {
        val favBook = vocabDao.getBookByName(FAVORITE_WORD_BOOK_NAME)
        val favBookId = favBook?.id ?: vocabDao.insertBook(BookEntity(name = FAVORITE_WORD_BOOK_NAME)).toInt()
        
        // Prevent duplicate word+meaning combination in favorite book
        val dup = vocabDao.getVocabByBookWordAndMeaning(favBookId, vocab.word, vocab.meaning)
        if (dup != null) {
            return false
        }

        // The copy gets a zero id for a fresh insert, starts with cleared learning, review and
        // quick-brush fields, and drops its unit link.
        val copiedVocab = vocab.copy(
            id = 0,
            bookId = favBookId,
            memoryStage = 0,
            reviewIntervalIndex = 0,
            nextReviewDate = null,
            isActive = 1,
            officialUnitId = null,
            quickBrushOrder = 0,
            learnTag = 0,
            createdAt = System.currentTimeMillis()
        )
        val copiedVocabId = vocabDao.insertVocab(copiedVocab).toInt()
        // Cached distractors of the source word are reused under the new book and word ids.
        copyDistractorCacheToFavoriteBook(
            sourceBookId = vocab.bookId,
            sourceVocabId = vocab.id,
            favoriteBookId = favBookId,
            favoriteVocabId = copiedVocabId
        )
        return true
    }

    /**
     * Returns false when there is no favourite book or no matching entry; otherwise it deletes by
     * word and meaning.
     */
    suspend fun removeFromFavoriteBook(vocab: VocabEntity): Boolean {
        val favBook = vocabDao.getBookByName(FAVORITE_WORD_BOOK_NAME) ?: return false
        if (isFavorited(vocab)) {
            vocabDao.deleteVocabByBookWordAndMeaning(favBook.id, vocab.word, vocab.meaning)
            return true
        }
        return false
    }

    /**
     * Returns the new favourite state rather than the result of the add or remove call.
     */
    suspend fun toggleFavorite(vocab: VocabEntity): Boolean {
        return if (isFavorited(vocab)) {
            removeFromFavoriteBook(vocab)
            false
        } else {
            addToFavoriteBook(vocab)
            true
        }
    }

    // Study Logs
    fun getRecentLogs(limit: Int = 7) = studyLogDao.getRecentLogs(limit)
    suspend fun getLogByDate(date: Long) = studyLogDao.getLogByDate(date)
    suspend fun insertOrUpdateLog(log: StudyLogEntity) { studyLogDao.insertOrUpdateLog(log) }

    private suspend fun resolveLearningRoundOrder(
        bookId: Int,
        activeIds: List<Int>
    ): List<Int> {
        // Duplicate ids are removed first so they cannot break the set comparison or the stored
        // snapshot.
        val uniqueIds = activeIds.distinct()
        val existing = bookLearningRoundStateDao.getByBookId(bookId)
        val restored = existing?.orderedVocabIds
            ?.toOrderedIds()
            ?.takeIf { it.toSet() == uniqueIds.toSet() }
        if (restored != null) {
            return restored
        }

        // The shuffle is seeded with the current time, and startedAt is carried over from an
        // existing row so a reshuffle does not reset when the round began.
        val shuffled = uniqueIds.shuffled(Random(System.currentTimeMillis()))
        bookLearningRoundStateDao.upsert(
            BookLearningRoundStateEntity(
                bookId = bookId,
                orderedVocabIds = shuffled.toSnapshot(),
                startedAt = existing?.startedAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
        return shuffled
    }

    private suspend fun copyDistractorCacheToFavoriteBook(
        sourceBookId: Int,
        sourceVocabId: Int,
        favoriteBookId: Int,
        favoriteVocabId: Int
    ) {
        val sourceEntries = vocabDistractorCacheDao.getEntriesForWord(sourceBookId, sourceVocabId)
        // With no cached entries for the source word, the whole favourite-book cache is rebuilt
        // instead.
        if (sourceEntries.isEmpty()) {
            rebuildDistractorCache(favoriteBookId)
            return
        }

        // candidateVocabId values are copied unchanged, so they still refer to words of the source
        // book.
        vocabDistractorCacheDao.insertAll(
            sourceEntries.map { entry ->
                VocabDistractorCacheEntity(
                    bookId = favoriteBookId,
                    targetVocabId = favoriteVocabId,
                    candidateVocabId = entry.candidateVocabId,
                    score = entry.score,
                    reasonType = entry.reasonType,
                    rank = entry.rank
                )
            }
        )
    }
}

/**
 * Pieces that are not integers are dropped and repeats removed, so "4, x,4,7" parses to [4, 7] and
 * a blank string to an empty list.
 */
private fun String.toOrderedIds(): List<Int> = if (isBlank()) emptyList() else split(",")
    .mapNotNull { it.trim().toIntOrNull() }.distinct()

private fun List<Int>.toSnapshot(): String = joinToString(",")

/**
 * Outcome of a batch import: total, valid and imported row counts, plus each rejected row.
 */
data class BatchImportResult(
    val totalRows: Int,
    val validRows: Int,
    val importedRows: Int,
    val invalidRows: List<BatchImportInvalidRow>
)

/**
 * One rejected import row, identified by its row number and the reason it was rejected.
 */
data class BatchImportInvalidRow(
    val rowNumber: Int,
    val reason: String
)
