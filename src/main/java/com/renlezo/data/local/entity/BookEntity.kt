/*
 * Maps each row of the Room table books to one book record.
 */
package com.renlezo.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert, and new rows start active and unofficial.
 */
@Entity(tableName = "books")
data class BookEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "official_product_id") val officialProductId: String? = null,
    val isOfficial: Boolean = false,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
)
