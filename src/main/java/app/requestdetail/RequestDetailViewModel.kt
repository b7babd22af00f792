/*
 * Backs a request detail screen: it loads one request by id, pages its comments into the base
 * class's results list, and updates the comment count and follow state before the server answers.
 * getRequestDetail comes first, since it fills requestItem and then calls refresh to load page
 * one. loadMore then appends later pages using nextPage. uiState marks a load in progress, and
 * every failed call is printed, logged to analytics and turned into a null response. Comment and
 * follow changes appear at once and are rolled back if the server call fails.
 */
package app.requestdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.analytics.AnalyticsTracker
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.RequestModel
import com.cytetra.mastercraft.repository.model.ResponseDataList
import constants.ListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.session.UserSession
import java.util.Date

class RequestDetailViewModel : BaseViewModel() {
    val requestItem: MutableLiveData<RequestModel> = MutableLiveData()
    /**
     * Holds the coroutine started by loadMore, which refresh and loadMore both cancel before
     * starting a new load.
     */
    private var loadJob: Job? = null
    /**
     * The page loadMore asks for next; it takes the server's value after each successful response
     * and stays unchanged when a call fails.
     */
    var nextPage = 1
    /**
     * Stays -1 until the caller sets it; getRequestDetail fetches with it, and refresh falls back
     * to it.
     */
    var requestId = -1

    fun loadMore() {
        // Ignores repeated calls while a page is still loading, so the same page is never
        // requested twice.
        if (uiState.value == ListState.LOADING_MORE)
            return
        uiState.value = ListState.LOADING_MORE
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val response: ResponseDataList<CommentModel>? = try {
                // This sits inside the try, so a null requestItem throws an exception that is
                // caught below like a network failure, and the list stays unchanged. Pages hold 20
                // comments.
                repository.getCommentsRequest(requestItem.value!!.id
                        , nextPage
                        , 20)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
                null
            }

            response?.data?.let {
                setHasMore(it.hasNext)
                nextPage = it.nextPage
            }

            response?.data?.items?.let { items ->
                if (items.isNotEmpty()) {
                    // Appending needs the list built by refresh; without one the coroutine ends
                    // here.
                    val results = resultsLiveData.value ?: return@launch
                    results.addAll(safeList(items))
                    // Assigning the same list again is what makes observers see the appended
                    // items.
                    resultsLiveData.value = results
                }
            }

            uiState.value = ListState.NONE
        }
    }

    fun refresh() {
        uiState.value = ListState.REFRESHING
        loadJob?.cancel()
        viewModelScope.launch {
            val response: ResponseDataList<CommentModel>? = try {
                // Falls back to requestId when the request detail has not been loaded yet; a
                // refresh starts again from the first page.
                repository.getCommentsRequest(requestItem.value?.id ?: requestId
                        , 1
                        , 20)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
                null
            }

            response?.data?.let {
                setHasMore(it.hasNext)
                nextPage = it.nextPage
            }

            val items = response?.data?.items
            if (!items.isNullOrEmpty()) {
                // A refresh replaces the whole list instead of appending to it.
                resultsLiveData.value = safeList(items)
            } else {
                // An empty or failed response leaves an empty list rather than the old comments.
                resultsLiveData.value = mutableListOf()
            }

            uiState.value = ListState.NONE
        }
    }

    fun sendComment(text: String) {
        viewModelScope.launch {
            // Negative timestamp serves as a temporary id until the server returns the real one
            val comment = CommentModel(-Date().time, text, -1.0, UserSession.current().user!!)

            // The placeholder goes to index 0 so the new comment shows at the top straight away.
            val results = resultsLiveData.value ?: mutableListOf()
            results.add(0, comment)
            resultsLiveData.value = results

            // The count is raised before the server answers. This call is outside any try, so
            // requestItem must already be loaded.
            requestItem.value!!.apply {
                commentNum = this.commentNum + 1
                requestItem.value = this
            }

            val response = try {
                repository.sendCommentRequest(requestItem.value!!.id, text)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
                null
            }

            response?.data?.let { data ->
                showToast("Comment Posted...")
                resultsLiveData.value?.let { items ->
                    val newComment = items.firstOrNull { it is CommentModel && it.id == comment.id } as? CommentModel
                    newComment?.run {
                        this.id = data.id
                        this.create = Date().time / 1000.0
                        resultsLiveData.value = items
                    }
                }
                // Returning here means the rollback below runs only when the response is null or
                // has no data.
                return@launch
            }

            // The send failed: the placeholder and the raised count are taken back and the error
            // is shown.
            showToast(response?.message ?: "Have something error, please try again later!")
            resultsLiveData.value?.let { items ->
                items.removeAll { it is CommentModel && it.id == comment.id }
                resultsLiveData.value = items
            }
            requestItem.value?.apply {
                commentNum = this.commentNum - 1
                requestItem.value = this
            }
        }
    }

    fun followRequest() {
        viewModelScope.launch {
            val request = requestItem.value ?: return@launch
            // Saved so a failed server call can restore the exact count.
            val followerNum = request.followerNum
            request.followed = !request.followed
            if (request.followed)
                request.followerNum++
            else
                request.followerNum--
            if (request.followerNum < 0)
                request.followerNum = 0
            requestItem.value = request

            try {
                if (request.followed)
                    repository.followRequest(request.id)
                else
                    repository.unfollowRequest(request.id)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
                // The call failed, so the state from before the tap comes back
                request.followed = !request.followed
                // Restoring the saved count, instead of reversing the step, also undoes the clamp
                // to zero.
                request.followerNum = followerNum
                requestItem.value = request
            }
        }
    }

    fun getRequestDetail() {
        viewModelScope.launch {
            uiState.value = ListState.REFRESHING
            val response = try {
                repository.getRequest(requestId)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
                null
            }
            // A null response and data without an id are both treated as failure.
            if (response?.data?.id == null) {
                showAlert(response?.message ?: "Have something error, please try again later!")
                uiState.value = ListState.NONE
                return@launch
            }
            requestItem.value = response.data
            // Loads the comments once the detail is known. refresh sets REFRESHING again and ends
            // with NONE.
            refresh()
        }
    }
}
