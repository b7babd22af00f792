package app.cache

import app.session.UserSession
import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModCollectionState
import com.cytetra.mastercraft.repository.model.ModItemModel
import java.util.Date

/**
 * Holds one cached collection per row; writes stamp the current time and, except for the uuid
 * updates, mark the row NEED_FOR_SAVE.
 */
class ModCollectionRepository {
    private val dao by lazy {
        AppDatabase.getDatabase().getModCollectionDao()
    }

    companion object {
        @Volatile
        private var instance: ModCollectionRepository? = null

        fun getInstance(): ModCollectionRepository {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside stops two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: ModCollectionRepository().also { instance = it }
            }
        }
    }

    suspend fun delete(cacheId: Long) {
        dao.deleteByCacheId(cacheId)
    }

    suspend fun findByCacheId(cacheId: Long): ModCollectionEntity? {
        return dao.getByCacheId(cacheId)
    }

    suspend fun findById(id: Long): ModCollectionEntity? {
        return dao.findById(id)
    }

    suspend fun findByUuid(uuid: String): ModCollectionEntity? {
        return dao.findByUuid(uuid)
    }

    /**
     * Only cache_id and createdBy are filled in on the returned object after the row is written,
     * so a createdBy taken from the session here is not in the stored row.
     */
    suspend fun insert(collection: ModCollectionEntity): ModCollectionEntity {
        val id = dao.insert(collection)
        collection.cache_id = id
        if (collection.createdBy == null) {
            collection.createdBy = UserSession.current().user
        }
        return collection
    }

    suspend fun getAll(): List<ModCollectionEntity> {
        return dao.getAll()
    }

    suspend fun updateUuidState(cacheId: Long, uuid: String): Int {
        // Marks the row NONE, unlike the edit methods below, which mark it NEED_FOR_SAVE.
        return dao.updateUuidState(cacheId, uuid, Date().time, ModCollectionState.NONE)
    }

    /**
     * A cacheId below 1 means "look up by uuid"; if no row has that uuid, the original id is used,
     * so the update usually matches nothing and returns 0.
     */
    suspend fun updateDescription(uuid: String, cacheId: Long, description: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByUuid(uuid)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateDescription(id, description, Date().time, ModCollectionState.NEED_FOR_SAVE)
    }

    suspend fun updateItems(uuid: String, cacheId: Long, items: List<ModItemModel>): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByUuid(uuid)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateItems(id, items, Date().time, ModCollectionState.NEED_FOR_SAVE)
    }

    suspend fun updateName(uuid: String, cacheId: Long, name: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByUuid(uuid)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateName(id, name, Date().time, ModCollectionState.NEED_FOR_SAVE)
    }

    suspend fun updatePublicStatus(uuid: String, cacheId: Long, hasPublic: Boolean?): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByUuid(uuid)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updatePublic(id, hasPublic, Date().time, ModCollectionState.NEED_FOR_SAVE)
    }

    suspend fun updateTags(uuid: String, cacheId: Long, tags: String): Int {
        var id = cacheId
        if (cacheId < 1) {
            val collection = dao.findByUuid(uuid)
            if (collection != null) {
                id = collection.cache_id
            }
        }
        return dao.updateTags(id, tags, Date().time, ModCollectionState.NEED_FOR_SAVE)
    }

    suspend fun updateUuid(cacheId: Long, uuid: String): Int {
        return dao.updateUuid(cacheId, uuid, Date().time)
    }
}
