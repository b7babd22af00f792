/*
 * Manages one mod collection on a detail screen, kept in two places: a local cache row keyed by
 * cache_id and a server record keyed by uuid or id. Edits are written to the local cache first. A
 * collection with a blank uuid exists only on the device, so saving it calls createCollection; one
 * that has a uuid gets a partial updateCollection. Actions that need a server uuid (like, share)
 * on a local-only collection first create it, then continue through the LikeOnUuid or ShareOnUuid
 * callback once the uuid arrives. The screen observes the collection, comments, uiState, loadState
 * and deleteState LiveData, and all work runs in viewModelScope coroutines.
 */
package app.talmetro

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.ModCollectionRepository
import app.config.AppConfig
import app.session.UserSession
import app.ext.getAppName
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.repository.model.ModCollectionState
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.cover
import com.cytetra.mastercraft.repository.model.toEntity
import com.cytetra.mastercraft.repository.model.toModel
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import constants.ListState
import constants.ListState.DONE
import constants.ListState.LOADING
import constants.ListState.NONE
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ModCollectionDetailViewModel : BaseViewModel() {
    /**
     * collectionId and pendingUuid are fallbacks for getCollectionDetail when collection has no
     * value yet. pendingUuid is also overwritten with the current uuid after each successful
     * fetch.
     */
    var collectionId: Long? = null
    var pendingUuid: String? = null
    /**
     * Holds the last short link produced by onShareLinkComplete. It is never cleared, so a later
     * failed share keeps the older link.
     */
    var shareLink: String? = null

    val collection = MutableLiveData<ModCollectionModel>()
    /**
     * loadState follows share-link generation: shareCurrentCollection sets it to LOADING and
     * onShareLinkComplete sets it to DONE.
     */
    val loadState = MutableLiveData(NONE)
    val deleteState = MutableLiveData(NONE)
    val comments = MutableLiveData<List<CommentModel>>()

    /**
     * Re-reads the cached row before asking the server. A null or non-positive cache_id means
     * there is no local row, so it fetches from the server directly.
     */
    fun refreshCollection() {
        viewModelScope.launch {
            if (collection.value?.cache_id == null) {
                getCollectionDetail()
                return@launch
            }
            if (collection.value!!.cache_id < 1) {
                getCollectionDetail()
                return@launch
            }
            // If the cache has no row for this cache_id, the refresh stops without a server fetch.
            val localCacheId = collection.value?.cache_id ?: return@launch
            val entity = ModCollectionRepository.getInstance()?.findByCacheId(localCacheId) ?: return@launch
            collection.value = entity.toModel()
            if (entity.id <= 0) {
                // A local collection with items that should be public is pushed to the server
                if ((entity.items?.size ?: 0) > 0 && entity.uuid.isBlank()
                    && entity.hasPublic == true && UserSession.isLoggedIn()
                ) {
                    // createCollection starts its own coroutine and is not awaited, so
                    // getCollectionDetail below runs without waiting for the upload.
                    createCollection()
                }
            }
            getCollectionDetail()
        }
    }

    /**
     * Loads the server copy and merges it into the local one. The server always supplies like and
     * counter fields, and public status wins when it differs. Items are replaced by the server
     * list unless every local item already has a uuid. Name, description and tags stay as stored
     * locally.
     */
    fun getCollectionDetail() {
        viewModelScope.launch {
            val current = collection.value?.copy()
            val id = current?.id ?: collectionId
            val uuid = current?.uuid ?: pendingUuid
            // Example: id 0 and a blank uuid gives nothing to look up, so no request is made.
            if ((id == null || id < 1) && uuid.isNullOrBlank()) return@launch

            val response = try {
                when {
                    // When both exist, the uuid is used rather than the id.
                    !uuid.isNullOrBlank() -> repository.getCollectionDetail(uuid)
                    id != null && id > 0 -> repository.getCollectionDetailById(id)
                    else -> null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }

            val detail = response?.data
            // An exception, a null response or null data all end here. The message is shown and
            // collection keeps its previous value.
            if (detail == null) {
                val message = response?.message ?: "Have something error, please try again later!"
                showToast(message)
                return@launch
            }

            // With no previous value, the server copy is taken as is.
            if (current == null) {
                collection.value = detail
                loadComments(detail.uuid)
                return@launch
            }

            // A collection first created locally receives the server uuid in both the copy and its
            // cache row.
            if (current.uuid.isNullOrBlank()) {
                current.uuid = detail.uuid
                ModCollectionRepository.getInstance()
                    ?.updateUuid(current.cache_id, current.uuid)
            }
            pendingUuid = current.uuid

            // With no local cache row, the server version replaces the current one entirely.
            if (current.cache_id < 1) {
                collection.value = detail
                if (!pendingUuid.isNullOrBlank()) {
                    loadComments(pendingUuid!!)
                }
                return@launch
            }

            current.apply {
                this.liked = detail.liked
                this.likeNum = detail.likeNum
                this.shareNum = detail.shareNum
                this.getNum = detail.getNum
            }

            if (current.hasPublic != detail.hasPublic) {
                current.hasPublic = detail.hasPublic
                ModCollectionRepository.getInstance()?.updatePublicStatus(
                    collection.value!!.uuid,
                    collection.value!!.cache_id,
                    detail.hasPublic
                )
            }

            // This is true only when items is non-empty and every item has a non-blank uuid.
            // Example: three items that all have a uuid gives true, so the local items are kept.
            // If one uuid is blank, or items is null or empty, the result is false and the server
            // items are used.
            val hasLocalUuid = current.items
                ?.takeIf { it.isNotEmpty() }
                ?.count { it.uuid.isNullOrBlank() }
                ?.let { it <= 0 } == true
            if (hasLocalUuid) {
                collection.value = current
                loadComments(current.uuid)
                return@launch
            }

            // If the server sends null items, current.items becomes null but the cache stores an
            // empty list.
            current.items = detail.items
            ModCollectionRepository.getInstance()?.updateItems(
                current.uuid,
                current.cache_id,
                current.items ?: arrayListOf()
            )
            collection.value = current
            loadComments(current.uuid)
        }
    }

    /**
     * Skipped when the collection has no positive id, meaning the server does not know it yet. A
     * failed or empty response leaves the earlier comments in place, so nothing is cleared.
     */
    fun loadComments(uuid: String) {
        viewModelScope.launch {
            if (collection.value?.id == null) return@launch
            if (collection.value!!.id < 1) return@launch
            val response = try {
                repository.getCommentsItemCollection(uuid, 1, 3)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            val items = response?.data?.items
            if (!items.isNullOrEmpty()) {
                comments.value = items
            }
        }
    }

    /**
     * The type argument only matters for updates; a blank uuid creates the whole collection. For
     * updates, type must match a branch in updateCollection, or the null response ends in an
     * alert.
     */
    private fun saveCollectionIfNeeded(type: String) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            if (current.uuid.isNullOrBlank()) {
                createCollection(false, null)
            } else {
                updateCollection(type)
            }
        }
    }

    /**
     * Mutates the current object in place without reassigning it, so collection observers are not
     * notified of the new description.
     */
    fun saveDescription(description: String?) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            uiState.value = LOADING
            current.description = description
            ModCollectionRepository.getInstance()?.updateDescription(
                current.uuid,
                current.cache_id,
                current.description.orEmpty()
            )
            // Local collections that are not public stay on the device only
            if (current.uuid.isBlank() && current.hasPublic != true) {
                uiState.value = NONE
                return@launch
            }
            saveCollectionIfNeeded("description")
        }
    }

    fun saveTags(tags: String?) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            uiState.value = LOADING
            current.tags = tags
            ModCollectionRepository.getInstance()?.updateTags(
                current.uuid,
                current.cache_id,
                current.tags.orEmpty()
            )
            // Same local-only rule as saveDescription, with a toast because no server call will
            // show one.
            if (current.uuid.isBlank() && current.hasPublic != true) {
                showToast("Saved")
                uiState.value = NONE
                return@launch
            }
            saveCollectionIfNeeded("tags")
        }
    }

    /**
     * Unlike description and tags, it edits a copy and reassigns it, so observers see the new name
     * at once.
     */
    fun renameCollection(name: String) {
        viewModelScope.launch {
            val current = collection.value?.copy() ?: return@launch
            uiState.value = LOADING
            current.name = name
            collection.value = current
            ModCollectionRepository.getInstance()?.updateName(
                collection.value!!.uuid,
                collection.value!!.cache_id,
                name
            )
            // The local-only test here uses id <= 0, not a blank uuid. Example: id -1 and private
            // means the name is saved only on the device.
            if (current.id <= 0 && current.hasPublic != true) {
                uiState.value = NONE
                return@launch
            }
            saveCollectionIfNeeded("name")
        }
    }

    fun saveItems() {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            uiState.value = LOADING
            // apply changes the existing item objects, clearing selected on every item before they
            // are cached and sent.
            val items = current.items?.map { it.apply { selected = false } }
            ModCollectionRepository.getInstance()
                ?.updateItems(current.uuid, current.cache_id, items ?: arrayListOf())
            // Example: blank uuid, public, items null means it returns without contacting the
            // server, because items is null.
            if (current.uuid.isBlank() && (items == null || current.hasPublic != true)) {
                uiState.value = NONE
                return@launch
            }
            saveCollectionIfNeeded("data")
        }
    }

    /**
     * Sends only the field named by type; "all" sends every field. A non-null id in the response
     * data counts as success. Exceptions are logged and handled the same way as an empty response.
     */
    private fun updateCollection(type: String) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            val response = try {
                when (type) {
                    "all" -> repository.updateCollection(
                        current.uuid,
                        current.name,
                        current.description,
                        current.tags,
                        current.items?.map { if (!it.uuid.isNullOrBlank()) it.uuid!! else it.id },
                        current.items
                            ?.filter { it.imageFiles?.isNotEmpty() == true }
                            ?.map { it.imageFiles!!.first() },
                        current.hasPublic
                    )
                    "data" -> repository.updateCollection(
                        current.uuid,
                        data = current.items?.map { if (!it.uuid.isNullOrBlank()) it.uuid!! else it.id },
                        images = current.items
                            ?.filter { it.imageFiles?.isNotEmpty() == true }
                            ?.map { it.imageFiles!!.first() }
                    )
                    "public" -> repository.updateCollection(
                        current.uuid,
                        hasPublic = current.hasPublic
                    )
                    "description" -> repository.updateCollection(
                        current.uuid,
                        description = current.description
                    )
                    "tags" -> repository.updateCollection(
                        current.uuid,
                        tags = current.tags
                    )
                    "name" -> repository.updateCollection(
                        current.uuid,
                        name = current.name
                    )
                    else -> null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            // On failure uiState goes to NONE with an alert; on success it goes to DONE with a
            // toast.
            val id = response?.data?.id
            if (id == null) {
                uiState.value = NONE
                val message = response?.message ?: "Have something error, please try again later!"
                showAlert(message)
                return@launch
            }
            uiState.value = DONE
            showToast("Saved")
        }
    }

    fun updateLike(model: ModCollectionModel, liked: Boolean, previousLikeNum: Int) {
        viewModelScope.launch {
            sendLikeCollectionSuspend(model, liked, previousLikeNum)
        }
    }

    /**
     * A null hasPublic counts as false, so toggling it gives true. The new value is shown and
     * cached before the server call.
     */
    fun changePublicStatus() {
        viewModelScope.launch {
            val current = collection.value?.copy() ?: return@launch
            uiState.value = LOADING
            current.hasPublic = current.hasPublic != true
            collection.value = current
            current.apply {
                ModCollectionRepository.getInstance()?.updatePublicStatus(uuid, cache_id, hasPublic)
            }
            saveCollectionIfNeeded("public")
            // saveCollectionIfNeeded only launches a coroutine, so NONE is set before the server
            // answers. createCollection or updateCollection sets the final state later.
            uiState.value = NONE
        }
    }

    /**
     * Updates the like state before the server answers. Example: liked with likeNum 0 and then
     * unliked gives -1, which is clamped to 0. The old likeNum is passed along so a failure can
     * restore it.
     */
    fun likeCollection() {
        viewModelScope.launch {
            val current = collection.value?.copy() ?: return@launch
            val likeNum = current.likeNum
            val liked = !current.liked
            var newLikeNum = if (liked) likeNum + 1 else likeNum - 1
            if (newLikeNum < 0) newLikeNum = 0
            current.liked = liked
            current.likeNum = newLikeNum
            collection.value = current
            if (current.uuid.isNullOrBlank()) {
                // With no uuid yet, the collection is created first (this shows its "Saved"
                // toast). LikeOnUuid then sends the like with the original values.
                createCollection(false, LikeOnUuid(current, liked, likeNum))
                return@launch
            }
            updateLike(current, liked, likeNum)
        }
    }

    /**
     * Builds a short dynamic link to the share base URL with a collection_uuid query parameter.
     * The cover image is used for the preview, or the default image when the cover is blank or
     * fails to parse. The result arrives later in onShareLinkComplete.
     */
    fun shareCollection(collection: ModCollectionModel) {
        val imageUrl = try {
            if (collection.cover().isNullOrBlank()) {
                Uri.parse(AppConfig.getDefaultImageUrl())
            } else {
                Uri.parse(collection.cover())
            }
        } catch (e: Exception) {
            Uri.parse(AppConfig.getDefaultImageUrl())
        }
        val link = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(AppConfig.getShareBaseUrl() + "?collection_uuid=${collection.uuid}"))
            .setDomainUriPrefix(AppConfig.getShareLinkDomain())
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
            .setGoogleAnalyticsParameters(
                DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setSource("mastercraft_app")
                    .setMedium("collection_share")
                    .setCampaign("user_share_collection")
                    .setContent(collection.uuid)
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle("Enjoy MineCraft on ${collection.name} Collection by Free with ${MCApplication.getApplication()!!.getAppName()}")
                    .setDescription("Unlimited Free MineCraft mod, map, seed, skin,... on ${MCApplication.getApplication()!!.getAppName()}. Download Free Now!")
                    .setImageUrl(imageUrl)
                    .build()
            )
            .setNavigationInfoParameters(
                DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build()
            )
            .buildShortDynamicLink()
        // Tasks API listeners added without an executor run on the main thread, so
        // onShareLinkComplete can set LiveData values directly.
        link.addOnCompleteListener { onShareLinkComplete(it) }
    }

    private fun onShareLinkComplete(task: Task<ShortDynamicLink>) {
        if (task.isSuccessful) {
            val uri = task.result.shortLink
            // The generated short link is stored in shareLink. If the task fails, an earlier value
            // is kept, so the error toast only shows when no link was ever produced.
            shareLink = uri?.toString()
        }
        if (shareLink.isNullOrBlank()) {
            showToast("Have something error, please try again later!")
        }
        // Only a LOADING state is moved to DONE; any other state is left as is.
        if (loadState.value == LOADING) {
            loadState.value = DONE
        }
    }

    /**
     * The server delete runs only for a collection that has a uuid. Its failure is logged and
     * ignored, and the cache row is removed either way. The 500 ms delay comes before deleteState
     * reports DONE.
     */
    fun deleteCollection() {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            deleteState.value = LOADING
            if (current.uuid.isNotBlank()) {
                try {
                    repository.deleteCollection(current.uuid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.logException(e)
                }
            }
            ModCollectionRepository.getInstance()?.delete(current.cache_id)
            delay(500)
            deleteState.value = DONE
        }
    }

    fun cloneCollection() {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            // The same millisecond timestamp becomes the new cache_id and both dates, so two
            // clones in the same millisecond would share a cache_id.
            val now = Date().time
            val entity = current.toEntity().apply {
                // A copy of someone else's collection becomes a new private collection
                if (createdBy?.id != UserSession.current().user?.id) {
                    id = -1
                    uuid = ""
                    hasPublic = false
                }
                createdBy = UserSession.current().user
                cache_id = now
                created = now
                updated = now
                state = ModCollectionState.NONE
            }
            ModCollectionRepository.getInstance()?.insert(entity)
            showToast("Collection ${current.name} created")
            // The clone event is reported with the source collection's uuid, and only for
            // logged-in users.
            sendCollectionCloned()
        }
    }

    /**
     * Returns early when there is no application instance, because the link title needs the app
     * name. loadState stays LOADING until the link task completes.
     */
    fun shareCurrentCollection() {
        MCApplication.getApplication() ?: return
        val current = collection.value ?: return
        loadState.value = LOADING
        if (current.uuid.isNullOrBlank()) {
            createCollection(false, ShareOnUuid(current))
        } else {
            sendCollectionShared()
            shareCollection(current)
        }
    }

    /**
     * Posts all fields as a new server collection. On success it stores the uuid and a NONE state
     * in the current object and its cache row, re-emits it, then passes the uuid to onCreated. On
     * failure uiState goes to NONE, an alert is shown, and onCreated is not called. silent only
     * suppresses the "Saved" toast.
     */
    fun createCollection(silent: Boolean = false, onCreated: ((String) -> Unit)? = null) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            val itemIds = current.items?.map { if (!it.uuid.isNullOrBlank()) it.uuid!! else it.id }
            val imageUrls = current.items
                ?.filter { it.imageFiles?.isNotEmpty() == true }
                ?.map { it.imageFiles!!.first() }

            val response = try {
                repository.createCollection(
                    current.name,
                    current.description,
                    current.tags,
                    itemIds,
                    imageUrls,
                    current.hasPublic == true
                )
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }

            val uuid = response?.data?.uuid
            if (uuid.isNullOrBlank()) {
                uiState.value = NONE
                showAlert(response?.message ?: "Have something error, please try again later!")
                return@launch
            }

            current.uuid = uuid
            current.state = ModCollectionState.NONE
            ModCollectionRepository.getInstance()?.updateUuidState(current.cache_id, uuid)
            collection.value = current
            uiState.value = DONE
            if (!silent) {
                showToast("Saved")
            }
            onCreated?.invoke(current.uuid)
        }
    }

    /**
     * The report is fire-and-forget; failures are only logged.
     */
    fun sendCollectionShared() {
        viewModelScope.launch {
            val uuid = collection.value?.uuid ?: return@launch
            try {
                repository.collectionShared(uuid)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
            }
        }
    }

    private fun sendCollectionCloned() {
        viewModelScope.launch {
            if (!UserSession.isLoggedIn()) return@launch
            val uuid = collection.value?.uuid ?: return@launch
            try {
                repository.collectionCloned(uuid)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
            }
        }
    }

    /**
     * On failure the rollback is applied to a copy of the current collection value, not to model.
     * Example: liked true with previousLikeNum 4 showed as liked 5; after a failure it shows
     * unliked 4 again.
     */
    private suspend fun sendLikeCollectionSuspend(
        model: ModCollectionModel,
        liked: Boolean,
        previousLikeNum: Int
    ) {
        val result = try {
            if (liked) {
                repository.likeCollection(model.uuid)
            } else repository.unlikeCollection(model.uuid)
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            null
        }
        // On failure the previous like state is restored.
        if (result?.data == null) {
            collection.value?.copy()?.also {
                showToast(result?.message ?: "Have something error, please try again later!")
                it.liked = !liked
                it.likeNum = previousLikeNum
                collection.value = it
            }
        }
    }

    /**
     * Passed to createCollection as onCreated. Being an inner class, it calls this ViewModel's
     * share methods once the new uuid is set on its model.
     */
    inner class ShareOnUuid(private val model: ModCollectionModel) : (String) -> Unit {

        override fun invoke(uuid: String) {
            onUuidReceived(uuid)
        }

        private fun onUuidReceived(uuid: String) {
            model.uuid = uuid
            sendCollectionShared()
            shareCollection(model)
        }
    }

    /**
     * Passed to createCollection as onCreated. Once the uuid is set on its model, it sends the
     * like request that was held back while the collection had no uuid.
     */
    inner class LikeOnUuid(
        private val model: ModCollectionModel,
        private val liked: Boolean,
        private val previousLikeNum: Int
    ) : (String) -> Unit {

        override fun invoke(uuid: String) {
            onUuidReceived(uuid)
        }

        private fun onUuidReceived(uuid: String) {
            model.uuid = uuid
            updateLike(model, liked, previousLikeNum)
        }
    }

    fun onHandled(fromLib: Boolean) {}
}
