/*
 * Holds one conversation decoded by Gson, whose SerializedName tags map snake_case JSON keys onto
 * fields.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConversationModel(
    var id: Int,
    @SerializedName("last_message_at")
    var lastMessageAt: String?,
    @SerializedName("message_number")
    var messageNumber: Int,
    var updated: String?,
    @SerializedName("message_page")
    var messagePage: MessagePageModel?,
    var created: String
) : Serializable {
    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString ignore it; it
     * stays null until set.
     */
    var members: List<ConversationMember>? = null
}
