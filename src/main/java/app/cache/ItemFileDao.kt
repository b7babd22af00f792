/*
 * Room queries for cached item files: inserting one row, reading every row from item_files, and
 * deleting by book uuid.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.ItemFileCached

@Dao
interface ItemFileDao {
    /**
     * With no conflict strategy given, Room aborts on a key clash; otherwise it returns the new
     * row id.
     */
    @Insert
    suspend fun insert(item: ItemFileCached): Long

    @Query("SELECT * FROM item_files")
    suspend fun getAll(): List<ItemFileCached>

    /**
     * Returns how many rows were removed, 0 when none match uuid.
     */
    @Query("DELETE FROM item_file_cached WHERE book_uuid = :uuid")
    suspend fun delete(uuid: String): Int
}
