/*
 * Loads the home screen sections. refresh marks the list as refreshing and fetches the sections in
 * a coroutine. It keeps only the sections with content to show, puts two fixed entries in front
 * and publishes the result in items. uiState ends as DONE unless a network error stops the load.
 */
package home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.MessageViewModel
import app.ext.isNetworkError
import app.analytics.AnalyticsTracker
import com.cytetra.mastercraft.repository.model.HomeItemModel
import com.cytetra.mastercraft.repository.model.ResponseList
import constants.ListState
import kotlinx.coroutines.launch

class HomeViewModel : MessageViewModel() {

    val items = MutableLiveData<MutableList<HomeItemModel>>()

    fun refresh() {
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            var response: ResponseList<HomeItemModel>? = null
            try {
                response = repository.home()
            } catch (ex: Exception) {
                if (ex.isNetworkError) {
                    uiState.value = ListState.ERROR_INTERNET_CONNECTION
                    return@launch
                } else {
                    ex.printStackTrace()
                    AnalyticsTracker.logException(ex)
                }
            }
            if (!response?.data.isNullOrEmpty()) {
                val home = response!!.data!!.filter {
                    // Unknown types are dropped, and top-cat is kept even with no content.
                    when (it.type) {
                        "banner" -> it.items?.isNotEmpty() ?: false
                        "list" -> it.items?.isNotEmpty() ?: false
                        "collection" -> it.collections?.isNotEmpty() ?: false
                        "top-cat" -> true
                        "top-user" -> it.users?.isNotEmpty() ?: false
                        else -> false
                    }
                }.toMutableList()
                // The two fixed entries go at indexes 0 and 1, in this order, ahead of the
                // filtered sections.
                home.add(0, HomeItemModel("header", "MasterCraft", null))
                home.add(1, HomeItemModel("108", "MasterCraft", null))
                items.value = home
            }
            uiState.value = ListState.DONE
        }
    }
}
