/*
 * Loads a shared collection by its sharing code, exposes it to the screen, and prepares a local
 * copy that cloneCollection stores. sharingCode must be set before importCollectionSharing runs.
 * On success that method publishes collection, puts the header marker 105 into resultsLiveData,
 * then fetchCollectionItems fills in the mod items and builds collectionEntity. Import progress
 * goes through uiState, and the clone step reports through loadState.
 */
package app.talmetro.preview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.cache.ModCollectionRepository
import com.cytetra.mastercraft.repository.model.ModCollectionState
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModCollectionImportData
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ServerResponse
import constants.ListState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

class ModCollectionPreviewViewModel: BaseViewModel() {
    var sharingCode: String? = null
    val collection = MutableLiveData<ModCollectionImportData>()
    val collectionEntity = MutableLiveData<ModCollectionEntity>()
    val loadState = MutableLiveData(ListState.NONE)

    fun importCollectionSharing() {
        viewModelScope.launch {
            // A null or blank code returns without changing any state.
            if(sharingCode.isNullOrBlank()) return@launch
            uiState.value = ListState.LOADING
            var data: ModCollectionImportData? = null
            var response: ServerResponse<ModCollectionImportData>? = null
            try {
                response = repository.importCollectionSharing(sharingCode!!)
                data = response?.data
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
            }
            // Reached both when the request throws and when the response carries no data. The
            // server's message is shown if there is one, otherwise a fixed text, and uiState is
            // reset.
            if(data == null) {
                showAlert(
                        if (response?.message != null) response.message!!
                        else "Sorry! We could not found your item. Please try again later."
                )
                uiState.value = ListState.NONE
                return@launch
            }
            collection.value = data
            // The marker is added only to a null or empty list, so repeating the import does not
            // add a second header.
            if (resultsLiveData.value.isNullOrEmpty()) {
                (resultsLiveData.value ?: arrayListOf()).let { list ->
                    list.add(105)
                    resultsLiveData.value = list
                }
            }
            fetchCollectionItems(data.id, data.name)
        }
    }

    /** Lists the shared collection's items and makes the copy that "Get" keeps in the library. */
    private fun fetchCollectionItems(collectionId: Long, collectionName: String) {
        viewModelScope.launch {
            val items = collection.value?.items.orEmpty()
            // Mod items from an earlier load are removed before the new ones are appended, so the
            // marker stays first and items are not duplicated.
            resultsLiveData.value = (resultsLiveData.value ?: arrayListOf()).apply { removeAll { it is ModItemModel }; addAll(items) }
            val date = Date()
            // Builds an unsaved entity stamped with the current time and carrying the shared
            // items; it is what cloneCollection inserts.
            collectionEntity.value = ModCollectionEntity(date.time, -1L, collectionName, date.time, date.time, ModCollectionState.NONE, "").also { it.items = items }
            uiState.value = ListState.NONE
        }
    }


    fun cloneCollection() {
        viewModelScope.launch {
            // Does nothing until fetchCollectionItems has produced an entity.
            val modEntity = collectionEntity.value ?: return@launch
            loadState.value = ListState.LOADING
            ModCollectionRepository.getInstance()?.insert(modEntity)
            // loadState becomes DONE after a fixed 500 ms. The insert is called without checking a
            // result, and it is skipped if getInstance returns null.
            delay(500)
            loadState.value = ListState.DONE
        }
    }
}
