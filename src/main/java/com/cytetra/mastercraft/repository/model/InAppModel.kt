/*
 * Holds an image, texts, button label, URL, required flag and package name decoded from JSON, plus
 * a check for wholly blank content.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InAppModel(
    @SerializedName("image")
    var image: String,
    @SerializedName("title")
    var title:String,
    @SerializedName("description")
    var description:String,
    @SerializedName("submitBtn")
    var submitBtn: String?,
    @SerializedName("url")
    var url:String,
    @SerializedName("required")
    var required:Boolean? = false,
    @SerializedName("package_name")
    var packageName: String? = null
):Serializable{
    /**
     * True only when every string is blank (null counts as blank through != false) and required is
     * null; since required defaults to false, InAppModel("", "", "", null, "") is not empty.
     */
    fun isEmpty():Boolean{
        return image.isBlank() &&
                title.isBlank() &&
                description.isBlank() &&
                submitBtn?.isBlank() != false &&
                url.isBlank() &&
                required == null &&
                packageName?.isBlank() != false
    }
}
