/*
 * Names a category and its list of items, which may be null.
 */
package com.cytetra.mastercraft.repository.model

import java.io.Serializable

data class CategoryDetailModel(
    var id: Int,
    var name: String,
    var items: List<ModItemModel>?
): Serializable
