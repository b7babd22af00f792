/*
 * Mirrors ModItemModel's fields without server address, port, versions, bookmarked and selected,
 * and adds rowId and an updated time.
 */
package com.cytetra.mastercraft.repository.model

data class ModItemEntity(
    var rowId: Int = 0,
    var id: Int,
    var name: String,
    var catId: Int,
    var tags: String?,
    var imageFiles: List<String>?,
    var description: String? = null,
    var liked: Boolean = false,
    var likeNum: Int,
    var commentNum: Int,
    var downloadNum: Int,
    var updated: Long,
    var file: String? = null,
    var uuid: String? = null,
    var files: List<ItemFile>? = null
) {
    /**
     * Sits outside the constructor, so the generated equals, hashCode and copy skip it.
     */
    var isDescriptionMarkdown: Boolean? = null
}
