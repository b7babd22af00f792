/*
 * One page of items, with has_next and next_page steering the next fetch.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

data class DataList<T>(
    var items:List<T>?,
    @SerializedName("has_next")
    var hasNext:Boolean,
    @SerializedName("next_page")
    var nextPage:Int
)
