/*
 * Room database with four DAOs behind one lazily built process-wide instance. getDatabase builds
 * from the application reference and asserts that it is non-null, so MCApplication.onCreate must
 * run before the first call.
 */
package com.cytetra.mastercraft.repository.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cytetra.mastercraft.MCApplication
import app.cache.DataCacheDao
import app.cache.ItemFileDao
import app.cache.ModCollectionDao
import app.cache.ModItemDao

abstract class AppDatabase: RoomDatabase() {
    abstract fun getItemFileDao(): ItemFileDao
    abstract fun getDataCacheDao(): DataCacheDao
    abstract fun getModCollectionDao(): ModCollectionDao
    abstract fun getModItemDao(): ModItemDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(): AppDatabase {
            // The unlocked read serves the common path. The second read inside the lock keeps two
            // racing threads from each building a database.
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val app = MCApplication.getApplication()
                val db = buildDatabase(app!!)
                instance = db
                return db
            }
        }

        fun buildDatabase(context: Context): AppDatabase = Room.databaseBuilder(context,
            AppDatabase::class.java, "craftmaster")
            .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5(), Migration5To6(), Migration6To7())
            .build()

    }
}
