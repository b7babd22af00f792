/*
 * One page of conversation messages as Gson reads it, with a total and a has_next flag.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

data class MessagePageModel (
    @SerializedName("has_next") var hasNext: Boolean,
    var items: List<ConversationMessageModel>,
    var total: Int
)
