package app.base

import androidx.lifecycle.MutableLiveData
import constants.ListState

abstract class BaseViewModel : MessageViewModel() {
    /** Whether another page can be loaded; the list's load state is the screen's [uiState]. */
    private var hasMore = false
    val resultsLiveData: MutableLiveData<MutableList<Any>> = MutableLiveData()

    fun setHasMore(hasMore: Boolean) { this.hasMore = hasMore }

    fun hasMore() = hasMore

    /**
     * Null or empty input gives a new mutable empty list; otherwise the result is a mutable copy of the
     * list.
     */
    fun safeList(list: List<Any>?): MutableList<Any> {
        return when {
            list.isNullOrEmpty() -> {
                mutableListOf()
            }
            else -> {
                list.toMutableList()
            }
        }
    }

}
