/*
 * Holds one promoted app entry that Gson parses from JSON. position has no SerializedName, so Gson
 * matches it by its field name.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppPromoteModel(
    @SerializedName("image")
    var image: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("submitBtn")
    var submitBtn: String?,
    @SerializedName("url")
    var url: String,
    @SerializedName("package_name")
    var packageName: String?,
    var position: Int): Serializable
