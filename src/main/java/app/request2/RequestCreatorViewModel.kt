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
                // category must be set before this call; if it is null the !! throws, and the
                // catch below handles it like a failed request.
                val res = repository.createNewRequest(category!!.id, title, content)
                response = res
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                response = null
            }
            // A missing response or missing data both count as failure.
            val request = if(response == null) null else (response.data) as RequestModel?
            
            if (request == null) {
                showAlert(
                    if (response == null || response?.message == null) "Have something error, please try again later!" else (response?.message)!!
                )
                // On failure the state goes back to NONE rather than staying at LOADING.
                uiState.postValue(ListState.NONE)
            } else {
                uiState.postValue(ListState.DONE)
            }
        }
    }
}
