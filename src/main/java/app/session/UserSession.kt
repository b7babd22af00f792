package app.session

import app.cache.DataCacheRepository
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

    /**
     * The JVM names are changed because the property getter would otherwise be getUser(), which
     * clashes with the explicit getUser below.
     */
    @get:JvmName("currentUser_") @set:JvmName("currentUser_")
    var user: UserModel? = null

    /** The mod categories; request types are looked up in the same list. */
    val categories: MutableList<CategoryModel> = mutableListOf()

    val itemFiles: MutableList<ItemFileCached> = mutableListOf()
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

    /** The signed-in user, under the name the request signing and token refresh read it by. */
    fun getUser() = user

    fun setAccessToken(token: String?) { user?.accessToken = token }

    /**
     * Returns the live list, not a copy, so a caller's changes also change what isBlocked reports.
     */
    fun getBlockedUsersList() = blockedUsers

    fun setAppOpenCount(count: Int) { openCount = count }
    fun setItemOpenCount(count: Int) { itemOpens = count }
    fun setRatedAppVersion(version: Int) { ratedAppVersion = version }
    fun setInstallerVerified(verified: Boolean) { installer = verified }

    fun screenWidth() = screenWidth
    fun setScreenWidth(width: Int) { screenWidth = width }

    fun getLastInAppTime() = lastInAppTime
    fun setLastInAppTime(time: Long) { lastInAppTime = time }

    companion object {
        /**
         * Created once with the companion, so getSession and current always return the same
         * instance.
         */
        private val session = UserSession()

        /** The session, under the name the request signing and token refresh reach it by. */
        fun getSession() = session
        fun current() = session

        /**
         * A user with a null or blank token counts as logged out.
         */
        fun isLoggedIn() = !session.user?.accessToken.isNullOrBlank()

        /**
         * With no user, this is false for every id.
         */
        fun isCurrentUser(id: Long) = session.user?.id == id

        fun isBlocked(id: Long) = session.blockedUsers.contains(id)

        /** Hides the user's content at once and keeps the block for later starts. */
        fun blockUser(id: Long) {
            if (!isBlocked(id)) session.blockedUsers.add(id)
            // The cache write runs on IO in a scope tied to no lifecycle. It is sent even when the
            // id was already blocked.
            CoroutineScope(Dispatchers.IO).launch { DataCacheRepository.getInstance().addBlockUser(id) }
        }
    }
}
