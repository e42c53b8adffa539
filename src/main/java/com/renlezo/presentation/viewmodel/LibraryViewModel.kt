/*
 * Holds the state of the library screen: the word books, the card books, a status message and a
 * beta-tester flag. Each is a private MutableStateFlow exposed as a read-only StateFlow.
 * Construction starts collecting both book lists from their repositories and fetches the user
 * profile once. Delete and reset calls hand off to the repositories in viewModelScope, and resets
 * and imports report back through importStatus until clearImportStatus empties it. importExcel
 * reads an xlsx file through the content resolver, turns its rows into entries for one book, and
 * writes them in a single batch.
 */
package com.renlezo.presentation.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.auth.AuthRepository
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.xssf.usermodel.XSSFWorkbook

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val vocabRepository: VocabRepository,
    private val cardRepository: CardRepository
) : ViewModel() {
    /**
     * Replaced as a whole on each emission of getAllBooks, and empty until the first emission
     * arrives.
     */
    private val _books = MutableStateFlow<List<BookEntity>>(emptyList())
    val books: StateFlow<List<BookEntity>> = _books.asStateFlow()

    private val _cardBooks = MutableStateFlow<List<CardBookEntity>>(emptyList())
    val cardBooks: StateFlow<List<CardBookEntity>> = _cardBooks.asStateFlow()

    /**
     * Null means there is no message to show.
     */
    private val _importStatus = MutableStateFlow<String?>(null)
    val importStatus: StateFlow<String?> = _importStatus.asStateFlow()
    /**
     * Stays false until the profile loads, and is set back to false if the fetch throws.
     */
    private val _isBetaTester = MutableStateFlow(false)
    val isBetaTester: StateFlow<Boolean> = _isBetaTester.asStateFlow()

    init {
        loadBooks()
        loadUserAccess()
    }

    private fun loadBooks() {
        // Each flow gets its own coroutine, because collect suspends for as long as the flow keeps
        // emitting. Both collectors live until viewModelScope is cancelled.
        viewModelScope.launch { vocabRepository.getAllBooks().collect { _books.value = it } }
        viewModelScope.launch { cardRepository.getAllCardBooks().collect { _cardBooks.value = it } }
    }

    private fun loadUserAccess() {
        viewModelScope.launch {
            // runCatching turns any throw from getProfile into the non-beta state instead of
            // failing the coroutine.
            runCatching { authRepository.getProfile() }
                .onSuccess { _isBetaTester.value = it.is_beta_tester }
                .onFailure { _isBetaTester.value = false }
        }
    }

    /**
     * Returns the repository flow as it is, so the caller collects it once for each book id.
     */
    fun getVocabCount(bookId: Int): Flow<Int> = vocabRepository.getTotalCountByBookAll(bookId)
    fun getCardCount(bookId: Int): Flow<Int> = cardRepository.getTotalCountByBookAll(bookId)

    fun deleteBook(bookId: Int) {
        viewModelScope.launch {
            vocabRepository.deleteBook(bookId)
        }
    }

    fun deleteCardBook(bookId: Int) {
        viewModelScope.launch {
            // Card books go through a soft delete, while word books go through deleteBook.
            cardRepository.softDeleteCardBook(bookId)
        }
    }

    fun resetBookProgress(bookId: Int) {
        viewModelScope.launch {
            vocabRepository.resetBookProgress(bookId)
            // Set only after the reset returns, so a reset that throws posts no message.
            _importStatus.value = "词书已重学。"
        }
    }

    fun resetCardBookProgress(bookId: Int) {
        viewModelScope.launch {
            cardRepository.resetCardBookProgress(bookId)
            _importStatus.value = "记忆库已重学。"
        }
    }

    fun clearImportStatus() {
        _importStatus.value = null
    }

    /**
     * isWordBook selects the two-column vocab layout or the three-column card layout.
     * existingBookId is used only when isNewBook is false, and overwrite only matters for an
     * existing book.
     */
    fun importExcel(context: Context, uri: Uri, isWordBook: Boolean, isNewBook: Boolean, bookName: String, existingBookId: Int?, overwrite: Boolean) {
        viewModelScope.launch {
            // Replaced later by either the summary or the failure text.
            _importStatus.value = "Importing..."
            try {
                withContext(Dispatchers.IO) {
                    val bookId = if (isNewBook) {
                        if (isWordBook) {
                            // The insert returns the new row id as a Long, which is narrowed to
                            // the Int that the entities use.
                            vocabRepository.insertBook(BookEntity(name = bookName)).toInt()
                        } else {
                            cardRepository.insertCardBook(CardBookEntity(name = bookName)).toInt()
                        }
                    } else {
                        // A missing id throws here, and the catch below shows it as a failure
                        // message.
                        existingBookId ?: throw IllegalArgumentException("No existing book selected")
                    }

                    var importedCount = 0
                    var skippedCount = 0
                    var totalRows = 0

                    // If openInputStream returns null, the block is skipped and the summary
                    // reports zero rows.
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        val workbook = XSSFWorkbook(inputStream)
                        // Prefers a sheet named sheet1 and falls back to the first sheet.
                        val sheet = workbook.getSheet("sheet1") ?: workbook.getSheetAt(0)
                            ?: throw IllegalStateException("Cannot find sheet1 in the Excel file.")

                        val vocabBuffer = mutableListOf<VocabEntity>()
                        val cardBuffer = mutableListOf<MemoryCardEntity>()
                        // DataFormatter gives each cell's displayed text, so numbers become
                        // strings, and an absent cell gives an empty string, which then counts as
                        // skipped.
                        val formatter = DataFormatter()

                        // Iterating the sheet visits only rows that exist in the file.
                        for (row in sheet) {
                            // Row 0 is the header row.
                            if (row.rowNum == 0) continue
                            // Every data row lands in either the import buffer or skippedCount, so
                            // totalRows equals imported plus skipped. For example, 10 rows with 2
                            // blank meanings give total 10, success 8, skipped 2.
                            totalRows++

                            if (isWordBook) {
                                val en = formatter.formatCellValue(row.getCell(0)).trim()
                                val cn = formatter.formatCellValue(row.getCell(1)).trim()

                                if (en.isNotBlank() && cn.isNotBlank()) {
                                    vocabBuffer.add(VocabEntity(bookId = bookId, word = en, meaning = cn))
                                } else {
                                    skippedCount++
                                }
                            } else {
                                val abbrCell = row.getCell(0)
                                val fullCell = row.getCell(1)
                                val cnCell = row.getCell(2)
                                val abbr = formatter.formatCellValue(abbrCell).trim()
                                val full = formatter.formatCellValue(fullCell).trim()
                                val cn = formatter.formatCellValue(cnCell).trim()

                                if (abbr.isNotBlank() && full.isNotBlank() && cn.isNotBlank()) {
                                    // For example, abbr "CPU" and full "Central Processing Unit"
                                    // become the term "CPU Central Processing Unit".
                                    val combinedEn = "$abbr $full".trim()
                                    cardBuffer.add(MemoryCardEntity(bookId = bookId, term = combinedEn, definition = cn))
                                } else {
                                    skippedCount++
                                }
                            }
                        }

                        // Only an existing book is cleared when overwriting, because a book created
                        // above has nothing in it yet. The file has been read by now, so one
                        // that cannot be opened or parsed leaves the book as it was.
                        if (!isNewBook && overwrite) {
                            if (isWordBook) {
                                vocabRepository.clearBookVocabs(bookId)
                            } else {
                                cardRepository.clearCardsByBook(bookId)
                            }
                        }

                        // Entries are inserted in one call after the loop rather than row by row.
                        if (isWordBook) {
                            if (vocabBuffer.isNotEmpty()) {
                                importedCount = vocabBuffer.size
                                vocabRepository.insertVocabs(vocabBuffer)
                                // The distractor cache is rebuilt only for word books, and only
                                // when something was inserted.
                                vocabRepository.rebuildDistractorCache(bookId)
                            }
                        } else {
                            if (cardBuffer.isNotEmpty()) {
                                importedCount = cardBuffer.size
                                cardRepository.insertCards(cardBuffer)
                            }
                        }
                        workbook.close()
                    }
                    // Posted even when nothing was imported.
                    _importStatus.value = "导入完成。总行数: $totalRows，成功: $importedCount，跳过: $skippedCount"
                }
            } catch (e: Exception) {
                // Covers failures from book creation, file reading and parsing, and repository
                // writes. The exception message is inserted as it is.
                _importStatus.value = "导入失败: ${e.message}"
            }
        }
    }
}
