package com.renlezo.data.repository

/**
 * Blank gives an empty list. Bad entries are dropped and duplicates removed, e.g. "5, 2,5" gives
 * [5, 2].
 */
private fun String.toOrderedIds(): List<Int> = if (isBlank()) emptyList() else split(",")
    .mapNotNull { it.trim().toIntOrNull() }.distinct()

private fun List<Int>.toSnapshot(): String = joinToString(",")

data class BatchImportResult(
    val totalRows: Int,
    val validRows: Int,
    val importedRows: Int,
    val invalidRows: List<BatchImportInvalidRow>
)
