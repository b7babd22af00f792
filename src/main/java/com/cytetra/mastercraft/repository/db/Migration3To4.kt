/*
 * Rebuilds mod_collection for schema 4. It adds description, tags, a has_public flag and a set of
 * created_by_ columns by creating a temporary table, copying the seven existing columns into it,
 * then swapping it in.
 */
package com.cytetra.mastercraft.repository.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4: Migration(3, 4){
    override fun migrate(database: SupportSQLiteDatabase) {

        // Most of the new columns are nullable, so the copy can leave them empty. created,
        // cache_id, name, id and state stay NOT NULL, while updated becomes nullable here.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `mod_collection_tmp`\n" +
                    "(\n" +
                    "`created_by_mcUsername` TEXT,\n" +
                    "`created_by_avatar` TEXT,\n" +
                    "`created` INTEGER NOT NULL,\n" +
                    "`description` TEXT,\n" +
                    "`created_by_mcServer` TEXT,\n" +
                    "`created_by_mcRealm` TEXT,\n" +
                    "`created_by_displayName` TEXT,\n" +
                    "`tags` TEXT,\n" +
                    "`cache_id` INTEGER NOT NULL,\n" +
                    "`has_public` INTEGER,\n" +
                    "`created_by_refreshToken` TEXT,\n" +
                    "`name` TEXT NOT NULL,\n" +
                    "`created_by_accessToken` TEXT,\n" +
                    "`id` INTEGER NOT NULL,\n" +
                    "`state` INTEGER NOT NULL,\n" +
                    "`created_by_id` INTEGER,\n" +
                    "`items` TEXT,\n" +
                    "`updated` INTEGER,\n" +
                    " PRIMARY KEY(`cache_id`)\n" +
                    ")"
        )

        database.execSQL(
            "INSERT INTO `mod_collection_tmp` (id, cache_id, name, state, items, created, updated) \n" +
                    "SELECT id, cache_id, name, state, items, created, updated FROM `mod_collection`"
        )

        // has_public has no default, so every copied row would hold NULL without this line. Here
        // each existing collection is marked public.
        database.execSQL("UPDATE `mod_collection_tmp` set has_public = 1")

        database.execSQL("DROP TABLE `mod_collection`")

        database.execSQL("ALTER TABLE `mod_collection_tmp` RENAME TO `mod_collection`")

    }
}
