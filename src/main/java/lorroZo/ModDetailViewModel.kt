/*
 * Backs a mod detail screen. refresh merges any locally cached copy of the item with the server
 * detail and publishes the result through modItem, then loads comments and after them related
 * items. Until an item is loaded, lookups use modId or uuid; after that the loaded item's own id
 * and uuid take over, and uuid is filled in from whichever source has one. The like, save, play
 * and cache-check actions work on modItem's current value and keep ModItemRepository in step with
 * it. generateShareUrl builds a short dynamic link into shareUrl and reports progress through
 * loadingState.
 */
package lorroZo

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.MessageViewModel
import app.cache.DataCacheRepository
import app.cache.ItemFileRepository
import app.cache.ModItemRepository
import app.config.AppConfig
import app.session.UserSession
import app.ext.getAppName
import app.ext.toJsonOrNull
import app.analytics.AnalyticsTracker
import download.ModFiles
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.cat
import com.cytetra.mastercraft.repository.model.imageUrl
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import constants.ListState
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ModDetailViewModel : MessageViewModel() {
    // Can store modId or fetch by UUID directly
    var modId: Int? = null
    var uuid: String? = null

    val modItem = MutableLiveData<ModItemModel?>()
    val relatedItems = MutableLiveData<List<ModItemModel>>()
    val comments = MutableLiveData<List<CommentModel>>()
    /**
     * Only generateShareUrl uses this. refresh reports its progress through the inherited uiState
     * instead.
     */
    val loadingState = MutableLiveData(ListState.NONE)
    var shareUrl: String? = null
    /**
     * Makes only the first refresh wait before continuing. Later calls skip the delay.
     */
    private var firstLoad = true

    /**
     * Does nothing until an item is shown or modId or uuid is set. Pass skipComments to stop the
     * comments and related-items chain that otherwise runs at the end.
     */
    fun refresh(skipComments: Boolean = false) {
        viewModelScope.launch {
            var currentItem = modItem.value

            if (currentItem==null){
                if (modId==null && uuid.isNullOrBlank()){
                    return@launch
                }
            }

            val repo = ModItemRepository.getInstance()
            // With no shown item and only uuid set, the id argument falls back to 0, so for
            // example (0, "u1") leaves the lookup to the uuid.
            var modItemLocal = repo?.getModItem(currentItem?.id ?: modId ?: 0, currentItem?.uuid
                ?: uuid)
            if (firstLoad) delay(500L)
            firstLoad = false
            if (currentItem == null) {
                if (modItemLocal != null) {
                    modItem.value = modItemLocal
                }
                // REFRESHING is set only when nothing was shown before. A refresh of an already
                // shown item leaves uiState alone until NONE below.
                uiState.value = ListState.REFRESHING
                currentItem = modItemLocal
            } else if (modItemLocal != null) {
                // Keep the shown item but take over the cached download state
                currentItem.bookmarked = true
                currentItem.file = modItemLocal.file
                if (currentItem.files.isNullOrEmpty() && !modItemLocal.files.isNullOrEmpty()) {
                    currentItem.files = modItemLocal.files
                }
                modItem.value = currentItem
            }

            val modItemDetail = try {
                // The lookup goes by id only when neither the shown item nor the uuid field has a
                // uuid. The guard at the top ensures modId is set whenever this branch has no
                // item.
                if (currentItem?.uuid.isNullOrBlank() && uuid.isNullOrBlank()){
                    repository.getItemDetailById(currentItem?.id ?: modId!!)
                }else{
                    repository.getItemDetail(currentItem?.uuid ?: uuid!!)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }

            modItemDetail?.data?.let {
                // If the first lookup missed, the cache is tried again with the ids the server
                // returned, which may include a uuid that was not known before.
                modItemLocal = modItemLocal ?: ModItemRepository.getInstance()?.getModItem(it.id, it.uuid)
                migrateUUIDAndFileIfNeeded(modItemLocal, it)
                it.bookmarked = modItemLocal?.bookmarked ?: false
                it.file = modItemLocal?.file
                modItem.value = it
            }
            // Only an empty uuid is filled in. It comes from the cache first, then from the server
            // detail, so later getComments and getRelated calls have a key.
            if (uuid.isNullOrBlank()){
                uuid = modItemLocal?.uuid ?: modItemDetail?.data?.uuid
            }
            uiState.value = ListState.NONE
            if (!skipComments){
                getComments()
            }

        }
    }

    /**
     * Brings the shown item's bookmarked and file fields in line with the cache, publishing a copy
     * only when something changes.
     */
    fun checkCached(){
        viewModelScope.launch {
            val item = modItem.value ?: return@launch
            val newItem = item.copy()
            val modItemLocal =
                ModItemRepository.getInstance()?.getModItem(item.id, item.uuid)

            // If the cached row equals the shown item, there is nothing to sync.
            if (item==modItemLocal){
                return@launch
            }
            if (modItemLocal!=null){
                // When the item is cached, the copy is marked bookmarked and takes the cached
                // file, for example replacing null with the cached file name.
                if (!newItem.bookmarked || newItem.file != modItemLocal.file){
                    newItem.bookmarked = true
                    newItem.file = modItemLocal.file
                    modItem.value = newItem
                }
            }else if (!item.bookmarked && !item.file.isNullOrBlank()){
                // With no cached row, a shown item that is not bookmarked but still has a file
                // gets the file cleared.
                newItem.bookmarked = false
                newItem.file = null
                modItem.value = newItem
            }else if (item.bookmarked){
                // With no cached row, a bookmarked shown item loses both the flag and the file.
                newItem.bookmarked = false
                newItem.file = null
                modItem.value = newItem
            }
        }
    }

    fun generateShareUrl() {
        val context = MCApplication.getApplication() ?: return

        viewModelScope.launch {
            loadingState.value = ListState.LOADING
            // A blank image URL or a parse exception both fall back to the default image.
            val imgUri = try {
                val imgUrl = modItem.value?.imageUrl()
                Uri.parse(if (imgUrl.isNullOrBlank()) AppConfig.getDefaultImageUrl() else imgUrl)
            }
            catch (e:Exception){
                Uri.parse(AppConfig.getDefaultImageUrl())
            }
            // Stops early if the scope was cancelled, for example because the view model was
            // cleared.
            if (!isActive) return@launch
            val dynamicLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(AppConfig.getShareBaseUrl() + "?id=${modItem.value?.id}&item_uuid=${modItem.value?.uuid}"))
                .setDomainUriPrefix(AppConfig.getShareLinkDomain())
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())

            dynamicLinkBuilder.setGoogleAnalyticsParameters(
                DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setSource("inapp")
                    .setMedium("share")
                    .setCampaign("user_share_item")
                    .setContent("user_share_item_${modItem.value?.id}")
                    .build()
            )

            dynamicLinkBuilder.setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle("Install MineCraft ${modItem.value?.cat()?.name} Free on ${context.getAppName()}")
                    .setDescription("Unlimited Free MineCraft mod, map, seed, skin,... on ${context.getAppName()}. Download Free Now!")
                    .setImageUrl(imgUri)
                    .build()
            )

            dynamicLinkBuilder.setNavigationInfoParameters(
                DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build()
            )
            if (!isActive) return@launch
            // The listener runs after this coroutine has returned, so shareUrl and loadingState
            // are updated asynchronously.
            dynamicLinkBuilder.buildShortDynamicLink().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val shortLink = task.result?.shortLink
                    shareUrl = shortLink?.toString()
                }
                // shareUrl is never cleared. A failed build after an earlier success keeps the old
                // URL and shows no toast.
                if (shareUrl.isNullOrBlank()){
                    showToast("Have something error, please try again later!")
                }
                // DONE is set only if nothing else has changed the state since LOADING.
                if (loadingState.value == ListState.LOADING) {
                    loadingState.value = ListState.DONE
                }
            }
        }
    }



    /**
     * Replaces relatedItems only when the response has entries. An error or an empty result keeps
     * the previous list.
     */
    fun getRelated() {
        viewModelScope.launch {
            val relatedModel = try {
                repository.getItemRelated(modItem.value?.uuid ?: uuid ?: "null")
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            if (!relatedModel?.data.isNullOrEmpty()) {
                relatedItems.value = relatedModel?.data
            }
        }
    }

    /**
     * getRelated is called after the comments request whatever its outcome, so comments are
     * requested before related items.
     */
    fun getComments() {
        viewModelScope.launch {
            val commentModel = try {
                repository.getCommentsItem(modItem.value?.uuid ?: uuid ?: "null", 1, 3)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            // Like relatedItems, comments is left unchanged on error or an empty result.
            if (!commentModel?.data?.items.isNullOrEmpty()) {
                comments.value = commentModel?.data?.items
            }

            getRelated()
        }
    }

    // Copies the server UUID and file list into the cached item and registers an already downloaded file
    suspend fun migrateUUIDAndFileIfNeeded(
        modItemLocal: ModItemModel?,
        modItemDetail: ModItemModel
    ) {
        modItemLocal ?: return
        // Only a cached row with no UUID gets the server UUID written by id; the server UUID is
        // taken as non-null from here on.
        if (modItemLocal.uuid.isNullOrBlank()) {
            ModItemRepository.getInstance()?.updateUuid(
                modItemLocal.id,
                modItemDetail.uuid!!
            )
        }

        modItemLocal.uuid = modItemDetail.uuid!!

        // A cached item that already has a file list stops here, so the file record is only
        // registered the first time the list is filled.
        if (!modItemLocal.files.isNullOrEmpty()) {
            return
        }

        // Stores the server file list, serialized to JSON, under the uuid assigned just above.
        ModItemRepository.getInstance()?.updateFiles(modItemLocal.uuid!!, modItemDetail.files?.toJsonOrNull())

        val application = MCApplication.getApplication() ?: return
        if (modItemLocal.file.isNullOrBlank()) {
            return
        }
        if (modItemDetail.files.isNullOrEmpty()) {
            return
        }
        // From here on, each check that fails simply returns. Registration needs a downloaded file
        // name, a server file list and the file present on disk.
        val file = ModFiles.getDownloadedFile(application, modItemLocal.file)
        if (file == null || !file.exists()) {
            return
        }
        val name = file.name

        // Matches by file name suffix. A local file named abc.mcaddon matches a server path ending
        // in abc.mcaddon, and the first such path wins.
        val fileResult = modItemDetail.files!!.firstOrNull {
            it.path.endsWith(name)
        }
        if (fileResult == null) {
            return
        }

        // Skips adding a record when the session already holds one for this uuid and path, which
        // avoids duplicates.
        val fileCache = UserSession.current().itemFiles.firstOrNull {
            it.bookUUID == modItemLocal.uuid && it.path == fileResult.path
        }
        if (fileCache != null) {
            return
        }
        ItemFileRepository.getInstance().addItem(modItemLocal.uuid!!, fileResult.name, fileResult.path, modItemLocal.file!!)
    }


    /**
     * The opened event is recorded for every user. The play report is sent only for logged-in
     * users and only when the item has a uuid.
     */
    fun postPlayItem() {
        viewModelScope.launch {
            DataCacheRepository.getInstance()?.itemOpened()
            if (!UserSession.isLoggedIn()) {
                return@launch
            }
            try {
                repository.playItem(modItem.value?.uuid ?: return@launch)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }
        }
    }

    fun userHasRated() {
        viewModelScope.launch {
            DataCacheRepository.getInstance()?.userHasRated()
        }
    }

    fun likeItem() {
        viewModelScope.launch {
            val item = modItem.value ?: return@launch
            val uuid = item.uuid
            // The copy is updated optimistically and published before any network call. A failed
            // like or unlike request is logged but not rolled back.
            val isLike = !item.liked
            val newItem = item.copy()
            newItem.liked = isLike
            if (isLike) {
                newItem.likeNum++
            }
            else if (newItem.likeNum>0) {
                newItem.likeNum--
            }
            modItem.value = newItem
            // Liking also saves the item to the cache and marks it downloaded; unliking only
            // updates a saved copy. Then checkCached syncs the bookmark state.
            if (isLike || item.bookmarked) ModItemRepository.getInstance()?.addModItem(newItem)
            if (isLike && !uuid.isNullOrBlank()) {
                try {
                    repository.itemDownloaded(uuid)
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }
            checkCached()
            // The like or unlike request is sent only after the local cache and checkCached have
            // run.
            try {
                if (isLike){
                    repository.likeItem(uuid ?: "null")
                }else{
                    repository.unlikeItem(uuid ?: "null")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }
        }
    }

    /**
     * Unlike likeItem, this changes the shown instance in place rather than a copy, and it must be
     * called from a coroutine. Items without a usable uuid are saved locally but not reported as
     * downloaded.
     */
    suspend fun saveModItem() {
        val item = modItem.value ?: return
        item.bookmarked = true
        modItem.value = item
        ModItemRepository.getInstance()?.addModItem(item)

        val uuid = item.uuid ?: return
        if (uuid.isBlank()) {
            return
        }
        try {
            repository.itemDownloaded(uuid)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

    }
}
