/*
 * Maps each row of the Room table card_books to one card book.
 */
package com.renlezo.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike books, officialProductId keeps its property name as its column name.
 */
@Entity(tableName = "card_books")
data class CardBookEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    val officialProductId: String? = null,
    val isOfficial: Boolean = false,
    // A soft-deleted book keeps its row with is_active = 0
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
) {
    /**
     * Computed from isActive, so soft-deleted rows read true.
     */
    val isDeleted: Boolean get() = !isActive
}
