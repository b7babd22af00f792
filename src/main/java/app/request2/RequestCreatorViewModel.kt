/*
 * Creates a request in the chosen category on the server and reports progress through uiState:
 * LOADING while waiting, DONE on success, NONE with an alert on failure.
 */
package app.request2

import androidx.lifecycle.viewModelScope
import app.base.MessageViewModel
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.RequestModel
import com.cytetra.mastercraft.repository.model.ServerResponse
import constants.ListState
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class RequestCreatorViewModel : MessageViewModel() {
    var category: CategoryModel? = null

    fun createRequest(title: String, content: String) {
        viewModelScope.launch {
            uiState.postValue(ListState.LOADING)
            var response : ServerResponse<RequestModel>?
            try {
                // An unset category makes category!! throw inside the try, so it is handled like a
                // failed call.
                response = repository.createNewRequest(category!!.id, title, content)
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                response = null
            }
            // A response without data also counts as failure, and its message, if any, is shown.
            val request = if(response == null) null else response.data
            
            if (request == null) {
                showAlert(
                    response?.message ?: "Have something error, please try again later!"
                )
                uiState.postValue(ListState.NONE)
            } else {
                uiState.postValue(ListState.DONE)
            }
        }
    }
}
