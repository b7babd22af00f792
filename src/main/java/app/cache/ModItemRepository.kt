/*
 * Keeps mod items in a local database through a lazily created dao, behind one process-wide
 * instance. addModItem works as an upsert. It looks up an existing row by uuid, or by id when the
 * uuid is absent, then either refreshes that row's stats or inserts a converted entity. Reads flag
 * every returned model as bookmarked. Updates and inserts pass the current time in milliseconds.
 */
package app.cache

import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.toDataModel
import com.cytetra.mastercraft.repository.model.toEntityModel
import java.util.Date

class ModItemRepository {

    companion object {
        @Volatile
        private var instance: ModItemRepository? = null

        /**
         * The volatile field lets the fast path skip the lock, and the second null check inside
         * synchronized stops two racing threads from each creating an instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: run {
                val i = ModItemRepository().also { instance = it }
                i
            }
        }
    }

    /**
     * The database is opened on first dao use, not when the repository is constructed.
     */
    private val dao by lazy {
        val db = AppDatabase.getDatabase()
        db.getModItemDao()
    }


    suspend fun addModItem(model: ModItemModel): String? {
        // A null or blank uuid counts as absent, so the lookup falls back to the id.
        val savedModItemEntity = if (model.uuid.isNullOrBlank().not()) {
            dao.findByUuid(model.uuid!!)
        } else {
            dao.findById(model.id)
        }
        savedModItemEntity?.let {
            it.updated = Date().time
            dao.updateStats(
                model.uuid ?: "", model.commentNum, model.liked,
                model.likeNum, model.downloadNum, it.updated
            )
            // The stored row's uuid is returned, not the model's.
            return it.uuid
        } ?: kotlin.run {
            // If conversion yields null, nothing is inserted and the method returns null.
            model.toEntityModel()?.let {
                val entity = it
                entity.updated = Date().time
                dao.insert(entity)
                return entity.uuid
            }
        }
        return null
    }

    suspend fun addModItems(models: List<ModItemModel>) {
        models.forEach {
            addModItem(it)
        }
    }

    suspend fun updateUuid(modItemId: Int, uuid: String): Int {
        return dao.updateUuid(modItemId, uuid, Date().time)
    }

    suspend fun deleteModItem(modItemId: Int): Int {
        return dao.delete(modItemId)
    }

    suspend fun getModItem(modItemId: Int, uuid: String?): ModItemModel? {
        // A positive id takes priority; for zero or negative ids a blank uuid gives null without a
        // query.
        val result = if (modItemId > 0) {
            dao.findById(modItemId)
        } else {
            if (uuid.isNullOrBlank()) null else dao.findByUuid(uuid)
        }?.toDataModel()
        result?.bookmarked = true
        return result
    }

    suspend fun getModItems(nameQuery: String? = null): List<ModItemModel> {
        return if (nameQuery.isNullOrBlank()) {
            dao.getAll()
        } else {
            dao.searchByName(nameQuery)
        }.map {
            // The non-null assertion throws if any stored row fails to convert.
            it.toDataModel()!!.apply {
                bookmarked = true
            }
        }

    }

    suspend fun updateFiles(uuid: String, files: String?): Int {
        // Empty files are stored as null rather than as an empty string.
        return dao.updateFiles(uuid, if (files.isNullOrEmpty()) null else files, Date().time)
    }
}
