/*
 * Checks the app database through its repository singletons under Robolectric. It covers the
 * schema version and a 6-to-7 migration from tables built in raw SQL, then round trips for mod
 * items, collections, cached values and downloaded-file records. Assertions find rows by uuid,
 * cache id or key rather than by count of all rows.
 */
package app.cache

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import app.session.UserSession
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.ItemFile
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /**
     * Builds a model whose uuid and like count vary. The leading 7 is the value deleteModItem(7)
     * later removes it by, and the single file entry shows whether the files list survives
     * storage.
     */
    private fun mod(uuid: String, likes: Int) = ModItemModel(
        7, "Castle $uuid", 2, "build", listOf("a.png"), "desc", false, likes, 1, 3, null, null, uuid,
        listOf(ItemFile("castle.mcworld", "files/castle.mcworld"))
    )

    @Test
    fun databaseOpensAtVersion7UnderTheApplication() {
        // The database is reached through MCApplication's instance, so the test first checks that
        // it is the application Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() === MCApplication.getApplication())
        assertEquals(7, AppDatabase.getDatabase().openHelper.writableDatabase.version)
    }

    @Test
    fun migrationFrom6To7KeepsTheRows() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Writes the old schema by hand into the file at the database path craftmaster before
        // buildDatabase opens it, so opening must migrate rather than create.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("craftmaster").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `mod_item` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `tags` TEXT, `image_files` TEXT, `description` TEXT, `liked` INTEGER NOT NULL, `like_num` INTEGER NOT NULL, `comment_num` INTEGER NOT NULL, `download_num` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `file` TEXT, `uuid` TEXT, `files` TEXT)")
            it.execSQL("CREATE TABLE `data_cache` (`type` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`type`))")
            it.execSQL("CREATE TABLE `mod_collection` (`cache_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER, `state` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `description` TEXT, `items` TEXT, `has_public` INTEGER, `tags` TEXT, `created_by_displayName` TEXT, `created_by_avatar` TEXT, `created_by_accessToken` TEXT, `created_by_refreshToken` TEXT, `created_by_avatarPath` TEXT, `created_by_id` INTEGER, `created_by_mcUsername` TEXT, `created_by_mcRealm` TEXT, `created_by_mcServer` TEXT, PRIMARY KEY(`cache_id`))")
            it.execSQL("CREATE TABLE `item_file_cached` (`cachedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `file` TEXT)")
            // One row each in mod_item and data_cache lets the test see that migration keeps data;
            // the other two tables stay empty.
            it.execSQL("INSERT INTO mod_item (id, name, cat_id, liked, like_num, comment_num, download_num, updated, uuid) VALUES (5, 'Old mod', 1, 1, 4, 0, 2, 100, 'old-uuid')")
            it.execSQL("INSERT INTO data_cache VALUES ('open_count', '3')")
            // Setting the file's version to 6 makes the next open take the 6-to-7 path.
            it.version = 6
        }
        val db = AppDatabase.buildDatabase(context)
        assertEquals(7, db.openHelper.writableDatabase.version)
        // The old row is found by uuid, and its name and like_num of 4 must come through
        // unchanged.
        val kept = db.getModItemDao().findByUuid("old-uuid")!!
        assertEquals("Old mod", kept.name)
        assertEquals(4, kept.likeNum)
        assertEquals("3", db.getDataCacheDao().findByKey("open_count")!!.data)
        db.close()
    }

    @Test
    fun modItemIsStoredUpdatedAndDeleted() = runBlocking {
        val repo = ModItemRepository.getInstance()
        // addModItem answers with the uuid of the stored item.
        assertEquals("m-1", repo.addModItem(mod("m-1", 10)))
        val stored = repo.getModItem(0, "m-1")!!
        assertEquals("Castle m-1", stored.name)
        assertEquals(listOf("a.png"), stored.imageFiles)
        assertEquals("files/castle.mcworld", stored.files!![0].path)
        // The stored item reads back as bookmarked.
        assertTrue(stored.bookmarked)

        // A second add of the same uuid refreshes the counters of the stored row.
        repo.addModItem(mod("m-1", 11))
        assertEquals(11, repo.getModItem(0, "m-1")!!.likeNum)
        // Likes go from 10 to 11 while getModItems("m-1") still returns one row, so the second add
        // changed the row rather than inserting another.
        assertEquals(1, repo.getModItems("m-1").size)

        repo.deleteModItem(7)
        assertNull(repo.getModItem(0, "m-1"))
    }

    @Test
    fun collectionWithItemsIsStoredRenamedAndDeleted() = runBlocking {
        val repo = ModCollectionRepository.getInstance()
        // Cache id 42 is the key the later update and delete calls use. The uuid starts empty and
        // is set only by updateUuidState.
        val entity = ModCollectionEntity(42L, -1L, "Builds", 1L, 1L, 0, "").apply {
            items = listOf(mod("c-1", 1), mod("c-2", 2))
            description = "my builds"
        }
        repo.insert(entity)
        // The two items read back in the order they were given.
        assertEquals(listOf("c-1", "c-2"), repo.findByCacheId(42L)!!.items!!.map { it.uuid })

        // Rename and description changes go by cache id 42 with an empty first argument, and the
        // changed row is then found through the uuid just assigned.
        repo.updateName("", 42L, "Best builds")
        repo.updateDescription("", 42L, "the best")
        repo.updateUuidState(42L, "col-uuid")
        val changed = repo.findByUuid("col-uuid")!!
        assertEquals("Best builds", changed.name)
        assertEquals("the best", changed.description)

        repo.delete(42L)
        assertNull(repo.findByCacheId(42L))
    }

    @Test
    fun cachedValueIsReplacedAndCleared() = runBlocking {
        val repo = DataCacheRepository.getInstance()
        // The second insert under the same key replaces the value, and deleting makes getValue
        // return null.
        repo.insertCache("conversation_1", "a")
        repo.insertCache("conversation_1", "b")
        assertEquals("b", repo.getValue("conversation_1"))
        repo.deleteValue("conversation_1")
        assertNull(repo.getValue("conversation_1"))

        // Two appOpened calls read back as a count of 2.
        repo.appOpened()
        repo.appOpened()
        assertEquals(2, repo.getAppOpenCount())
    }

    @Test
    fun downloadedFileIsRecordedInTheDatabaseAndTheSession() = runBlocking {
        val repo = ItemFileRepository.getInstance()
        // The arguments are the item uuid, the file name, the file's server path and its local
        // file. One call must appear both in the database's items and in the session's itemFiles.
        repo.addItem("m-9", "castle.mcworld", "files/castle.mcworld", "/data/castle.mcworld")
        val stored = repo.getAllItems().single { it.bookUUID == "m-9" }
        assertEquals("castle.mcworld", stored.name)
        assertEquals("/data/castle.mcworld", stored.file)
        assertTrue(UserSession.current().itemFiles.any { it.bookUUID == "m-9" })
    }
}
