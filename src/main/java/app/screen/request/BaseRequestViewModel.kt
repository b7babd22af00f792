package app.screen.request

import androidx.lifecycle.MutableLiveData
import app.base.MessageViewModel
import com.cytetra.mastercraft.repository.model.RequestModel

open class BaseRequestViewModel: MessageViewModel(){

    @get:JvmName("itemsLiveData_")
    val itemsLiveData = MutableLiveData<List<Any>>()

    fun getItemsLiveData(): MutableLiveData<List<Any>> {
        return itemsLiveData
    }

    /**
     * A null or empty list yields a new empty list, and anything else yields a mutable copy typed
     * as List<Any> for the adapter.
     */
    fun toItems(requests: List<RequestModel>?): List<Any>{
        return if(requests.isNullOrEmpty())
            ArrayList()
        else
            requests.toMutableList()
    }

    /**
     * This matches toItems, except that an empty input is copied rather than replaced.
     */
    fun toItemsSafe(r: List<RequestModel>?): List<Any>{
        return r?.toMutableList() ?: ArrayList()
    }

}
