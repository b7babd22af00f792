/*
 * Keeps a paged list of collection items in resultsLiveData, fetched from the repository through
 * the user endpoint when userId is positive and through the general endpoint otherwise. loadMore
 * appends the next page and refresh replaces the list with page 1, and both move uiState through a
 * loading state back to NONE. page and the has-more flag carry paging between calls. refresh
 * cancels a running loadMore so the two cannot interleave.
 */
package app.browsing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.cytetra.mastercraft.repository.model.ResponseDataList
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import app.analytics.AnalyticsTracker
import constants.ListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val SORT_NEWEST = "newest"
private const val PAGE_SIZE = 20

class BrowsingItemCollectionViewModel : BaseViewModel() {

    /**
     * The sort sent with every request falls back to newest when this value is null.
     */
    val sortOrder: MutableLiveData<String> = MutableLiveData(SORT_NEWEST)

    /**
     * The next page to request: it is taken from the response's nextPage when positive, otherwise
     * it goes up by one.
     */
    var page = 1
    var userId: Long? = null
    /**
     * Only loadMore jobs are stored here, so refresh can cancel them; refresh's own coroutine is
     * not stored.
     */
    private var loadJob: Job? = null

    fun onPageSizeChanged(value: Int) {
    }

    fun loadMore() {
        uiState.value = ListState.LOADING_MORE

        loadJob = viewModelScope.launch {
            val responseDataList = try {
                val current = userId
                // A positive userId selects the user collection endpoint; null or non-positive
                // falls back to the general list.
                if (current != null && current > 0) {
                    repository.itemUserCollectionList(page, PAGE_SIZE, sortOrder.value ?: SORT_NEWEST, current)
                } else {
                    repository.itemCollectionList(page, PAGE_SIZE, sortOrder.value ?: SORT_NEWEST, userId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }

            // The page advances even when the request failed.
            val data = responseDataList?.data
            // Example: on page 2, a response with nextPage 5 sets page to 5, while nextPage 0 or a
            // failed request sets it to 3.
            page = if (data != null && data.nextPage > 0) data.nextPage else page.inc()
            setHasMore(data?.hasNext ?: false)

            data?.run {
                if (!items.isNullOrEmpty()) {
                    // The existing list is extended in place and then assigned again so that
                    // observers of the LiveData are notified.
                    val list = resultsLiveData.value as MutableList<Any>?
                    list?.addAll(safeList(items!!))

                    resultsLiveData.value = list ?: arrayListOf()

                    uiState.value = ListState.NONE

                    return@launch
                }
            }

            uiState.value = ListState.NONE
        }
    }

    fun refresh() {
        uiState.value = ListState.REFRESHING
        // A pending load-more is cancelled so its page cannot land on the refreshed list
        loadJob?.cancel()

        viewModelScope.launch {
            // The page is reset inside the coroutine, after the cancel, so a cancelled loadMore
            // cannot undo it.
            page = 1
            setHasMore(false)

            var responseDataList: ResponseDataList<ModCollectionModel>? = null

            try {
                val current = userId
                responseDataList = if (current != null && current > 0) {
                    repository.itemUserCollectionList(page, PAGE_SIZE, sortOrder.value ?: SORT_NEWEST, current)
                } else {
                    repository.itemCollectionList(page, PAGE_SIZE, sortOrder.value ?: SORT_NEWEST, userId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }

            if (responseDataList != null) {
                responseDataList.data?.run {
                    if (items != null && items!!.isNotEmpty()) {
                        // Same paging rule as loadMore, but it is applied only when the first page
                        // has items.
                        page = if (nextPage > 0) nextPage else page.inc()

                        setHasMore(hasNext)

                        resultsLiveData.value = safeList(items!!)

                        uiState.value = ListState.NONE

                        return@launch
                    }
                }
            }

            // A failed request or an empty first page leaves an empty list instead of the old
            // results.
            resultsLiveData.value = arrayListOf()

            uiState.value = ListState.NONE
        }
    }
}
