/*
 * Loads mod items into resultsLiveData, either page by page from a user, page-URL or category
 * source, or in a single call from itemsUrl. loadMore and reloadItems pick the path by whether
 * itemsUrl is set, and the refresh flag decides whether results replace or extend the list.
 * uiState is set to REFRESHING or LOADING_MORE synchronously before the coroutine starts, and it
 * returns to NONE when the coroutine finishes, failures included. currentPage and hasMore carry
 * paging state between calls. saveAllItems persists the loaded mods to ModItemRepository.
 */
package app.mods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.ModItemRepository
import com.cytetra.mastercraft.repository.model.ModItemModel
import constants.ListState
import kotlinx.coroutines.launch

class ModItemsViewModel : BaseViewModel() {
    var categoryId: Int? = null
    var userId: Long? = null
    var categoryName: String? = null
    var itemsUrl: String? = null
    var itemsPageUrl: String? = null
    var title: String? = null
    /**
     * The default is "newest". Only the category source reads this sort option.
     */
    val sortOptionLiveData = MutableLiveData("newest")
    /**
     * The next page to request. It starts at 1 and is replaced by the response's nextPage after
     * each non-empty page.
     */
    var currentPage = 1
    fun getPageItems(refresh: Boolean = false) {
        uiState.value = if (refresh) ListState.REFRESHING else ListState.LOADING_MORE
        viewModelScope.launch {
            if (refresh) {
                // The page is reset and hasMore cleared before the request, so a refresh always
                // asks for page 1.
                currentPage = 1
                setHasMore(false)
            }
            val response = try {
                // The source is picked in order: the user's played items, then itemsPageUrl, then the
                // category's listing sorted by the chosen option, with categoryId defaulting to 1.
                if (hasUserId())
                    repository.getItemsByUserPlayed(userId!!, currentPage, 20)
                else if (!itemsPageUrl.isNullOrBlank())
                    repository.getModItemsPage(itemsPageUrl!!, currentPage, 20)
                else repository.getItemsByType(categoryId
                        ?: 1, sortOptionLiveData.value ?: "newest", currentPage, 20)
            } catch (e: Exception) {
                // Any exception is logged and turned into a null response, which the code below
                // handles the same way as an empty page.
                e.printStackTrace();AnalyticsTracker.logException(e)
                null
            }
            val pageData = response?.data
            val items = pageData?.items
            if (refresh) {
                if (pageData != null && !items.isNullOrEmpty()) {
                    currentPage = pageData.nextPage
                    setHasMore(pageData.hasNext)
                    resultsLiveData.value = safeList(items)
                    uiState.value = ListState.NONE
                } else {
                    // A failed or empty refresh keeps any results already shown. Only a missing or
                    // empty list is replaced, so observers still receive a value.
                    if (resultsLiveData.value.isNullOrEmpty()) {
                        resultsLiveData.value = ArrayList()
                    }
                    uiState.value = ListState.NONE
                }
            } else {
                // On a failed load-more, currentPage stays where it was and hasMore becomes false.
                // For example, a failure while on page 3 leaves currentPage at 3 and stops further
                // paging until a refresh.
                currentPage = pageData?.nextPage ?: currentPage
                setHasMore(pageData?.hasNext ?: false)
                if (pageData != null && !items.isNullOrEmpty()) {
                    val currentItems = resultsLiveData.value
                    // The existing list is extended in place and reassigned so observers fire. If
                    // no list exists yet, the fetched items are not added and an empty list is
                    // posted instead.
                    currentItems?.addAll(safeList(items))
                    resultsLiveData.value = currentItems ?: ArrayList()
                    uiState.value = ListState.NONE
                } else {
                    uiState.value = ListState.NONE
                }
            }
        }
    }

    fun getListItems(refresh: Boolean = false) {
        uiState.value = if (refresh) ListState.REFRESHING else ListState.LOADING_MORE
        viewModelScope.launch {
            // getModItemsByPath takes no page number, so hasMore is set false for this path and
            // the whole list comes back in one response.
            setHasMore(false)
            val response = try {
                // itemsUrl must be non-null here; loadMore and reloadItems only route to this method
                // when it is non-blank.
                repository.getModItemsByPath(itemsUrl!!)
            } catch (e: Exception) {
                e.printStackTrace();AnalyticsTracker.logException(e)
                null
            }
            val items = response?.data
            if (refresh) {
                if (items == null || items.isEmpty()) {
                    if (resultsLiveData.value.isNullOrEmpty()) {
                        resultsLiveData.value = ArrayList()
                    }
                    uiState.value = ListState.NONE
                } else {
                    // A refresh with data replaces the whole result list.
                    resultsLiveData.value = safeList(items)
                    uiState.value = ListState.NONE
                }
            } else {
                if (items == null || items.isEmpty()) {
                    uiState.value = ListState.NONE
                } else {
                    val currentItems = resultsLiveData.value
                    // This appends the same way getPageItems does: the list is mutated in place
                    // and then reassigned.
                    currentItems?.addAll(safeList(items))
                    resultsLiveData.value = currentItems ?: ArrayList()
                    uiState.value = ListState.NONE
                }
            }
        }
    }

    fun hasUserId(): Boolean {
        // A null or non-positive id counts as no user, e.g. 0 or -1 gives false.
        return (userId ?: 0) > 0
    }

    fun loadMore() {
        // When itemsUrl is set, it takes priority over userId, itemsPageUrl and the category.
        if (!itemsUrl.isNullOrBlank())
            getListItems()
        else getPageItems()
    }

    fun reloadItems() {
        if (!itemsUrl.isNullOrBlank())
            getListItems(true)
        else getPageItems(true)
    }

    fun saveAllItems() {
        viewModelScope.launch {
            (resultsLiveData.value
                    ?: return@launch).filterIsInstance<ModItemModel>().let {
                ModItemRepository.getInstance()?.addModItems(it)
            }
        }
    }
}
