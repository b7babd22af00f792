/*
 * Holds a message id and text. created, createdTimestamp and sentBy live in the body, so equals
 * and copy ignore them.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConversationMessageModel(
    var id: Int,
    var message: String
): Serializable{
    var created: String? = null
    var createdTimestamp: Long = 0
    @SerializedName("sent_by")
    var sentBy: UserModel? = null
}
