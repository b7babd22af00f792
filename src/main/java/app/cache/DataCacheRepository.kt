/*
 * Keeps small pieces of app state as string values under fixed keys in one key-value cache table,
 * reached through a lazily fetched DAO and a double-checked singleton. Counters and flags are
 * stored as text and read back with fallbacks of 0, false or an empty list. The user record and
 * the search history are stored as JSON and parsed with Gson. Some writers also push the new value
 * into UserSession.
 */
package app.cache

import app.ext.toJsonOrNull
import app.session.UserSession
import com.cytetra.mastercraft.repository.db.AppDatabase
import com.cytetra.mastercraft.repository.model.DataCache
import com.cytetra.mastercraft.repository.model.UserModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DataCacheRepository {
    /**
     * The database is first fetched when the DAO is used, not when the repository is built.
     */
    private val dao by lazy { AppDatabase.getDatabase().getDataCacheDao() }

    companion object {
        @Volatile
        private var instance: DataCacheRepository? = null

        fun getInstance(): DataCacheRepository {
            // The volatile field lets a fast read skip the lock. The second null check inside
            // synchronized keeps two racing threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: DataCacheRepository().also { instance = it }
            }
        }
    }

    suspend fun insertCache(key: String, value: String): Long {
        return dao.insert(DataCache(key, value))
    }

    suspend fun getValue(key: String): String? {
        return try {
            dao.findByKey(key)?.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun deleteValue(key: String) {
        dao.deleteByKey(key)
    }

    private class UserTypeToken : TypeToken<UserModel>()

    private class SearchHistoryTypeToken : TypeToken<List<String>>()

    suspend fun getUser(): UserModel? {
        return try {
            val json = dao.findByKey("user")?.data
            // A missing row, null data and a blank string all give null. A parse failure is
            // swallowed silently, while a DAO failure is printed.
            if (json.isNullOrBlank()) {
                null
            } else {
                try {
                    val type = UserTypeToken().type
                    Gson().fromJson<UserModel>(json, type)
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun setUser(userModel: UserModel?) {
        // A null user writes a row with null data, which getUser then reads back as null.
        dao.insert(DataCache("user", userModel?.toJsonOrNull()))
    }

    suspend fun appOpened() {
        // With no row or non-numeric data the count reads as 0, so the first call stores "1".
        dao.insert(DataCache("open_count", (getAppOpenCount() + 1).toString()))
    }

    suspend fun getAppOpenCount(): Int {
        return dao.findByKey("open_count")?.data?.toIntOrNull() ?: 0
    }

    suspend fun userHasRated() {
        // The same version value goes to the cache and to the session.
        dao.insert(DataCache("rated_app_version", "85"))
        UserSession.current().setRatedAppVersion(85)
    }

    suspend fun getLastRatedAppVersion(): Int {
        return dao.findByKey("rated_app_version")?.data?.toIntOrNull() ?: 0
    }

    suspend fun itemOpened() {
        val newCount = getItemOpenCount() + 1
        dao.insert(DataCache("item_open_count", newCount.toString()))
        UserSession.current().setItemOpenCount(newCount)
    }

    suspend fun getItemOpenCount(): Int {
        return dao.findByKey("item_open_count")?.data?.toIntOrNull() ?: 0
    }

    suspend fun setDidNoticeMinecraftRequire() {
        dao.insert(DataCache("did_notice_mn_require", "1"))
    }

    suspend fun getDidNoticeMinecraftRequire(): Boolean {
        // Only the exact string "1" counts as true.
        return dao.findByKey("did_notice_mn_require")?.data == "1"
    }

    suspend fun addBlockUser(userId: Long): Long {
        return try {
            // The id is part of the key, so each blocked user gets its own row. Any insert error
            // returns 0.
            dao.insert(DataCache("user_blocked_$userId", userId.toString()))
        } catch (e: Exception) {
            0L
        }
    }

    suspend fun getBlockedUsers(): List<Long> {
        return try {
            // Null and blank values are dropped. A non-numeric value makes toLong throw, and the
            // whole result falls back to an empty list.
            dao.findAllByKey("user_blocked_")?.mapNotNull { it.data }?.filter { it.isNotBlank() }?.map { it.toLong() } ?: arrayListOf()
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    suspend fun addSearchKeyword(keyword: String?): Long {
        if (keyword.isNullOrBlank()) return -1L
        val normalized = keyword.trim()
        val history = getSearchHistory().toMutableList()
        // Removing before re-adding at the front moves a repeat to the top without a duplicate:
        // history [a, b, c] plus "b" becomes [b, a, c].
        if (history.contains(normalized)) {
            history.remove(normalized)
        }
        history.add(0, normalized)
        // Only the five most recent keywords are stored
        return dao.insert(DataCache("recent_search", if (history.size > 5) history.subList(0, 5).toJsonOrNull() else history.toJsonOrNull()))
    }

    suspend fun getSearchHistory(): List<String> {
        return try {
            val json = dao.findByKey("recent_search")?.data
            if (json.isNullOrBlank()) {
                arrayListOf()
            } else {
                // If parsing fails, the inner catch yields null and the !! then throws. The outer
                // catch prints that and returns an empty list.
                try {
                    val type = SearchHistoryTypeToken().type
                    Gson().fromJson<List<String>>(json, type)
                } catch (e: Exception) {
                    null
                }!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }
    }
}
