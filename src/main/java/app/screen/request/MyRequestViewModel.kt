/*
 * Loads the requests the user owns and follows under the current filter and publishes them as one
 * list. refresh sets uiState to REFRESHING, then fetches inside viewModelScope. It then fills
 * itemsLiveData and sets uiState back to NONE.
 */
package app.screen.request

import androidx.lifecycle.viewModelScope
import com.cytetra.mastercraft.repository.model.MyRequest
import com.cytetra.mastercraft.repository.model.RequestModel
import constants.ListState
import kotlinx.coroutines.launch
import app.analytics.AnalyticsTracker

class MyRequestViewModel: BaseRequestViewModel(){

    var filter: String = "all"
    private var myRequests: MyRequest? = null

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
            // A failed call leaves response null, so myRequests becomes null and the list is cleared
            // rather than kept stale.
            myRequests = response?.data
            val requests = mutableListOf<RequestModel>()
            // Owned requests come first, then followed ones. A null or empty group adds nothing,
            // so if both are missing the list is empty.
            if(!myRequests?.owned.isNullOrEmpty())
                requests.addAll(myRequests!!.owned!!)
            if(!myRequests?.followed.isNullOrEmpty())
                requests.addAll(myRequests!!.followed!!)
            itemsLiveData.value = toItemsSafe(requests)
            uiState.value = ListState.NONE
        }
    }

}
