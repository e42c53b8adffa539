/*
 * Defines the Room database at schema version 11 over eight entity tables, with six DAO accessors
 * whose implementations Room generates. The companion holds stepwise migrations from 8 to 11 that
 * only add columns, so existing rows keep their data. They take effect only when passed to the
 * database builder, and an on-disk database below version 8 has no upgrade path among them.
 */
package com.renlezo.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.renlezo.data.local.dao.BookLearningRoundStateDao
import com.renlezo.data.local.dao.CardDao
import com.renlezo.data.local.dao.CardLearningRoundStateDao
import com.renlezo.data.local.dao.StudyLogDao
import com.renlezo.data.local.dao.VocabDao
import com.renlezo.data.local.dao.VocabDistractorCacheDao
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.BookLearningRoundStateEntity
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.CardLearningRoundStateEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.data.local.entity.VocabDistractorCacheEntity
import com.renlezo.data.local.entity.VocabEntity

/**
 * Raising version requires a Migration covering the step; otherwise Room cannot open an older
 * on-disk database unless a destructive fallback is configured on the builder.
 */
@Database(
    entities = [
        VocabEntity::class,
        BookEntity::class,
        VocabDistractorCacheEntity::class,
        CardBookEntity::class,
        MemoryCardEntity::class,
        CardLearningRoundStateEntity::class,
        BookLearningRoundStateEntity::class,
        StudyLogEntity::class
    ],
    version = 11,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun vocabDao(): VocabDao
    abstract fun cardDao(): CardDao
    abstract fun cardLearningRoundStateDao(): CardLearningRoundStateDao
    abstract fun bookLearningRoundStateDao(): BookLearningRoundStateDao
    abstract fun studyLogDao(): StudyLogDao
    abstract fun vocabDistractorCacheDao(): VocabDistractorCacheDao

    companion object {
        /**
         * isOfficial is NOT NULL, so SQLite needs the DEFAULT 0 to fill in card book rows that
         * already exist when the column is added.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE card_book_table ADD COLUMN officialProductId TEXT")
                database.execSQL("ALTER TABLE card_book_table ADD COLUMN isOfficial INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Both columns are nullable INTEGERs, so existing vocab and card rows simply get NULL and
         * need no default.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN officialWordId INTEGER")
                database.execSQL("ALTER TABLE memory_card_table ADD COLUMN officialCardId INTEGER")
            }
        }

        /**
         * All eight new vocab columns are nullable, so a version 10 database upgrades in place
         * with NULL in each for existing words.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN officialUnitId INTEGER")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN unitName TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN pronunciation TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN rootAffix TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN termDefinition TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN note TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN example TEXT")
                database.execSQL("ALTER TABLE vocab_table ADD COLUMN exampleTranslation TEXT")
            }
        }
    }
}
