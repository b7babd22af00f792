/*
 * Holds the item list shared by request screens and turns nullable request lists into item lists.
 */
package app.screen.request

import androidx.lifecycle.MutableLiveData
import app.base.MessageViewModel
import com.cytetra.mastercraft.repository.model.RequestModel

open class BaseRequestViewModel: MessageViewModel(){

    val itemsLiveData = MutableLiveData<List<Any>>()

    fun toItems(requests: List<RequestModel>?): List<Any>{
        return if(requests.isNullOrEmpty())
            ArrayList()
        else
            requests.toMutableList()
    }

    /**
     * Null gives a new empty list; any other input, including an empty one, is copied with
     * toMutableList.
     */
    fun toItemsSafe(requests: List<RequestModel>?): List<Any>{
        return requests?.toMutableList() ?: ArrayList()
    }

}
