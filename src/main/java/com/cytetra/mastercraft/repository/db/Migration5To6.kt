/*
 * Moves to schema 6 in three steps. It creates the item_file_cached table with an autoincrement
 * key, rebuilds mod_item around a new autoincrement rowId with nullable uuid and files columns,
 * and adds a required uuid column to mod_collection.
 */
package com.cytetra.mastercraft.repository.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5To6: Migration(5, 6){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `item_file_cached`\n" +
                "(\n" +
                "`cachedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "`book_uuid` TEXT NOT NULL,\n" +
                "`name` TEXT NOT NULL,\n" +
                "`path` TEXT NOT NULL,\n" +
                "`file` TEXT\n" +
                ")")

        // rowId replaces id as the primary key, so id values no longer have to be unique in
        // mod_item.
        database.execSQL("CREATE TABLE IF NOT EXISTS `mod_item_tmp`\n" +
                "(\n" +
                "`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "`id` INTEGER NOT NULL, \n" +
                "`name` TEXT NOT NULL, \n" +
                "`cat_id` INTEGER NOT NULL, \n" +
                "`tags` TEXT, \n" +
                "`image_files` TEXT, \n" +
                "`description` TEXT, \n" +
                "`liked` INTEGER NOT NULL, \n" +
                "`like_num` INTEGER NOT NULL, \n" +
                "`comment_num` INTEGER NOT NULL, \n" +
                "`download_num` INTEGER NOT NULL, \n" +
                "`updated` INTEGER NOT NULL, \n" +
                "`file` TEXT, \n" +
                "`uuid` TEXT, \n" +
                "`files` TEXT\n" +
                ")")

        // rowId is left out of the column list so SQLite assigns it, and uuid and files stay NULL
        // for every copied row.
        database.execSQL("INSERT INTO `mod_item_tmp` (`id`,`name`,`cat_id`,`tags`,`image_files`,`description`,`liked`,`like_num`,`comment_num`,`download_num`,`updated`,`file`)\n" +
                "SELECT `id`,`name`,`cat_id`,`tags`,`image_files`,`description`,`liked`,`like_num`,`comment_num`,`download_num`,`updated`,`file` FROM mod_item")

        database.execSQL("DROP TABLE `mod_item`")

        database.execSQL("ALTER TABLE `mod_item_tmp` RENAME TO `mod_item`")

        // SQLite only allows adding a NOT NULL column when it has a default, so existing
        // collections all take the default given here.
        database.execSQL("ALTER TABLE mod_collection ADD COLUMN uuid TEXT NOT NULL DEFAULT \"\";")
    }
}
