/*
 * Room queries for the mod_collection table: replace-on-conflict insert, single-row lookups by id
 * or name, a full read, delete by id, and field updates. Updates keyed by id write updatedAt and
 * version and, except updatePublic, force valid to 1. Updates keyed by cache_id write updated and
 * state instead. Each update returns the number of rows changed, so 0 means no row matched.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModItemModel

@Dao
interface ModCollectionDao {
    /**
     * A row that clashes on a unique key is replaced by entity instead of failing; returns the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ModCollectionEntity): Long

    /**
     * Looks a collection up by its server id.
     */
    @Query("SELECT * FROM mod_collection WHERE id = :id LIMIT 1")
    suspend fun findById(id: Long): ModCollectionEntity?

    @Query("SELECT * FROM mod_collection WHERE name = :name LIMIT 1")
    suspend fun findByUuid(name: String): ModCollectionEntity?


    // Return entity by cache id
    @Query("SELECT * FROM mod_collection WHERE id = :id LIMIT 1")
    suspend fun getByCacheId(id: Long): ModCollectionEntity?

    @Query("UPDATE mod_collection SET items = :items, valid = 1, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updateItems(id: Long, items: List<ModItemModel>, updatedAt: Long,version: Int): Int

    /**
     * Writes the cover column, marks the row valid and stamps updatedAt and version for the
     * matching id.
     */
    @Query("UPDATE mod_collection SET cover = :cover, valid = 1, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updateTags(id: Long, cover: String, updatedAt: Long,version: Int): Int

    // Update name
    @Query("UPDATE mod_collection SET updated = :updatedAt, name = :name, state = :version WHERE cache_id = :id")
    suspend fun updateName(id: Long, name: String, updatedAt: Long,version: Int): Int

    // Update description
    @Query("UPDATE mod_collection SET description = :description, valid = 1, updatedAt = :updatedAt,version = :version WHERE id = :id")
    suspend fun updateDescription(id: Long, description: String, updatedAt: Long,version: Int): Int

    /**
     * Sets the uuid together with the state; updateUuid below leaves state unchanged.
     */
    @Query("UPDATE mod_collection SET uuid = :uuid, updated = :updatedAt, state = :version WHERE cache_id = :id")
    suspend fun updateUuidState(id: Long, uuid: String, updatedAt: Long,version: Int): Int

    // Update uuid
    @Query("UPDATE mod_collection SET uuid = :uuid, updated = :updatedAt WHERE cache_id = :id")
    suspend fun updateUuid(id: Long, uuid: String, updatedAt: Long): Int


    /**
     * Writes flag into the valid column, so false undoes the valid = 1 that the other id-keyed
     * updates set.
     */
    @Query("UPDATE mod_collection SET valid = :flag, updatedAt = :updatedAt, version = :version WHERE id = :id")
    suspend fun updatePublic(id: Long, flag: Boolean?, updatedAt: Long,version: Int): Int

    // Get all ModCollectionEntity
    @Query("SELECT * FROM mod_collection")
    suspend fun getAll(): List<ModCollectionEntity>

    // Delete by cache id
    @Query("DELETE FROM mod_collection WHERE id = :id")
    suspend fun deleteByCacheId(id: Long)


}
