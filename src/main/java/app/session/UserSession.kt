package app.session

import app.cache.DataCacheRepository
import app.config.AppConfig
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.ItemFileCached
import com.cytetra.mastercraft.repository.model.UserModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The one in-memory session of the process: the signed-in user, the mod categories, the files
 * downloaded so far, the blocked users and the counters the screens read. What must outlive the
 * process is written through DataCacheRepository and loaded back into it at start.
 */
class UserSession private constructor() {

    @get:JvmName("currentUser_") @set:JvmName("currentUser_")
    var user: UserModel? = null

    /** The mod categories; request types are looked up in the same list. */
    @get:JvmName("categories_")
    val categories: MutableList<CategoryModel> = mutableListOf()
    val modCategories get() = categories
    val wordList get() = categories

    private val itemFiles: MutableList<ItemFileCached> = mutableListOf()
    private val blockedUsers: MutableList<Long> = mutableListOf()

    var openCount = 0
        private set
    var itemOpens = 0
        private set
    var ratedAppVersion = 0
        private set
    private var installer = false
    private var screenWidth = 0
    private var lastInAppTime = 0L

    @get:JvmName("currentUser__")
    val currentUser get() = user

    fun getUser() = user
    fun user() = user
    fun getCurrentUser() = user
    fun setUser(user: UserModel?) { this.user = user }

    /** The signed-in user, who stands as the creator of what is made here. */
    fun getUserId() = user

    fun setAccessToken(token: String?) { user?.accessToken = token }

    fun getBaseUrl(): String? = AppConfig.getBaseUrl()

    fun getCategories() = categories
    fun categories() = categories
    fun categoryModels() = categories

    fun itemFiles() = itemFiles
    fun getItemFiles() = itemFiles
    fun getCachedFiles() = itemFiles

    fun getBlockedUsersList() = blockedUsers

    fun setAppOpenCount(count: Int) { openCount = count }
    fun setItemOpenCount(count: Int) { itemOpens = count }
    fun setLastRatedAppVersion(version: Int) { ratedAppVersion = version }
    fun setRatedAppVersion(version: Int) { ratedAppVersion = version }
    fun setInstallerVerified(verified: Boolean) { installer = verified }

    fun screenWidth() = screenWidth
    fun setScreenWidth(width: Int) { screenWidth = width }

    fun getLastInAppTime() = lastInAppTime
    fun setLastInAppTime(time: Long) { lastInAppTime = time }

    /** The same session under the names its callers reach it by. */
    object IdValidator {
        fun getInstance() = session
        fun current() = session
        fun currentSession() = session
        fun getSession() = session
        fun isLoggedIn() = UserSession.isLoggedIn()

        /** A blocked user's content is hidden. */
        fun shouldHide(id: Long) = isBlocked(id)
    }

    companion object {
        private val session = UserSession()

        val idValidator = IdValidator

        fun getSession() = session
        fun getInstance() = session
        fun current() = session
        fun getCurrent() = session
        fun currentSession() = session
        fun get() = session
        fun instance() = session
        fun require() = session

        fun isLoggedIn() = !session.user?.accessToken.isNullOrBlank()
        fun isValid() = isLoggedIn()

        fun isCurrentUser(id: Long) = session.user?.id == id

        fun isBlocked(id: Long) = session.blockedUsers.contains(id)

        /** Hides the user's content at once and keeps the block for later starts. */
        fun blockUser(id: Long) {
            if (!isBlocked(id)) session.blockedUsers.add(id)
            CoroutineScope(Dispatchers.IO).launch { DataCacheRepository.getInstance().addBlockUser(id) }
        }

        fun block(id: Long) = blockUser(id)
    }
}
