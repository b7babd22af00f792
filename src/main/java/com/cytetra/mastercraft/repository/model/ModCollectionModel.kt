/*
 * Mod collection as Gson reads it, with created_at and updated_at as Double timestamps plus
 * counters, flags, tags and lists. It implements Serializable, so it can be passed as a whole
 * object. The toEntity and toModel extensions convert it to and from ModCollectionEntity.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModCollectionModel(
    var cache_id: Long,
    var id: Long,
    var name: String,
    @SerializedName("created_at") var created: Double,
    @SerializedName("updated_at") var updated: Double?,
    var state: Int,
    var uuid: String
) : Serializable {
    @SerializedName("created_by")
    var createdBy: UserModel? = null
    var description: String? = null
    @SerializedName("like_num")
    var likeNum: Int = 0
    @SerializedName("get_num")
    var getNum: Int = 0
    @SerializedName("share_num")
    var shareNum: Int = 0
    /**
     * Reading hasPublic turns a null from JSON into false.
     */
    @SerializedName("has_public")
    var hasPublic:Boolean? = false
        get() = field ?: false
    var tags: String? = null
    var items: List<ModItemModel>? = null
    var images: List<String>? = null
    var liked = false
    @SerializedName("item_num")
    var itemNum :Int ?= null

    /**
     * Builds a new model from the constructor fields and assigns the listed body fields one by
     * one; items and images point at the same list objects, not copies.
     */
    fun copy():ModCollectionModel {
        val model = ModCollectionModel(cache_id, id, name, created, updated, state, uuid)
        model.likeNum = likeNum
        model.getNum = getNum
        model.shareNum = shareNum
        model.description= description
        model.items = items
        model.hasPublic = hasPublic
        model.tags = tags
        model.liked = liked
        model.createdBy= createdBy
        model.images = images
        return model
    }
}
