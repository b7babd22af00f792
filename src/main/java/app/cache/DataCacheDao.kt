package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cytetra.mastercraft.repository.model.DataCache

/**
 * Room access to data_cache; cacheKey is not unique here.
 */
@Dao
interface DataCacheDao {
    @Insert
    suspend fun insert(data: DataCache): Long

    /**
     * With several rows per key, which one LIMIT 1 returns is unspecified.
     */
    @Query("SELECT * FROM data_cache WHERE cacheKey = :key LIMIT 1")
    suspend fun findByKey(key: String): DataCache?

    @Query("SELECT * FROM data_cache WHERE cacheKey = :key")
    suspend fun findAllByKey(key: String): List<DataCache>

    /**
     * Returns the number of rows deleted, 0 when no row has the key.
     */
    @Query("DELETE FROM data_cache WHERE type = :key")
    suspend fun deleteByKey(key: String): Int
}
