/*
 * Holds a mod item whose snake_case JSON keys map to fields through Gson's SerializedName, and is
 * Serializable. Some state is declared in the class body rather than the constructor, where the
 * data-class generated members do not see it. For that reason copy, equals and hashCode are
 * written by hand to cover it, and a new property must be added to all three to keep them
 * consistent.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModItemModel(
    var id: Int,
    var name: String,
    @SerializedName(value = "cat_id") var catId: Int,
    var tags: String?,
    @SerializedName(value = "image_files") var imageFiles: List<String>?,
    var description: String? = null,
    var liked: Boolean = false,
    @SerializedName(value = "like_num") var likeNum: Int,
    @SerializedName(value = "comment_num") var commentNum: Int,
    @SerializedName(value = "download_num") var downloadNum: Int,
    @SerializedName(value = "server_address") var serverAddress: String?,
    @SerializedName(value = "server_port") var serverPort: String?,
    var uuid: String?,
    @SerializedName(value = "file_list") var files: List<ItemFile>? = null,
) : Serializable {
    /**
     * Body properties start at these defaults in every new instance, so copy sets them explicitly
     * afterward.
     */
    var versions: String? = null
    var bookmarked: Boolean = false
    var file: String? = null
    var selected: Boolean = false

    /**
     * Nullable, yet defaults to false here, while ModItemEntity's counterpart defaults to null.
     */
    @SerializedName("is_description_markdown")
    var isDescriptionMarkdown: Boolean? = false

    /**
     * Builds a new instance from the constructor values, then copies the five body properties; the
     * two lists are shared by reference, not duplicated.
     */
    fun copy(): ModItemModel {
        val tmp = ModItemModel(
            id,
            name,
            catId,
            tags,
            imageFiles,
            description = description,
            liked,
            likeNum,
            commentNum,
            downloadNum,
            serverAddress,
            serverPort,
            uuid,
            files = files
        )
        tmp.versions = this.versions
        tmp.bookmarked = this.bookmarked
        tmp.file = this.file
        tmp.selected = this.selected
        tmp.isDescriptionMarkdown = this.isDescriptionMarkdown

        return tmp
    }

    /**
     * Compares every constructor and body property, the same ones hashCode covers.
     */
    override fun equals(other: Any?): Boolean {
        // Any object that is not a ModItemModel, null included, is unequal.
        if (other !is ModItemModel) {
            return false
        }

        // Lists are compared with ==, so two distinct lists with equal elements in the same order
        // match.
        return other.id == this.id
                && other.name == this.name
                && other.catId == this.catId
                && other.tags == this.tags
                && other.description == this.description
                && other.liked == this.liked
                && other.likeNum == this.likeNum
                && other.commentNum == this.commentNum
                && other.downloadNum == this.downloadNum
                && other.serverAddress == this.serverAddress
                && other.serverPort == this.serverPort
                && other.bookmarked == this.bookmarked
                && other.file == this.file
                && other.selected == this.selected
                && other.imageFiles == this.imageFiles
                && other.uuid == this.uuid
                && other.files == this.files
                && other.isDescriptionMarkdown == this.isDescriptionMarkdown
                && other.versions == this.versions
    }

    // Also covers the state declared outside the constructor
    override fun hashCode(): Int {
        // Starts from id, and for each property multiplies by 31 and adds that property's hash,
        // with nulls adding 0; Int overflow wraps silently. Booleans add 1231 for true and 1237
        // for false. With id = 1, the second step gives 31 + name.hashCode().
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + catId
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (imageFiles?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + liked.hashCode()
        result = 31 * result + likeNum
        result = 31 * result + commentNum
        result = 31 * result + downloadNum
        result = 31 * result + (serverAddress?.hashCode() ?: 0)
        result = 31 * result + (serverPort?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (files?.hashCode() ?: 0)
        result = 31 * result + (versions?.hashCode() ?: 0)
        result = 31 * result + bookmarked.hashCode()
        result = 31 * result + (file?.hashCode() ?: 0)
        result = 31 * result + selected.hashCode()
        result = 31 * result + (isDescriptionMarkdown?.hashCode() ?: 0)
        return result
    }
}
