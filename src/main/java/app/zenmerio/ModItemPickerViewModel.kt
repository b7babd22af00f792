/*
 * Lets the user add or remove mod items in the collection held by the parent view model, and marks
 * each listed item as selected or not. When currentTab is "tab_items" the list comes from the
 * local ModItemRepository, filtered by searchQuery; on any other tab it comes from a server
 * search. Every path ends in markSelected, which checks the list against collection.items and
 * publishes the result. Toggling first edits collection.items and then rebuilds the active tab's
 * list, so the marks follow the new contents.
 */
package app.zenmerio

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.cache.ModCollectionRepository
import app.cache.ModItemRepository
import app.ext.isNetworkError
import app.talmetro.ModCollectionDetailViewModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ResponseList
import com.cytetra.mastercraft.repository.model.toModel
import constants.ListState
import kotlinx.coroutines.launch

class ModItemPickerViewModel : ModCollectionDetailViewModel() {
    /**
     * Any value other than "tab_items" is treated as the search tab by refresh and
     * toggleItemInCollection.
     */
    var currentTab = "tab_items"
    var searchQuery: String? = null

    /**
     * position is only passed on to analytics. An item counts as already present when its
     * non-blank uuid or its positive id equals the tapped item's. The first such match is removed;
     * otherwise the item is inserted at the front.
     */
    fun toggleItemInCollection(item: ModItemModel, position: Int?) {
        viewModelScope.launch {
            val collection = collection.value ?: return@launch
            val items = (collection.items?.toMutableList() ?: mutableListOf())
            val index = items.indexOfFirst { existing ->
                (!existing.uuid.isNullOrBlank() && existing.uuid == item.uuid) ||
                    (existing.id > 0 && existing.id == item.id)
            }

            if (index >= 0) {
                AnalyticsTracker.logEvent(
                    "col_unpick_mod_item",
                    position = position,
                    itemName = item.name,
                    itemUuid = item.uuid
                )
                items.removeAt(index)
            } else {
                AnalyticsTracker.logEvent(
                    "col_pick_mod_item",
                    position = position,
                    itemName = item.name,
                    itemUuid = item.uuid
                )
                items.add(0, item)
            }

            // The same collection object is written back to collection.value so that anything
            // watching collection sees the edited list.
            collection.items = items
            this@ModItemPickerViewModel.collection.value = collection

            if (currentTab == "tab_items") {
                refreshLibItems()
            } else if (!resultsLiveData.value.isNullOrEmpty()) {
                markSelected(resultsLiveData.value!!)
            }
        }
    }

    fun reapplySelection() {
        if (resultsLiveData.value.isNullOrEmpty()) {
            return
        }
        markSelected(resultsLiveData.value!!)
    }

    fun refresh() {
        if (currentTab == "tab_items") {
            refreshLibItems()
        } else {
            refreshSearch()
        }
    }

    /**
     * Reloads the collection from ModCollectionRepository by cache_id first, then by uuid when it
     * is non-blank, otherwise by id. If nothing is found the current value is kept, and the
     * selection is still reapplied when asked.
     */
    fun refreshCollectionData(reapplySelection: Boolean) {
        viewModelScope.launch {
            val current = collection.value ?: return@launch
            val local = ModCollectionRepository.getInstance()?.findByCacheId(current.cache_id)
                ?: if (current.uuid.isNullOrBlank()) {
                    ModCollectionRepository.getInstance()?.findById(current.id)
                } else {
                    ModCollectionRepository.getInstance()?.findByUuid(current.uuid!!)
                }
            if (local != null) {
                collection.value = local.toModel()
            }
            if (reapplySelection) {
                reapplySelection()
            }
        }
    }

    fun refreshLibItems() {
        viewModelScope.launch {
            val repository = ModItemRepository.getInstance()!!
            val items = repository.getModItems(searchQuery).toMutableList()

            markSelected(items)
        }
    }

    fun refreshSearch() {
        // With a blank searchQuery nothing was searched yet, so an empty result ends the refresh.
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            if (searchQuery.isNullOrBlank()) {
                uiState.value = ListState.NONE
                resultsLiveData.value = mutableListOf()
                return@launch
            }

            // A non-network failure is logged and leaves resp null, so it ends below as an empty
            // list. A network failure shows the message and returns, which leaves the previous
            // results in place.
            var resp: ResponseList<ModItemModel>? = null
            try {
                resp = repository.searchModItem(searchQuery!!)
            } catch (e: Exception) {
                e.printStackTrace()

                if (e.isNetworkError) {
                    showError("Connection error. Unable to connect with the server. Please check your internet connection and try again!")
                    uiState.value = ListState.NONE
                    return@launch
                }

                AnalyticsTracker.logException(e)
            }

            uiState.value = ListState.NONE

            val mods = resp?.data
            if (mods.isNullOrEmpty()) {
                resultsLiveData.value = mutableListOf()
            } else {
                markSelected(resp!!.data!!)
            }
        }
    }

    /**
     * Entries that are not ModItemModel are dropped. An entry is selected when collection.items
     * has a match: by uuid when that collection entry's uuid is non-blank, by id otherwise. A null
     * items list gives index -1, so nothing is selected. Only items whose flag changes are copied,
     * and nothing is published while collection.value is null.
     */
    fun markSelected(list: List<Any>) {
        val collection = collection.value ?: return
        val normalized = list.filterIsInstance<ModItemModel>()
        val marked = normalized.map { item ->
            val selected = collection.items?.indexOfFirst {
                if (!it.uuid.isNullOrBlank()) it.uuid == item.uuid else it.id == item.id
            } ?: -1 >= 0
            if (selected != item.selected) {
                item.copy().also { it.selected = selected }
            } else {
                item
            }
        }.toMutableList()
        resultsLiveData.value = safeList(marked)
    }
}
