/*
 * Converts mod collections between the model, which has Double timestamps, and the entity, which
 * has Long timestamps, and picks a cover image. Each conversion first copies the seven constructor
 * fields. It then copies the optional fields that both types have. The model-only fields (likeNum,
 * getNum, shareNum, liked, images and itemNum) are not carried over.
 */
@file:JvmName("ModCollectionEntityKt")

package com.cytetra.mastercraft.repository.model

const val TABLE_MOD_COLLECTION = "mod_collection"

/**
 * created.toLong() drops the fraction, so 1700000000.75 becomes 1700000000; a null updated stays
 * null.
 */
fun ModCollectionModel.toEntity(): ModCollectionEntity {
    val entity =  ModCollectionEntity(
        cache_id,
        id,
        name,
        created.toLong(),
        updated?.toLong(),
        state,
        uuid
    )
    entity.hasPublic = hasPublic
    entity.tags = tags
    entity.description= description
    entity.items = items
    entity.createdBy = createdBy
    return entity
}

/**
 * The fraction lost in toEntity is not restored, and the counters, liked, images and itemNum come
 * back at their defaults.
 */
fun ModCollectionEntity.toModel(): ModCollectionModel {
    val model = ModCollectionModel(
        cache_id,
        id,
        name,
        created.toDouble(),
        updated?.toDouble(),
        state,
        uuid
    )
    model.hasPublic = hasPublic
    model.tags = tags
    model.description = description
    model.items = items
    model.createdBy = createdBy
    return model
}

/**
 * Gives the first item's image URL, or an empty string when items is null or empty.
 */
fun ModCollectionModel.cover(): String {
    items?.takeIf { it.isNotEmpty() }?.let {
        return it.first().imageUrl()
    }
    return ""
}

/**
 * Same rule as the model version, applied to the entity's items.
 */
fun ModCollectionEntity.cover(): String {
    items?.takeIf { it.isNotEmpty() }?.let {
        return it.first().imageUrl()
    }
    return ""
}
