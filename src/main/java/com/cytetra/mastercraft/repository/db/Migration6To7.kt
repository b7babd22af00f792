/*
 * Adds a nullable is_description_markdown integer column to mod_item, and rows already stored hold
 * NULL in it.
 */
package com.cytetra.mastercraft.repository.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7: Migration(6, 7){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE mod_item ADD COLUMN `is_description_markdown` INTEGER;")
    }
}
