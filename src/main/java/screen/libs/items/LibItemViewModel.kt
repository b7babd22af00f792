/*
 * Tracks selection over the list held in resultsLiveData and deletes or reloads library items.
 * Selection lives as a flag on each model object. toggleSelection flips it in place and turns on
 * selection mode, and clearSelection resets all flags and the mode. deleteSelectedItems removes
 * files and repository records in a coroutine, then calls refresh, which reloads the list from the
 * repository after a short pause.
 */
package screen.libs.items

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytetra.mastercraft.MCApplication
import app.base.BaseViewModel
import app.cache.ItemFileRepository
import app.cache.ModItemRepository
import download.ModFiles
import com.cytetra.mastercraft.repository.model.ModItemModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LibItemViewModel : BaseViewModel() {

    val selectionMode = MutableLiveData(false)

    /**
     * A null, negative or out-of-range position, or an entry that isn't a ModItemModel, is
     * ignored. Unselecting the last item does not end selection mode.
     */
    fun toggleSelection(position: Int?, item: ModItemModel?) {
        val currentItems = resultsLiveData.value ?: return
        if (position == null || position < 0 || position >= currentItems.size) {
            return
        }
        val tappedItem = currentItems[position] as? ModItemModel ?: return
        tappedItem.selected = !tappedItem.selected
        if (tappedItem.selected && selectionMode.value != true) {
            selectionMode.value = true
        }
        // Reposts the same list instance so observers rerun; the flag change already sits in the
        // shared object.
        resultsLiveData.postValue(currentItems)
    }

    fun clearSelection() {
        val currentItems = resultsLiveData.value
        currentItems?.forEach { (it as? ModItemModel)?.selected = false }
        if (currentItems != null) {
            // Posts a new copy rather than the same instance.
            resultsLiveData.postValue(currentItems.toMutableList())
        }
        // Selection mode is cleared even when there are no results.
        selectionMode.postValue(false)
    }

    fun deleteSelectedItems() {
        viewModelScope.launch {
            // Takes a snapshot of the selected models when the coroutine starts. If there are no
            // results, it returns before resetting the mode or refreshing.
            val itemsToRemove = resultsLiveData.value?.filterIsInstance<ModItemModel>()?.filter { it.selected } ?: return@launch
            for (item in itemsToRemove) {
                // Each selected item's file and the files its downloads recorded are removed before
                // its repository records; if the application instance is unavailable the loop stops
                // and no refresh runs.
                val application = MCApplication.getApplication() ?: return@launch
                // An item without a uuid skips the recorded-file lookup. Otherwise, an item with
                // two recorded downloads yields three names to check: both recorded files plus its
                // own file.
                val downloaded = item.uuid?.let { ItemFileRepository.getInstance().deleteItems(it) }.orEmpty()
                for (name in downloaded.map { it.file } + item.file) {
                    val file = ModFiles.getDownloadedFile(application, name)
                    if (file != null && file.exists()) {
                        file.delete()
                    }
                }
                // If the repository instance is null, the record deletion is skipped.
                ModItemRepository.getInstance()?.deleteModItem(item.id)
            }
            selectionMode.postValue(false)
            refresh()
        }
    }

    /**
     * Returns 0 whenever selection mode is off, even if some flags are still set.
     */
    fun getSelectedCount(): Int {
        if (selectionMode.value != true) return 0
        var count = 0
        resultsLiveData.value?.forEach { (it as? ModItemModel)?.let { item -> if (item.selected) count++ } }
        return count
    }

    fun refresh() {
        viewModelScope.launch {
            // Waits 200 ms before reading. getInstance is asserted non-null, so a missing
            // repository throws inside the coroutine.
            delay(200)
            val items = ModItemRepository.getInstance()!!.getModItems()
            resultsLiveData.postValue(safeList(items))
        }
    }
}
