package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.DataCache

/**
 * Room access to data_cache; type is the primary key, so each key holds one row.
 */
@Dao
interface DataCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: DataCache): Long

    @Query("SELECT * FROM data_cache WHERE type = :key LIMIT 1")
    suspend fun findByKey(key: String): DataCache?

    @Query("SELECT * FROM data_cache WHERE type LIKE '%' || :key || '%'")
    suspend fun findAllByKey(key: String): List<DataCache>

    /**
     * Returns the number of rows deleted, 0 when no row has the key.
     */
    @Query("DELETE FROM data_cache WHERE type = :key")
    suspend fun deleteByKey(key: String): Int
}
