/*
 * Holds one mod item or one collection and the comment list shown for it, and sends every comment
 * and like request through the repository. A non-null mod item takes precedence over the
 * collection in every request. refresh loads page 1 and replaces resultsLiveData, while loadMore
 * appends the page that the shared page counter points to. sendComment and the like methods change
 * local state first, so the screen updates at once, and then call the server. Only sendComment and
 * likeCollectionItem undo their local change when the request fails.
 */
package app.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.ModItemRepository
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.BaseModel
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ResponseDataList
import com.cytetra.mastercraft.repository.model.ServerResponse
import constants.ListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

class CommentViewModel : BaseViewModel() {

    /**
     * Holds only the loadMore coroutine, so refresh can cancel a pending append before it starts
     * over.
     */
    private var loadJob: Job? = null

    val modItemLive = MutableLiveData<ModItemModel>()
    val collectionLive: MutableLiveData<ModCollectionModel> = MutableLiveData()

    /**
     * Uses the mod item's name when it has one, otherwise the collection's, and returns an empty
     * string when neither has a name.
     */
    val name: String
        get() {
            if (modItemLive.value?.name != null) {
                return modItemLive.value!!.name!!
            }
            return collectionLive.value?.name ?: ""
        }

    /**
     * Flips the like on the shown item and adjusts its count before the request; a failed like or
     * unlike request is only logged, and the local change stays.
     */
    fun likeModItem() {
        viewModelScope.launch {
            val item: ModItemModel = modItemLive.value ?: return@launch

            // Liking saves the item and marks it downloaded; unliking only updates a saved copy
            val instance = ModItemRepository.getInstance()
            if (!item.liked || item.bookmarked) instance?.addModItem(item)

            // Reports a download only on the like transition and only for a non-blank uuid; its
            // failure is logged and does not stop the like.
            if (!item.liked && item.uuid?.isNotBlank() == true) {
                try {
                    repository.itemDownloaded(item.uuid!!)
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }

            val isLiked = !item.liked

            item.liked = isLiked
            if (isLiked) {
                item.likeNum = item.likeNum + 1
            } else {
                // Keeps the count from going negative: unliking at likeNum 0 leaves it at 0.
                if (item.likeNum > 0) {
                    item.likeNum = item.likeNum - 1
                }
            }
            // Reassigns the same object so that observers are notified of the changed fields.
            modItemLive.value = item

            try {
                if (isLiked) {
                    repository.likeItem(item.uuid ?: "null")
                } else {
                    repository.unlikeItem(item.uuid ?: "null")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }
        }
    }

    /**
     * The next page to request; refresh resets it to 1, and each response with data sets it to the
     * server's nextPage.
     */
    var page = 1
    fun loadMore() {
        // Blocks a second loadMore while one is running; uiState returns to NONE when the request
        // ends, whether or not it failed.
        if (uiState.value == ListState.LOADING_MORE) return
        uiState.value = ListState.LOADING_MORE
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            var dataResponse: ResponseDataList<CommentModel>? = null
            try {
                // The next page of the mod's comments, or of the collection's when no mod is shown
                dataResponse = if (modItemLive.value != null) {
                    repository.getCommentsItem(modItemLive.value!!.uuid ?: "null", page, 20)
                } else {
                    repository.getCommentsItemCollection(collectionLive.value?.uuid ?: "null", page, 20)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }

            // hasMore and page change only when data arrives, so after a failed request the next
            // loadMore asks for the same page again.
            if (dataResponse?.data != null) {
                setHasMore(dataResponse.data?.hasNext ?: false)
                page = dataResponse.data!!.nextPage
            }
            uiState.value = ListState.NONE
            if (dataResponse?.data?.items.isNullOrEmpty()) return@launch
            // Appends only to an existing list; if resultsLiveData holds null, the fetched page is
            // dropped.
            resultsLiveData.value?.also {
                it.addAll(safeList(dataResponse.data!!.items))
                resultsLiveData.value = it
            }
        }
    }

    fun refresh() {
        uiState.value = ListState.REFRESHING
        // A refresh replaces the list, so it starts again from the first page
        page = 1
        loadJob?.cancel()
        // This job is not stored in loadJob. With neither a non-blank mod uuid nor a non-blank
        // collection uuid, no request is made and the list is cleared.
        viewModelScope.launch {
            var dataResponse: ResponseDataList<CommentModel>? = null
            try {
                if (!modItemLive.value?.uuid.isNullOrBlank()) {
                    dataResponse =
                        repository.getCommentsItem(modItemLive.value?.uuid!!, page, 20)
                } else if (!collectionLive.value?.uuid.isNullOrBlank()) {
                    dataResponse =
                        repository.getCommentsItemCollection(
                            collectionLive.value?.uuid!!,
                            page,
                            20
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }

            if (dataResponse?.data != null) {
                setHasMore(dataResponse.data?.hasNext ?: false)
                page = dataResponse.data!!.nextPage
            }
            uiState.value = ListState.NONE
            // An empty or failed response also clears the list rather than keeping the old
            // comments.
            if (dataResponse?.data?.items.isNullOrEmpty()) {
                resultsLiveData.value = ArrayList()
                return@launch
            }
            resultsLiveData.value = safeList(dataResponse.data!!.items)
        }
    }

    fun sendComment(text: String) {
        // Needs a signed-in user in UserSession, because the placeholder is built with that user
        // via !!.
        viewModelScope.launch {
            // Shown right away with a temporary negative id until the server answers
            val commentModel = CommentModel(
                -Date().time,
                text,
                -1.0,
                UserSession.current().user!!,
            )

            // Starts a new list when none exists yet, so the first comment can still be shown.
            val comments = resultsLiveData.value ?: ArrayList()
            // The new comment goes to the top of the list before the request, so it appears at
            // once; a failed send takes the placeholder back.
            comments.add(0, commentModel)
            resultsLiveData.value = comments

            var response: ServerResponse<CommentModel>? = null
            try {
                if (modItemLive.value?.uuid != null) {
                    response =
                        repository.sendCommentItem(
                            modItemLive.value?.uuid!!,
                            text
                        )
                } else if (collectionLive.value?.uuid != null) {
                    response =
                        repository.sendCommentCollection(
                            collectionLive.value?.uuid!!,
                            text
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }

            if (response?.data != null) {
                showToast("Comment Posted...")
                val currentComments = resultsLiveData.value
                if (currentComments.isNullOrEmpty()) return@launch
                // Finds the placeholder by its temporary id; if a refresh has replaced the list in
                // the meantime, nothing is updated.
                val findComment = currentComments.find {
                    it is CommentModel
                            && it.id == commentModel.id
                } as? CommentModel ?: return@launch

                // Swaps in the server id so that later lookups and removals match the stored
                // comment.
                findComment.id = response.data!!.id
                // Sets create in seconds with a fraction, e.g. 1700000000123 ms becomes
                // 1700000000.123.
                findComment.create = Date().time / 1000.0
                resultsLiveData.value = currentComments
                return@launch
            }

            // The send failed: the placeholder is taken back and the error is shown.
            showToast(response?.message ?: "Have something error, please try again later!")
            resultsLiveData.value?.let { currentComments ->
                currentComments.removeAll { it is CommentModel && it.id == commentModel.id }
                resultsLiveData.value = currentComments
            }
        }
    }

    /**
     * Toggles the collection like before the request and puts back the old state if the server
     * returns no data or the call throws.
     */
    fun likeCollectionItem() {
        viewModelScope.launch {
            var item =
                collectionLive.value ?: return@launch

            // Keeps the original count so it can be restored exactly. For example, likeNum 3 and
            // not liked is shown as 4 and liked, and a failure returns it to 3 and not liked.
            val likeNum = item.likeNum
            val isLike = !item.liked
            val like = if (isLike) likeNum + 1 else likeNum - 1
            item.liked = isLike
            // Clamps the count at 0 when unliking from 0.
            item.likeNum = if (like < 0) 0 else like
            collectionLive.setValue(item)
            var response: ServerResponse<BaseModel>? = null
            try {
                response = if (isLike) {
                    repository.likeCollection(item.uuid ?: "null")
                } else {
                    repository.unlikeCollection(item.uuid ?: "null")
                }
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
            }
            if (response != null && response.data != null) {
                return@launch
            }

            // Rolls back on the collection currently held, and stops if it has been cleared.
            item = collectionLive.value ?: return@launch

            showToast(
                response?.message ?: "Have something error, please try again later!"
            )
            item.liked = !isLike
            item.likeNum = likeNum
            collectionLive.setValue(item)
        }
    }
}
