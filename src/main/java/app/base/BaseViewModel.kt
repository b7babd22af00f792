package app.base

import androidx.lifecycle.MutableLiveData
import constants.ListState

abstract class BaseViewModel : MessageViewModel() {
    /** The list's load state, the screen's [uiState]; [setLoading] tells whether another page can be loaded. */
    val loading get() = uiState
    private var hasMore = false
    val resultsLiveData: MutableLiveData<MutableList<Any>> = MutableLiveData()
    val results get() = resultsLiveData

    fun setLoading(hasMore: Boolean) { this.hasMore = hasMore }

    fun hasMore() = hasMore

    fun getState() = uiState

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

    fun safeListCopy(rows: List<Any>?): MutableList<Any> {
        return when {
            rows.isNullOrEmpty() -> {
                mutableListOf()
            }
            else -> {
                rows.toMutableList()
            }
        }
    }

}
