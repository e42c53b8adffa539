/*
 * Keeps precomputed distractor candidates per target word and book, written in bulk and read back
 * by rank. getCandidatesForWord joins each cached entry to its vocabulary row and maps it to
 * CachedDistractorOption.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlezo.data.local.entity.VocabDistractorCacheEntity

@Dao
interface VocabDistractorCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entries: List<VocabDistractorCacheEntity>)

    /**
     * Unlike getCandidatesForWord, this read does not check whether the distractor is still
     * active.
     */
    @Query("SELECT * FROM vocabulary_distractor_cache WHERE bookId = :bookId AND target_vocab_id = :targetVocabId ORDER BY rank ASC")
    suspend fun getEntriesForWord(bookId: Int, targetVocabId: Int): List<VocabDistractorCacheEntity>

    /**
     * Inactive distractors are dropped before LIMIT, so fewer than limit rows come back only when
     * the cache holds fewer active candidates.
     */
    @Query(
        """
        SELECT v.*, cache.reason_type AS reasonType, cache.score AS score, cache.rank AS `rank`
        FROM vocabulary_distractor_cache cache
        INNER JOIN vocabularies v ON v.id = cache.distractor_vocab_id
        WHERE cache.bookId = :bookId
          AND cache.target_vocab_id = :targetVocabId
          AND v.is_active = 1
        ORDER BY cache.rank ASC
        LIMIT :limit
        """
    )
    suspend fun getCandidatesForWord(
        bookId: Int,
        targetVocabId: Int,
        limit: Int
    ): List<CachedDistractorOption>

    @Query("SELECT COUNT(*) FROM vocabulary_distractor_cache WHERE bookId = :bookId")
    suspend fun getCountByBook(bookId: Int): Int

    @Query("DELETE FROM vocabulary_distractor_cache WHERE bookId = :bookId")
    suspend fun deleteByBook(bookId: Int)
}
