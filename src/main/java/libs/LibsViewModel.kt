/*
 * Builds the library screen's list and adds new collections through the shared collection
 * repository. fetch publishes the fixed header and menu Ints followed by any stored collections to
 * resultsLiveData, and createCollection inserts a new entity and then calls fetch so the list is
 * refreshed.
 */
package libs

import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.cache.ModCollectionRepository
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import kotlinx.coroutines.launch
import java.util.Date

class LibsViewModel : BaseViewModel() {

    fun createCollection(name: String, isPublic: Boolean, onAdded: (ModCollectionEntity?) -> Unit) {
        viewModelScope.launch {
            val date = Date()
            val collection = ModCollectionEntity(
                date.time,
                -1L,
                name,
                date.time,
                date.time,
                0,
                ""
            )

            collection.hasPublic = isPublic
            // With no signed-in user, createdBy stays null.
            collection.createdBy = UserSession.current().user

            // With no repository instance, nothing is inserted and onAdded receives null.
            val inserted = ModCollectionRepository.getInstance()?.insert(collection)

            fetch()
            onAdded(inserted)
        }
    }

    fun fetch() {
        viewModelScope.launch {
            val collectionsCache = ModCollectionRepository.getInstance()?.getAll()
            val collections = mutableListOf<Any>()

            // The section header 6 is added only when the repository returned a non-empty list.
            addMenuItems(
                collections,
                collectionsCache != null && collectionsCache.isNotEmpty()
            )

            if (collectionsCache != null && collectionsCache.isNotEmpty()) {
                collections.addAll(collectionsCache)
            }

            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            resultsLiveData.value = safeList(collections)
        }
    }

    // Header (1), menu entries (2-4) and, when collections exist, their header (6)
    private fun addMenuItems(list: MutableList<Any>, hasCollections: Boolean) {
        list.add(1)
        list.add(2)
        list.add(3)
        list.add(4)

        if (hasCollections) {
            list.add(6)
        }
    }
}
