/*
 * Describes one app entry with its id, name, description, image and url; cacheVersion defaults to
 * -1 until set.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

data class MoreAppModel(
    @SerializedName("app_id") var appId: String,
    var name: String,
    var description: String,
    var image: String,
    var url: String
) {
    /**
     * Being declared in the body, cacheVersion is left out of the data class's equals, hashCode,
     * toString and copy.
     */
    @SerializedName("cache_version")
    var cacheVersion = -1
}
