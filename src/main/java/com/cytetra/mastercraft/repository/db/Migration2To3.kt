/*
 * Rebuilds mod_item for schema 3 with the create, copy, drop, rename pattern. The new table gets
 * the target definition, and only the twelve listed columns are copied over from the old one.
 */
package com.cytetra.mastercraft.repository.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3: Migration(2, 3){
    override fun migrate(database: SupportSQLiteDatabase) {

        database.execSQL("CREATE TABLE IF NOT EXISTS `mod_item_tmp` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `tags` TEXT, " +
                "`image_files` TEXT, `description` TEXT, `liked` INTEGER NOT NULL, `like_num` INTEGER NOT NULL, `comment_num` INTEGER NOT NULL, `download_num` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `file` TEXT, " +
                "PRIMARY KEY(`id`))")

        database.execSQL("INSERT INTO `mod_item_tmp` (id, name, cat_id, tags, image_files, description, liked, like_num, comment_num, download_num, updated, file) " +
                "SELECT id, name, cat_id, tags, image_files, description, liked, like_num, comment_num, download_num, updated, file FROM `mod_item` ")

        // The drop must come after the copy and before the rename, because the name mod_item stays
        // taken until then.
        database.execSQL("DROP TABLE `mod_item`")

        database.execSQL("ALTER TABLE `mod_item_tmp` RENAME TO `mod_item`")

    }
}
