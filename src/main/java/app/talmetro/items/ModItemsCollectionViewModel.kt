/*
 * View model for multi-select and deletion of items inside a collection, built on the collection
 * LiveData of ModCollectionDetailViewModel. The selected flag on each item holds the selection.
 * selectionState turns true when an item is first selected and false again only after
 * clearSelection or a delete. Deleting keeps only the unselected items, writes them to
 * ModCollectionRepository, then reloads the collection from the repository so observers get the
 * stored copy.
 */
package app.talmetro.items

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.ModCollectionRepository
import app.talmetro.ModCollectionDetailViewModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.toModel
import kotlinx.coroutines.launch

class ModItemsCollectionViewModel : ModCollectionDetailViewModel() {
    /**
     * getSelectedCount returns 0 while this is false, even if some items still carry selected.
     */
    val selectionState = MutableLiveData<Boolean>(false)

    fun clearSelection() {
        // Flags are cleared in place and collection is not posted, so only selectionState
        // observers are notified.
        collection.value?.items?.forEach { item ->
            item.selected = false
        }
        selectionState.postValue(false)
    }

    fun toggleItemSelection(item: ModItemModel?) {
        if (item == null || collection.value == null || collection.value?.items.isNullOrEmpty()) {
            return
        }
        val model = collection.value ?: return
        val items = model.items?.toMutableList() ?: return
        // An item matches when its non-blank uuid or its positive id equals the other item's. For
        // example, an item with a blank uuid and id 0 never matches and is ignored.
        val index = items.indexOfFirst {
            (!item.uuid.isNullOrBlank() && item.uuid == it.uuid)
                    || (item.id > 0 && item.id == it.id)
        }
        if (index < 0 || index >= items.size) {
            return
        }
        // A copy with a new list replaces the old item rather than changing it in place, so
        // collection observers receive changed objects.
        val updatedItem = items[index].copy()
        updatedItem.selected = !items[index].selected
        // Deselecting the last item leaves selectionState true; only clearSelection or
        // deleteSelectedItem reset it.
        if (updatedItem.selected && (selectionState.value == null || selectionState.value == false)) {
            selectionState.value = true
        }
        items[index] = updatedItem
        model.items = items
        collection.postValue(model)
    }

    fun getSelectedCount(): Int {
        var count = 0
        if (selectionState.value != null && selectionState.value != false && collection.value?.items.isNullOrEmpty().not()) {
            collection.value?.items?.forEach {
                if (it.selected) count++
            }
        }
        return count
    }

    fun deleteSelectedItem() {
        viewModelScope.launch {
            val model = collection.value ?: return@launch
            val items = model.items
            if (items.isNullOrEmpty()) {
                return@launch
            }
            // Drops every selected item, so with no item selected the list is written back
            // unchanged.
            val remainingItems = items.filterNot { it.selected }.toMutableList()
            model.items = remainingItems
            collection.value = model
            ModCollectionRepository.getInstance()?.updateItems(
                model.uuid,
                model.cache_id,
                remainingItems
            )
            // Runs after the repository update, so the reload reads the list without the deleted
            // items.
            refreshCollectionData()
            saveItems()
            selectionState.postValue(false)
        }
    }

    fun refreshCollectionData() {
        viewModelScope.launch {
            val model = collection.value ?: return@launch
            val repository = ModCollectionRepository.getInstance()
            // Looks up by cache_id first; on a miss, uses the uuid when present, else passes the
            // numeric id to findById.
            val freshEntity = repository?.findByCacheId(model.cache_id)
                ?: if (model.uuid.isNullOrBlank()) {
                    repository?.findById(model.id)
                } else {
                    repository?.findByUuid(model.uuid!!)
                }
            if (freshEntity != null) {
                collection.postValue(freshEntity.toModel())
            }
        }
    }

}
