/*
 * Holds the current search query and category and runs the search. refresh sets the list state to
 * REFRESHING, saves the query to search history, queries the repository, posts the results to
 * resultsLiveData and then sets the state back to NONE. A category id of 0 means no category
 * filter.
 */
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

    private var categoryId = 0

    fun setQuery(query: String) {
        this.query = query
    }

    fun clearCategory() {
        categoryId = 0
    }

    fun getCategoryId(): Int = categoryId
    fun getQuery(): String? {
        return query
    }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    /**
     * Only positive ids count, so 0 after clearCategory gives false.
     */
    fun hasCategory() = categoryId > 0

    fun refresh() {
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            // The keyword is saved before the request, so a search that fails is still kept in
            // history.
            DataCacheRepository.getInstance()?.addSearchKeyword(getQuery())
            val response = try {
                // Category 0 (all) is sent as null, so the search goes without a category; query
                // must be set first.
                repository.searchModItem(query!!, if (getCategoryId() > 0) getCategoryId() else null)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Network errors show a message and return early, leaving resultsLiveData as it
                // was; other errors are logged and become a null response.
                if (ex.isNetworkError) {
                    showError("Connection error. Unable to connect with the server. Please check your internet connection and try again!")
                    uiState.value = ListState.NONE
                    return@launch
                }
                AnalyticsTracker.logException(ex)
                null
            }
            // A null response and empty data both post an empty ArrayList, so observers still
            // receive an update.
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
