/*
 * Creates the single Room database file "medical_vocab_db" as a singleton. Each DAO provider reads
 * from that same instance, so consumers inject only the DAOs they need and still share one
 * database.
 */
package com.renlezo.di

import android.content.Context

import androidx.room.Room

import com.renlezo.data.local.AppDatabase
import com.renlezo.data.local.dao.BookLearningRoundStateDao
import com.renlezo.data.local.dao.CardDao
import com.renlezo.data.local.dao.CardLearningRoundStateDao
import com.renlezo.data.local.dao.StudyLogDao
import com.renlezo.data.local.dao.VocabDao
import com.renlezo.data.local.dao.VocabDistractorCacheDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "medical_vocab_db"
        )
            .addMigrations(AppDatabase.MIGRATION_8_9)
            .addMigrations(AppDatabase.MIGRATION_9_10)
            .addMigrations(AppDatabase.MIGRATION_10_11)
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideVocabDao(database: AppDatabase): VocabDao = database.vocabDao()

    @Provides
    @Singleton
    fun provideVocabDistractorCacheDao(database: AppDatabase): VocabDistractorCacheDao = database.vocabDistractorCacheDao()

    @Provides
    @Singleton
    fun provideBookLearningRoundStateDao(database: AppDatabase): BookLearningRoundStateDao =
        database.bookLearningRoundStateDao()

    @Provides
    @Singleton
    fun provideCardDao(database: AppDatabase): CardDao = database.cardDao()

    @Provides
    @Singleton
    fun provideCardLearningRoundStateDao(database: AppDatabase): CardLearningRoundStateDao =
        database.cardLearningRoundStateDao()

    @Provides
    @Singleton
    fun provideStudyLogDao(database: AppDatabase): StudyLogDao = database.studyLogDao()
}
