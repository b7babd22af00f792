package app.base

import androidx.lifecycle.MutableLiveData

abstract class BaseViewModel : MessageViewModel() {
    var loading = false
    val resultsLiveData: MutableLiveData<List<Any>> = MutableLiveData()

    /**
     * Null or empty input gives a new mutable empty list; otherwise the result is a mutable copy of the
     * list.
     */
    fun safeList(list: List<Any>?): List<Any> {
        return when {
            list.isNullOrEmpty() -> {
                mutableListOf()
            }
            else -> {
                list.toMutableList()
            }
        }
    }

    fun safeListCopy(rows: List<Any>?): List<Any> {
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
