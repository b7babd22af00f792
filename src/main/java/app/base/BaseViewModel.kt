package app.base

import androidx.lifecycle.a0_2
import lc.v_2

abstract class BaseViewModel : MessageViewModel() {
    var loading = false
    val resultsLiveData: a0_2<List<Any>> = a0_2()

    /**
     * Null or empty input gives a new mutable empty list; otherwise the result is whatever v_2.R
     * returns for the list.
     */
    fun safeList(list: List<Any>?): List<Any> {
        return when {
            list.isNullOrEmpty() -> {
                mutableListOf()
            }
            else -> {
                v_2.R(list)
            }
        }
    }

    fun safeListCopy(rows: List<Any>?): List<Any> {
        return when {
            rows.isNullOrEmpty() -> {
                mutableListOf()
            }
            else -> {
                v_2.R(rows)
            }
        }
    }

}
