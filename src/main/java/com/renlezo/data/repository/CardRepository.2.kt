package com.renlezo.data.repository

/**
 * Blank input gives an empty list. Non-numeric entries are dropped and repeats keep their first
 * position, e.g. " 3,x,3,1" gives [3, 1].
 */
private fun String.toOrderedIds(): List<Int> = if (isBlank()) emptyList() else split(",")
    .mapNotNull { it.trim().toIntOrNull() }.distinct()

private fun List<Int>.toSnapshot(): String = joinToString(",")
