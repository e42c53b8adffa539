/*
 * Drives the store screen, which lists online vocabulary books and card books and lets the user
 * unlock free ones and download them into local storage. fetchProducts pulls both catalogues into
 * private flows. storeBooks and storeCardBooks combine each catalogue with the matching local
 * table and the shared set of in-flight downloads to work out a per-product state. The unlock and
 * download actions report progress and results through uiState, and a finished download shows up
 * as DOWNLOADED because the local row it writes carries the product id.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import com.renlezo.online.OnlineBookDto
import com.renlezo.online.OnlineCardBookDto
import com.renlezo.online.OnlineLearningRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StoreViewModel @Inject constructor(
    private val onlineLearningRepository: OnlineLearningRepository,
    private val vocabRepository: VocabRepository,
    private val cardRepository: CardRepository
) : ViewModel() {

    /**
     * Raw catalogue from the last successful fetch; it keeps its old contents when a later fetch
     * fails.
     */
    private val _onlineBooks = MutableStateFlow<List<OnlineBookDto>>(emptyList())
    private val _onlineCardBooks = MutableStateFlow<List<OnlineCardBookDto>>(emptyList())
    /**
     * Product ids with a download in progress, shared by books and card books; an id is added
     * before the network call and removed on both success and failure.
     */
    private val _downloadingIds = MutableStateFlow<Set<String>>(emptySet())
    private val _uiState = MutableStateFlow(StoreUiState())

    val uiState: StateFlow<StoreUiState> = _uiState.asStateFlow()

    /**
     * Recomputed whenever the catalogue, the local books or the in-flight set changes.
     * WhileSubscribed(5000) keeps the combine running for five seconds after the last collector
     * leaves, and it starts out as an empty list.
     */
    val storeBooks: StateFlow<List<StoreBookItem>> =
        combine(_onlineBooks, vocabRepository.getAllBooks(), _downloadingIds) { onlineBooks, localBooks, downloadingIds ->
            val downloadedProductIds = localBooks.mapNotNull { it.officialProductId }.toHashSet()
            onlineBooks.map { book ->
                StoreBookItem(
                    product = book,
                    state = when {
                        // Branch order sets priority: a local copy wins over unlocked, which wins
                        // over free. For example, a product with is_unlocked true and price "0.00"
                        // that already has a local book shows DOWNLOADED.
                        book.product_id in downloadedProductIds -> StoreProductState.DOWNLOADED
                        book.is_unlocked -> StoreProductState.CAN_DOWNLOAD
                        // Exact string match, so a price written as "0" or "0.0" falls through to
                        // LOCKED_BETA_ONLY.
                        book.price == "0.00" -> StoreProductState.FREE_UNLOCK
                        else -> StoreProductState.LOCKED_BETA_ONLY
                    },
                    isDownloading = book.product_id in downloadingIds
                )
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Same derivation as storeBooks, against local card books instead of vocabulary books.
     */
    val storeCardBooks: StateFlow<List<StoreCardBookItem>> =
        combine(_onlineCardBooks, cardRepository.getAllCardBooks(), _downloadingIds) { onlineCardBooks, localCardBooks, downloadingIds ->
            val downloadedProductIds = localCardBooks.mapNotNull { it.officialProductId }.toHashSet()
            onlineCardBooks.map { cardBook ->
                StoreCardBookItem(
                    product = cardBook,
                    state = when {
                        cardBook.product_id in downloadedProductIds -> StoreProductState.DOWNLOADED
                        cardBook.is_unlocked -> StoreProductState.CAN_DOWNLOAD
                        cardBook.price == "0.00" -> StoreProductState.FREE_UNLOCK
                        else -> StoreProductState.LOCKED_BETA_ONLY
                    },
                    isDownloading = cardBook.product_id in downloadingIds
                )
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        // Loads the catalogue as soon as the view model is created, so the screen needs no
        // explicit first call.
        fetchProducts()
    }

    /**
     * Clears any earlier error before loading. Both lists are fetched one after the other inside
     * one runCatching, so if the card-book call fails, the book result is dropped too and neither
     * list changes.
     */
    fun fetchProducts() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            runCatching {
                val books = onlineLearningRepository.listBookProducts()
                val cardBooks = onlineLearningRepository.listCardBookProducts()
                books to cardBooks
            }.onSuccess { (books, cardBooks) ->
                _onlineBooks.value = books
                _onlineCardBooks.value = cardBooks
                _uiState.update { it.copy(isLoading = false) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
            }
        }
    }

    fun unlockFreeBook(productId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Leaves errorMessage untouched and reports the outcome only through actionMessage.
            runCatching { onlineLearningRepository.unlockFreeProduct(productId) }
                .onSuccess { result ->
                    _uiState.update { it.copy(isLoading = false, actionMessage = result.message) }
                    // A refetch is needed so that is_unlocked comes back true and the item moves
                    // from FREE_UNLOCK to CAN_DOWNLOAD. It launches a new coroutine that sets
                    // isLoading true again.
                    fetchProducts()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, actionMessage = "解锁失败: ${error.message}") }
                }
        }
    }

    /**
     * Only the network download sits inside runCatching. The local inserts run in onSuccess, after
     * the data has arrived.
     */
    fun downloadBook(productId: String, bookName: String) {
        viewModelScope.launch {
            _downloadingIds.update { it + productId }
            _uiState.update { it.copy(actionMessage = "正在下载 $bookName...") }
            runCatching { onlineLearningRepository.downloadBook(productId) }
                .onSuccess { data ->
                    val bookId = vocabRepository.insertBook(
                        BookEntity(
                            name = bookName,
                            officialProductId = productId,
                            isOfficial = true
                        )
                    ).toInt()
                    // Each word is tied to the new local row id returned by insertBook (a Long
                    // narrowed to Int), and its official word and unit ids are kept.
                    val vocabs = data.words.map {
                        VocabEntity(
                            bookId = bookId,
                            officialWordId = it.id,
                            officialUnitId = it.unit_id,
                            unitName = it.unit_name,
                            word = it.word,
                            meaning = it.meaning,
                            pronunciation = it.pronunciation,
                            rootAffix = it.root_affix,
                            termDefinition = it.term_definition,
                            note = it.note,
                            example = it.example,
                            exampleTranslation = it.example_translation
                        )
                    }
                    // The book row is written even when the download has no words, so the product
                    // still counts as DOWNLOADED. The distractor cache is rebuilt only after the
                    // words are inserted, since it is built from them.
                    if (vocabs.isNotEmpty()) {
                        vocabRepository.insertVocabs(vocabs)
                        vocabRepository.rebuildDistractorCache(bookId)
                    }
                    _downloadingIds.update { it - productId }
                    _uiState.update { it.copy(actionMessage = "$bookName 下载完成！") }
                }
                .onFailure { error ->
                    _downloadingIds.update { it - productId }
                    _uiState.update { it.copy(actionMessage = "下载失败: ${error.message}") }
                }
        }
    }

    /**
     * Same flow as downloadBook, for card books. Cards carry only term and definition, and there
     * is no distractor cache to rebuild.
     */
    fun downloadCardBook(productId: String, bookName: String) {
        viewModelScope.launch {
            _downloadingIds.update { it + productId }
            _uiState.update { it.copy(actionMessage = "正在下载 $bookName...") }
            runCatching { onlineLearningRepository.downloadCardBook(productId) }
                .onSuccess { data ->
                    val cardBookId = cardRepository.insertCardBook(
                        CardBookEntity(
                            name = bookName,
                            officialProductId = productId,
                            isOfficial = true
                        )
                    ).toInt()
                    val cards = data.cards.map {
                        MemoryCardEntity(
                            bookId = cardBookId,
                            officialCardId = it.id,
                            term = it.term,
                            definition = it.definition
                        )
                    }
                    if (cards.isNotEmpty()) {
                        cardRepository.insertCards(cards)
                    }
                    _downloadingIds.update { it - productId }
                    _uiState.update { it.copy(actionMessage = "$bookName 下载完成！") }
                }
                .onFailure { error ->
                    _downloadingIds.update { it - productId }
                    _uiState.update { it.copy(actionMessage = "下载失败: ${error.message}") }
                }
        }
    }

    /**
     * The screen calls this after showing a message, so the same message is not shown twice.
     */
    fun clearActionMessage() {
        _uiState.update { it.copy(actionMessage = null) }
    }
}
