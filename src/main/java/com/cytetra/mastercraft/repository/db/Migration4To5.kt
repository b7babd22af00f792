/*
 * Adds a nullable created_by_avatarPath column to mod_collection, and existing rows read it as
 * NULL.
 */
package com.cytetra.mastercraft.repository.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5: Migration(4, 5){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE mod_collection ADD COLUMN created_by_avatarPath text;")
    }
}
