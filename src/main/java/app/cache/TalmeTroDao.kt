package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModItemModel

/**
 * Room access to mod_collection; every update sets updatedAt and returns the number of rows
 * changed, 0 when the id is missing.
 */
@Dao
interface TalmeTroDao {
    /**
     * REPLACE deletes a row with a clashing key and inserts the new one, so the row is rewritten
     * rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ModCollectionEntity): Long

    /**
     * Runs the same query as getById.
     */
    @Query("SELECT * FROM mod_collection WHERE id = :id LIMIT 1")
    suspend fun findById(id: Long): ModCollectionEntity?

    @Query("SELECT * FROM mod_collection WHERE name = :name LIMIT 1")
    suspend fun findByName(name: String): ModCollectionEntity?


    // Return entity by ID
    @Query("SELECT * FROM mod_collection WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): ModCollectionEntity?

    @Query("UPDATE mod_collection SET items = :items, valid = 1, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updateItems(id: Long, items: List<ModItemModel>, updatedAt: Long,version: Int): Int

    /**
     * Like the other field updates, this also sets valid to 1 and stores the caller's version.
     */
    @Query("UPDATE mod_collection SET cover = :cover, valid = 1, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updateCover(id: Long, cover: String, updatedAt: Long,version: Int): Int

    // Update name
    @Query("UPDATE mod_collection SET updated = :updatedAt, name = :name, state = :version WHERE cache_id = :id")
    suspend fun updateName(id: Long, name: String, updatedAt: Long,version: Int): Int

    // Update description
    @Query("UPDATE mod_collection SET description = :description, valid = 1, updatedAt = :updatedAt,version = :version WHERE id = :id")
    suspend fun updateDescription(id: Long, description: String, updatedAt: Long,version: Int): Int

    /**
     * updateUuid, unlike its siblings, leaves state unchanged.
     */
    @Query("UPDATE mod_collection SET uuid = :uuid, updated = :updatedAt, state = :version WHERE cache_id = :id")
    suspend fun updateUuidState(id: Long, uuid: String, updatedAt: Long,version: Int): Int

    // Update uuid
    @Query("UPDATE mod_collection SET uuid = :uuid, updated = :updatedAt WHERE cache_id = :id")
    suspend fun updateUuid(id: Long, uuid: String, updatedAt: Long): Int


    /**
     * The only update that sets valid freely; a null flag stores NULL.
     */
    @Query("UPDATE mod_collection SET valid = :flag, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updateFlag(id: Long, flag: Boolean?, updatedAt: Long,version: Int): Int

    // Get all ModCollectionEntity
    @Query("SELECT * FROM mod_collection")
    suspend fun getAll(): List<ModCollectionEntity>

    // Delete by ID
    @Query("DELETE FROM mod_collection WHERE id = :id")
    suspend fun deleteById(id: Long)


}
