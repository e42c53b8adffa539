package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "card_books")
data class CardBookEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis(),
    val officialProductId: String? = null,
    val isOfficial: Boolean = false,
    val isDeleted: Boolean = false
)
