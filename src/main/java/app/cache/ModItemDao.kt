/*
 * Room DAO for the mod_item table: lookups by name, row id or collection id, an insert, a delete
 * by id, and updates that also write the caller's from value into _changed.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.ModItemEntity

@Dao
interface ModItemDao {

    @Query("SELECT * FROM mod_item")
    suspend fun getAll(): List<ModItemEntity>

    /**
     * Matches on the name column and returns null when no row has that name.
     */
    @Query("SELECT * FROM mod_item WHERE name = :name")
    suspend fun findByUuid(name: String): ModItemEntity?

    @Query("SELECT * FROM mod_item WHERE modItem_id = :id")
    suspend fun findById(id: Int): ModItemEntity?

    @Query("SELECT * FROM mod_item WHERE collection_id = :id")
    suspend fun searchByName(id: String): List<ModItemEntity>

    @Insert
    suspend fun insert(page: ModItemEntity): Long

    /**
     * Returns the number of rows removed, so 0 means no row had that id.
     */
    @Query("DELETE FROM mod_item WHERE modItem_id = :id")
    suspend fun delete(id: Int): Int

    @Query("UPDATE mod_item SET name= :name, _changed = :from WHERE modItem_id = :id")
    suspend fun updateUuid(id: Int, name: String, from: Long): Int

    @Query("UPDATE mod_item SET version= :version, _changed = :from WHERE collection_id = :id")
    suspend fun updateFiles(id: String, version: String?, from: Long): Int

    /**
     * Rows are picked by name, so every row sharing that name is updated; returns the affected
     * count.
     */
    @Query("UPDATE mod_item SET enabled= :enabled, status = :status, downloaded_size = :downloaded_size, total_size = :total_size, _changed = :from WHERE name = :id")
    suspend fun updateStats(id: String, status: Int, enabled: Boolean, downloaded_size: Int, total_size: Int, from: Long): Int
}
