/*
 * One section decoded from JSON: a type and optional title, with optional mod item, collection or
 * user lists, a data type, category id and two see-all API strings.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

data class HomeItemModel(
    var type: String,
    var title: String?,
    var items: List<ModItemModel>?,
    var collections: List<ModCollectionModel>? = null,
    @SerializedName("data_type")
    var dataType: String? = null,
    @SerializedName("cate_id")
    var cateId: String? = null,
    @SerializedName("users")
    var users: List<UserModel>? = null,
    @SerializedName("see_all_list_api")
    var seeAllListApi: String? = null,
    @SerializedName("see_all_page_api")
    var seeAllPageApi: String? = null,
)
