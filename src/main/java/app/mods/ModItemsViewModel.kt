package app.mods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.ModItemRepository
import com.cytetra.mastercraft.repository.model.ModItemModel
import constants.ListState
import kotlinx.coroutines.launch

/**
 * Pages through mod lists; currentPage is the next page to request, not the last one loaded.
 */
class ModItemsViewModel : BaseViewModel() {
    public var startPage: Int? = null
    public var categoryId: Long? = null
    public var filter: String? = null
    public var query: String? = null
    public var tag: String? = null
    public var sortOrder: String? = null
    val sortOptionLiveData = MutableLiveData("newest")
    var currentPage = 1
    fun getPageItems(refresh: Boolean = false) {
        // Set before launching so the UI shows progress without waiting for the coroutine to
        // start.
        loading.value = if (refresh) ListState.REFRESHING else ListState.LOADING_MORE
        viewModelScope.launch {
            var hasNextPage = false
            if (refresh) {
                currentPage = 1
                // Paging is reset and turned off until the first page reports hasNext.
                setLoading(false)
            }
            val response = try {
                // The source is picked in order: category, then tag, then a type listing sorted by
                // the chosen option, with startPage defaulting to 1.
                if (hasCategory())
                    getRepository().getItemsByUserPlayed(categoryId!!, currentPage, 20)
                else if (!tag.isNullOrBlank())
                    getRepository().getModItemsPage(tag!!, currentPage, 20)
                else getRepository().getItemsByType(startPage
                        ?: 1, sortOptionLiveData.value ?: "newest", currentPage, 20)
            } catch (e: Exception) {
                // A failed request is treated like an empty page, so loading still ends in NONE.
                e.printStackTrace();AnalyticsTracker.logException(e)
                null
            }
            val pageData = response?.data
            val dropList = pageData?.items
            if (refresh) {
                if (pageData != null && !dropList.isNullOrEmpty()) {
                    // On refresh the list is replaced only when the page has items; otherwise
                    // current results stay, and only a null or empty list is turned into an empty
                    // one.
                    currentPage = pageData.nextPage
                    setLoading(pageData.hasNext)
                    resultsLiveData.value = safeList(dropList)
                    loading.value = ListState.NONE
                } else {
                    if (resultsLiveData.value.isNullOrEmpty()) {
                        resultsLiveData.value = ArrayList()
                    }
                    loading.value = ListState.NONE
                }
            } else {
                // A failed load-more keeps currentPage, so the next call asks for the same page
                // again, but paging is switched off.
                currentPage = pageData?.nextPage ?: currentPage
                hasNextPage = pageData?.hasNext ?: false
                setLoading(hasNextPage)
                if (pageData != null && !dropList.isNullOrEmpty()) {
                    val currentFeeds = resultsLiveData.value
                    // The list is mutated in place and then reassigned so observers are notified
                    // again.
                    currentFeeds?.addAll(safeListCopy(dropList))
                    resultsLiveData.value = currentFeeds ?: ArrayList()
                    loading.value = ListState.NONE
                } else {
                    loading.value = ListState.NONE
                }
            }
        }
    }

    fun getListItems(refresh: Boolean = false) {
        loading.value = if (refresh) ListState.REFRESHING else ListState.LOADING_MORE
        viewModelScope.launch {
            // The path listing has no pages, so load-more is always off here.
            setLoading(false)
            val response = try {
                // query must be non-null here; refresh and reloadItems only route to this method
                // when it is non-blank.
                getRepository().getModItemsByPath(query!!)
            } catch (e: Exception) {
                e.printStackTrace();AnalyticsTracker.logException(e)
                null
            }
            val dropList = response?.data
            if (refresh) {
                if (dropList == null || dropList.isEmpty()) {
                    if (resultsLiveData.value.isNullOrEmpty()) {
                        resultsLiveData.value = ArrayList()
                    }
                    loading.value = ListState.NONE
                } else {
                    resultsLiveData.value = safeList(dropList)
                    loading.value = ListState.NONE
                }
            } else {
                if (dropList == null || dropList.isEmpty()) {
                    loading.value = ListState.NONE
                } else {
                    val currentFeeds = resultsLiveData.value
                    currentFeeds?.addAll(safeListCopy(dropList))
                    resultsLiveData.value = currentFeeds ?: ArrayList()
                    loading.value = ListState.NONE
                }
            }
        }
    }

    fun hasCategory(): Boolean {
        // A null or non-positive id counts as no category, e.g. 0 or -1 gives false.
        return (categoryId ?: 0) > 0
    }

    /**
     * Load-more entry point; reloadItems is the full reload with refresh true.
     */
    fun refresh() {
        if (!query.isNullOrBlank())
            getListItems()
        else getPageItems()
    }

    fun reloadItems() {
        if (!query.isNullOrBlank())
            getListItems(true)
        else getPageItems(true)
    }

    fun saveAllItems() {
        viewModelScope.launch {
            (resultsLiveData.value
                    ?: return@launch).filterIsInstance<ModItemModel>()?.let {
                ModItemRepository.getInstance()?.addModItems(it)
            }
        }
    }
}
