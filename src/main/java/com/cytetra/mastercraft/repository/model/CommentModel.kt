/*
 * Maps a comment from JSON, with created_at read as a Double. created is a body property that
 * stays null until something assigns it.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommentModel (
    var id: Long,
    var text: String,
    @SerializedName("created_at")
    var create: Double,
    @SerializedName("created_by")
    var createBy: UserModel
): Serializable {
    var created: String? = null
}
