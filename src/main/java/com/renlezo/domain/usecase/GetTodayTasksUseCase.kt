/*
 * Builds a live, sorted list of today's study summaries for both vocabulary books and card books.
 * For each emitted book list, five per-book flows (new items, items due by the cutoff, learned
 * count, total count, recent-study value) are combined into one BookTaskSummary, and all books'
 * summaries are combined into a list. flatMapLatest drops the previous books' inner flows whenever
 * a book list changes. Both lists are merged and re-sorted whenever either side emits.
 */
package com.renlezo.domain.usecase

import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * Keeps no state beyond the two injected repositories, so each invoke call builds independent
 * flows.
 */
class GetTodayTasksUseCase @Inject constructor(
    private val vocabRepository: VocabRepository,
    private val cardRepository: CardRepository
) {
    /**
     * The result emits only after every inner flow of both sides has emitted at least once.
     * Example ordering: a book with toReview 1 and an old recentStudyProxy still precedes a book
     * with toReview 0 and a newer one.
     */
    operator fun invoke(): Flow<List<BookTaskSummary>> {
        // Computed once per invoke call, so later emissions keep using this cutoff rather than
        // recomputing it.
        val endOfToday = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }.timeInMillis
        
        // An empty book list maps to flowOf(emptyList()) so the final combine still receives a
        // value for this side. toReview and newWords are list sizes: 3 due and 5 new items give
        // toReview 3 and newWords 5.
        val vocabTasksFlow = vocabRepository.getAllBooks().flatMapLatest { books ->
            if (books.isEmpty()) flowOf(emptyList()) else combine(
                books.map { bookEntity ->
                    combine(
                        vocabRepository.getNewVocabs(bookEntity.id),
                        vocabRepository.getVocabsToReview(bookEntity.id, endOfToday),
                        vocabRepository.getLearnedCountByBook(bookEntity.id),
                        vocabRepository.getTotalCountByBookAll(bookEntity.id),
                        vocabRepository.getRecentStudyProxyByBook(bookEntity.id)
                    ) { newList, reviewList, learnedCount, totalCount, recentProxy ->
                        BookTaskSummary(
                            isWordBook = true,
                            bookId = bookEntity.id,
                            bookName = bookEntity.name,
                            officialProductId = bookEntity.officialProductId,
                            toReview = reviewList.size,
                            newWords = newList.size,
                            learnedCount = learnedCount,
                            totalCount = totalCount,
                            recentStudyProxy = recentProxy,
                            bookCreatedAt = bookEntity.createdAt
                        )
                    }
                }
            ) { it.toList() }
        }

        // Mirrors the vocabulary branch for card books, but isWordBook is false and
        // officialProductId is always null.
        val cardTasksFlow = cardRepository.getAllCardBooks().flatMapLatest { cardBooks ->
            if (cardBooks.isEmpty()) flowOf(emptyList()) else combine(
                cardBooks.map { cardBookEntity ->
                    combine(
                        cardRepository.getNewCards(cardBookEntity.id),
                        cardRepository.getCardsToReview(cardBookEntity.id, endOfToday),
                        cardRepository.getLearnedCountByBook(cardBookEntity.id),
                        cardRepository.getTotalCountByBookAll(cardBookEntity.id),
                        cardRepository.getRecentStudyProxyByBook(cardBookEntity.id)
                    ) { newList, reviewList, learnedCount, totalCount, recentProxy ->
                        BookTaskSummary(
                            isWordBook = false,
                            bookId = cardBookEntity.id,
                            bookName = cardBookEntity.name,
                            officialProductId = null,
                            toReview = reviewList.size,
                            newWords = newList.size,
                            learnedCount = learnedCount,
                            totalCount = totalCount,
                            recentStudyProxy = recentProxy,
                            bookCreatedAt = cardBookEntity.createdAt
                        )
                    }
                }
            ) { it.toList() }
        }

        // Books with pending reviews first, then most recently studied, then newest
        return combine(vocabTasksFlow, cardTasksFlow) { vocabTasks, cardTasks ->
            (vocabTasks + cardTasks).sortedWith(
                compareByDescending<BookTaskSummary> { it.toReview > 0 }
                    .thenByDescending { it.recentStudyProxy }
                    .thenByDescending { it.bookCreatedAt }
            )
        }
    }
}
