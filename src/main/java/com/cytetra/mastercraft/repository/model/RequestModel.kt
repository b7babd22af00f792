/*
 * One request with its creator, counts and state; as Serializable, it can only be serialized if
 * UserModel is too.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RequestModel(
    var id: Int,
    var title: String,
    var text: String,
    var type: Int,
    var followed: Boolean,
    @SerializedName("follow_num")
    var followerNum: Int = 0,
    @SerializedName("comment_num")
    var commentNum: Int = 0,
    @SerializedName("created_by")
    var createdBy: UserModel,
    /**
     * 1 -> developing
     * otherwise -> done
     */
    var state: Int
) : Serializable
