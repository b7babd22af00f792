package search

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.DataCacheRepository
import app.ext.isNetworkError
import constants.ListState
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {

    private var query: String? = null

    private var page = 0

    fun setQuery(query: String) {
        this.query = query
    }

    fun resetPage() {
        page = 0
    }

    fun getPage(): Int = page
    fun getQuery(): String? {
        return query
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun isPaging() = page > 0

    fun refresh() {
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            // The keyword is recorded before the request, so it stays in history even when the
            // search fails.
            DataCacheRepository.getInstance()?.addSearchKeyword(getQuery())
            val response = try {
                // Page 0 is sent as null, so the first page goes without a page argument; query
                // must be set first.
                repository.searchModItem(query!!, if (getPage() > 0) getPage() else null)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Network errors return early with a message and leave results unchanged; other
                // failures are logged and yield an empty list.
                if (ex.isNetworkError) {
                    showError("Connection error. Unable to connect with the server. Please check your internet connection and try again!")
                    uiState.value = ListState.NONE
                    return@launch
                }
                AnalyticsTracker.logException(ex)
                null
            }
            if (response?.data.isNullOrEmpty()) {
                resultsLiveData.value = ArrayList()
            } else {
                response?.data?.let { data ->
                    resultsLiveData.value = safeList(data)
                }
            }
            uiState.value = ListState.NONE
        }
    }
}
