/*
 * Stored form of a mod collection, with Long timestamps; the extension functions in
 * ModCollectionEntityKt convert it to and from ModCollectionModel.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModCollectionEntity(
    var cache_id: Long,
    var id: Long,
    var name: String,
    var created: Long,
    var updated: Long?,
    var state: Int,
    var uuid: String
) : Serializable {
    @SerializedName("created_by")
    var createdBy: UserModel? = null
    var description: String? = null
    var items: List<ModItemModel>? = null
    /**
     * The getter turns a stored null into false, so readers always get a Boolean value.
     */
    @SerializedName("has_public")
    var hasPublic:Boolean? = false
        get() = field ?: false

    var tags: String? = null
}
