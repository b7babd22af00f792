package screen.request.all

import androidx.lifecycle.viewModelScope
import app.screen.request.BaseRequestViewModel
import constants.ListState as LoadState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class AllRequestViewModel : BaseRequestViewModel() {

    var page = 1
    var hasNext = false
    private var loadJob: Job? = null

     fun loadMore() {
        // Set before launching so the fragment refuses to start a second load-more.
        uiState.value = LoadState.LOADING_MORE
        loadJob = viewModelScope.launch {
            val response = try {
                repository.getRequestItems(page, 20)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            val pid = response?.data
            // When the request fails, page stays the same so the same page is fetched next time,
            // but hasNext becomes false and paging stops.
            page = pid?.nextPage?: page
            hasNext = pid?.hasNext?:false
            if (pid != null && !pid.items.isNullOrEmpty()) {
                (itemsLiveData.value as MutableList<Any>?)?.addAll(toItems(pid.items))
                itemsLiveData.value = itemsLiveData.value
                uiState.value = LoadState.NONE
            } else {
                uiState.value = LoadState.NONE
            }
        }
    }

    fun refresh() {
        uiState.value = LoadState.REFRESHING
        // A pending load-more is cancelled so its page cannot land on the refreshed list
        loadJob?.cancel()
        viewModelScope.launch {
            val response = try {
                // Paging resets before the request; when it fails hasNext stays false until a
                // later refresh succeeds.
                page = 1
                hasNext = false
                repository.getRequestItems(page, 20)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            val pid = response?.data
            if (pid != null && !pid.items.isNullOrEmpty()) {
                page = pid.nextPage
                hasNext = pid.hasNext
                itemsLiveData.value = toItemsSafe(pid.items)
                uiState.value = LoadState.NONE
            } else {
                // When the refresh fails or comes back empty, existing items stay; an empty list
                // is turned into null.
                if (itemsLiveData.value.isNullOrEmpty()) {
                    itemsLiveData.value = null
                }
                uiState.value = LoadState.NONE
            }
        }
    }
}
