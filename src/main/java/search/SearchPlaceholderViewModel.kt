/*
 * Loads the search history from the shared cache repository in a coroutine and publishes it as
 * LiveData for the placeholder screen.
 */
package search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.MessageViewModel
import app.cache.DataCacheRepository
import kotlinx.coroutines.launch

class SearchPlaceholderViewModel : MessageViewModel() {

    private val recentSearches = MutableLiveData<List<String>>()

    fun fetchRecentSearch() {
        viewModelScope.launch {
            // The value is set on the main thread inside viewModelScope.
            val list = DataCacheRepository.getInstance().getSearchHistory()
            recentSearches.value = list
        }
    }

    /**
     * Returns the mutable LiveData itself rather than a read-only view.
     */
    fun getRecentSearches() = recentSearches
}
