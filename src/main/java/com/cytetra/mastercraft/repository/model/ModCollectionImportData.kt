/*
 * Collection data for import as Gson reads it; created_by maps to createBy, and items is a body
 * property that defaults to null.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

data class ModCollectionImportData (
    var id: Long,
    var name: String,
    @SerializedName("created_by") var createBy: UserModel,
    var created: String
) {
    var items: List<ModItemModel>? = null
}
