/*
 * Loads the items the repository returns for userId and publishes them through the base class's
 * resultsLiveData and uiState. refresh resets page to 1, fetches 20 items, then stores the
 * response's nextPage and hasNext.
 */
package app.collection.ui

import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import constants.ListState
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ResponseDataList
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class ModItemsUserPlayedViewModel : BaseViewModel() {
    var page = 1
    fun setPageSize(pageSize: Int) {
    }

    /**
     * Defaults to 0 and is sent unchanged in the request, so it must be set before refresh.
     */
    var userId: Long = 0


    fun refresh() {
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            page = 1
            setHasMore(false)
            var response: ResponseDataList<ModItemModel>? = null
            // A failing request is logged and leaves response null, which is then handled like an
            // empty result.
            try {
                response = repository.getItemsByUserPlayed(userId, page, 20)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }
            if (response?.data?.items.isNullOrEmpty()) {

                // A non-empty list already on screen is kept when the reload returns nothing. Only
                // a null or empty value is replaced with an empty list.
                if (resultsLiveData.value.isNullOrEmpty()
                ) {
                    resultsLiveData.value = mutableListOf()
                }
                uiState.value = ListState.NONE
            } else {
                response!!.data!!.items.run {
                    page = response.data!!.nextPage
                    setHasMore(response.data!!.hasNext)
                    resultsLiveData.value = safeList(this!!)
                    uiState.value = ListState.NONE
                }
            }
        }
    }
}
