package app.cache

import app.session.UserSession
import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModItemModel
import java.util.Date

/**
 * Holds one cached collection per row; writes stamp the current time and, except for last-used and
 * last-accessed updates, set the trailing flag to 1.
 */
class TalmeTroRepository {
    private val dao by lazy {
        AppDatabase.getDatabase().getModCollectionDao()
    }

    companion object {
        @Volatile
        private var instance: TalmeTroRepository? = null

        fun getInstance(): TalmeTroRepository {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside stops two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: TalmeTroRepository().also { instance = it }
            }
        }
    }

    suspend fun delete(cacheId: Long) {
        dao.deleteById(cacheId)
    }

    suspend fun findById(id: Long): ModCollectionEntity? {
        return dao.getById(id)
    }

    suspend fun findByCacheId(cacheId: Long): ModCollectionEntity? {
        return dao.findById(cacheId)
    }

    suspend fun findByKey(key: String): ModCollectionEntity? {
        return dao.findByName(key)
    }

    /**
     * Only cache_id and createdBy are filled in on the returned object after the row is written,
     * so a createdBy taken from the session here is not in the stored row.
     */
    suspend fun insert(collection: ModCollectionEntity): ModCollectionEntity {
        val id = dao.insert(collection)
        collection.cache_id = id
        if (collection.createdBy == null) {
            collection.createdBy = UserSession.getCurrent()?.getUserId()
        }
        return collection
    }

    suspend fun getAll(): List<ModCollectionEntity> {
        return dao.getAll()
    }

    suspend fun updateLastUsed(id: Long, to: String): Int {
        // Passes 0 as the trailing flag, unlike the edit methods below, which pass 1.
        return dao.updateUuidState(id, to, Date().time, 0)
    }

    /**
     * A cacheId below 1 means "look up by key"; if no row has that key, the original id is used,
     * so the update usually matches nothing and returns 0.
     */
    suspend fun updateDescription(key: String, cacheId: Long, description: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByName(key)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateDescription(id, description, Date().time, 1)
    }

    suspend fun updateItems(key: String, cacheId: Long, description: List<ModItemModel>): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByName(key)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateItems(id, description, Date().time, 1)
    }

    suspend fun updateName(key: String, cacheId: Long, name: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByName(key)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateName(id, name, Date().time, 1)
    }

    suspend fun updatePublicStatus(key: String, cacheId: Long, status: Boolean?): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByName(key)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateFlag(id, status, Date().time, 1)
    }

    suspend fun updateTags(key: String, cacheId: Long, tags: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByName(key)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateCover(id, tags, Date().time, 1)
    }

    suspend fun updateLastAccessed(id: Long, cacheKey: String): Int {
        return dao.updateUuid(id, cacheKey, Date().time)
    }
}
