package app.cache

import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.ItemFileCached
import app.session.UserSession

/**
 * Wraps ItemFileDao and mirrors each new item into the current session.
 */
class ItemFileRepository {

    /**
     * Resolved on first use; !! throws if AppDatabase.getInstance() returns null.
     */
    private val dao by lazy { AppDatabase.getDatabase().getItemFileDao() }

    suspend fun addItem(
        uuid: String,
        name: String,
        path: String,
        file: String?
    ): Long {
        // Built before both writes so the session and the database receive the same object.
        val item = ItemFileCached(
            name = name,
            file = file,
            bookUUID = uuid,
            path = path
        )

        // Also record the item in the current session, if there is one
        UserSession.current().itemFiles.add(item)

        // Returns the row id Room assigns to the inserted item.
        return dao.insert(item)
    }

    suspend fun getAllItems(): List<ItemFileCached> {
        return dao.getAll()
    }

    /** Forgets the files downloaded for the item [uuid], in the database and in the session; the forgotten ones. */
    suspend fun deleteItems(uuid: String): List<ItemFileCached> {
        val items = UserSession.current().itemFiles.filter { it.bookUUID == uuid }
        UserSession.current().itemFiles.removeAll(items)
        dao.delete(uuid)
        return items
    }

    companion object {
        @Volatile
        private var INSTANCE: ItemFileRepository? = null

        fun getInstance(): ItemFileRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ItemFileRepository().also { INSTANCE = it }
            }
        }
    }
}
