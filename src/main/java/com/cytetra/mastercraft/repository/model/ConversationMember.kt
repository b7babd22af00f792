/*
 * Pairs a user with a last_read_at string from JSON that may be null.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConversationMember(
        var info: UserModel,
        @SerializedName("last_read_at")
        var lastReadAt: String?
) : Serializable
