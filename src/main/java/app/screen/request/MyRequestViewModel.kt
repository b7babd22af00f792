package app.screen.request

import androidx.lifecycle.viewModelScope
import com.cytetra.mastercraft.repository.model.MyRequest
import com.cytetra.mastercraft.repository.model.RequestModel
import constants.ListState
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class MyRequestViewModel: BaseRequestViewModel(){

    var filter: String = "all"
    private var request: MyRequest? = null

    fun refresh(){
        uiState.value = ListState.REFRESHING
        viewModelScope.launch {
            val response = try{
                repository.getRequestFollowedItems(filter)
            }catch (e: Exception){
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                null
            }
            // A failed call leaves response null, so request becomes null and the list is cleared
            // rather than kept stale.
            request = response?.data as MyRequest?
            val requests = mutableListOf<RequestModel>()
            // Owned requests come before followed ones, and a null or empty group is skipped.
            if(!request?.owned.isNullOrEmpty())
                requests.addAll(request!!.owned!!)
            if(!request?.followed.isNullOrEmpty())
                requests.addAll(request!!.followed!!)
            getItemsLiveData().value = toItemsSafe(requests)
            // This runs on both the success and the failure path, so the refreshing state always
            // ends.
            uiState.value = ListState.NONE
        }
    }

}
