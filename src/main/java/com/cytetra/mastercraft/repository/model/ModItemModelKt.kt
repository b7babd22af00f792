/*
 * Builds picture URLs from AppConfig's base and finds a model's category in the current session.
 * Also converts between ModItemModel and ModItemEntity in both directions, passing null through.
 */
@file:JvmName("ModItemModelKt")

package com.cytetra.mastercraft.repository.model

import app.config.AppConfig
import app.session.UserSession

import java.util.Date

/**
 * Null or empty yields the bare base; otherwise exactly one slash joins the two, so both "a.png"
 * and "/a.png" give base + "/a.png".
 */
fun toImageUrl(name: String?): String {
    return if (name.isNullOrEmpty()) {
        AppConfig.pictureBaseUrl()
    } else {
        AppConfig.pictureBaseUrl() + (if (name.startsWith("/")) name else "/$name")
    }
}

/**
 * Null when no category of the session matches catId.
 */
fun ModItemModel.cat(): CategoryModel? {
    // Reads the session's categories on every call and returns the first one whose id matches.
    return UserSession.current().let { session ->
        session.categories.let { catList ->
            catList.find { it.id == this.catId }
        }
    }
}

/**
 * Only the first image file is used.
 */
fun ModItemModel.imageUrl(): String {
    return if (this.imageFiles.isNullOrEmpty()) AppConfig
        .pictureBaseUrl() else toImageUrl(this.imageFiles!![0])
}

fun ModItemEntity?.toDataModel(): ModItemModel? {
    if (this == null) {
        return null
    }
    // Server address and port become null, since the entity has no such fields; versions,
    // bookmarked and selected keep their defaults.
    val res = ModItemModel(
        this.id,
        this.name,
        this.catId,
        this.tags,
        this.imageFiles,
        this.description,
        this.liked,
        this.likeNum,
        this.commentNum,
        this.downloadNum,
        null,
        null,
        this.uuid,
        this.files
    )
    res.file = this.file
    res.isDescriptionMarkdown = this.isDescriptionMarkdown

    return res
}

fun ModItemModel?.toEntityModel(): ModItemEntity? {
    if (this == null) {
        return null
    }
    // rowId stays 0, and updated is stamped with the current time in milliseconds.
    val res = ModItemEntity(
        id = this.id,
        name = this.name,
        catId = this.catId,
        tags = this.tags,
        imageFiles = this.imageFiles,
        description = this.description,
        liked = this.liked,
        likeNum = this.likeNum,
        commentNum = this.commentNum,
        downloadNum = this.downloadNum,
        updated = Date().time,
        file = this.file,
        uuid = this.uuid,
        files = this.files
    )
    res.isDescriptionMarkdown = this@toEntityModel.isDescriptionMarkdown

    return res
}

const val TABLE_MOD_ITEM = "mod_item"
