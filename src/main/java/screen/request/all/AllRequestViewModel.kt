/*
 * Keeps the paging position for the full request list and fills the itemsLiveData and uiState it
 * inherits from BaseRequestViewModel. refresh() cancels any pending loadMore, restarts at page 1
 * and replaces the list. loadMore() appends the next page of 20. page and hasNext are updated from
 * each response, and the fragment reads hasNext to decide whether scrolling may load more.
 */
package screen.request.all

import androidx.lifecycle.viewModelScope
import app.screen.request.BaseRequestViewModel
import constants.ListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class AllRequestViewModel : BaseRequestViewModel() {

    /**
     * This is the next page to request: refresh starts from 1, and each response supplies
     * nextPage.
     */
    var page = 1
    var hasNext = false
    private var loadJob: Job? = null

     fun loadMore() {
        uiState.value = ListState.LOADING_MORE
        loadJob = viewModelScope.launch {
            val response = try {
                repository.getRequestItems(page, 20)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            val pageData = response?.data
            // On a failed call page is kept, so the same page would be asked for again, but
            // hasNext becomes false, which stops further scroll loads.
            page = pageData?.nextPage?: page
            hasNext = pageData?.hasNext?:false
            if (pageData != null && !pageData.items.isNullOrEmpty()) {
                (itemsLiveData.value as MutableList<Any>?)?.addAll(toItems(pageData.items))
                // The list was changed in place, so it is reassigned to itself to notify
                // observers.
                itemsLiveData.value = itemsLiveData.value
                uiState.value = ListState.NONE
            } else {
                uiState.value = ListState.NONE
            }
        }
    }

    fun refresh() {
        uiState.value = ListState.REFRESHING
        // A pending load-more is cancelled so its page cannot land on the refreshed list
        loadJob?.cancel()
        viewModelScope.launch {
            val response = try {
                page = 1
                hasNext = false
                repository.getRequestItems(page, 20)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            val pageData = response?.data
            if (pageData != null && !pageData.items.isNullOrEmpty()) {
                page = pageData.nextPage
                hasNext = pageData.hasNext
                itemsLiveData.value = toItemsSafe(pageData.items)
                uiState.value = ListState.NONE
            } else {
                // A failed refresh keeps items already shown; only an empty list becomes null,
                // which the fragment shows as the empty placeholder.
                if (itemsLiveData.value.isNullOrEmpty()) {
                    itemsLiveData.value = null
                }
                uiState.value = ListState.NONE
            }
        }
    }
}
